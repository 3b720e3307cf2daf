package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class ReportLocationEntity extends HttpEntity {

    public static final Parcelable.Creator<ReportLocationEntity> CREATOR = new Parcelable.Creator<ReportLocationEntity>() {
        @Override
        public ReportLocationEntity createFromParcel(Parcel source) {
            return new ReportLocationEntity(source);
        }

        @Override
        public ReportLocationEntity[] newArray(int size) {
            return new ReportLocationEntity[size];
        }
    };

    public int code;

    public ReportLocationEntity() {
    }

    public ReportLocationEntity(Parcel in) {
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
        return "ReportLocationEntity{" + "code=" + code + "}";
    }
}
