package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class GroupReportSaveDraftRspEntity extends HttpEntity {

    public static final Parcelable.Creator<GroupReportSaveDraftRspEntity> CREATOR = new Parcelable.Creator<GroupReportSaveDraftRspEntity>() {
        @Override
        public GroupReportSaveDraftRspEntity createFromParcel(Parcel source) {
            return new GroupReportSaveDraftRspEntity(source);
        }

        @Override
        public GroupReportSaveDraftRspEntity[] newArray(int size) {
            return new GroupReportSaveDraftRspEntity[size];
        }
    };

    public int code;
    public String data;

    public GroupReportSaveDraftRspEntity() {
    }

    public GroupReportSaveDraftRspEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.data = in.readString();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.data);
    }

    @Override
    public String toString() {
        return "GroupReportSaveDraftRspEntity{" + "code=" + code + ", " + "data=" + data + "}";
    }
}
