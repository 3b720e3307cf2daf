package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class ReportMsgEntity extends HttpEntity {

    public static final Parcelable.Creator<ReportMsgEntity> CREATOR = new Parcelable.Creator<ReportMsgEntity>() {
        @Override
        public ReportMsgEntity createFromParcel(Parcel source) {
            return new ReportMsgEntity(source);
        }

        @Override
        public ReportMsgEntity[] newArray(int size) {
            return new ReportMsgEntity[size];
        }
    };

    public int code;

    public ReportMsgEntity() {
    }

    public ReportMsgEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    @Override
    public String toString() {
        return "ReportMsgEntity{" + "code=" + code + "}";
    }
}
