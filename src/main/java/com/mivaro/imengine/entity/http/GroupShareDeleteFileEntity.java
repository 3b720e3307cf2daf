package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class GroupShareDeleteFileEntity extends HttpEntity {

    public static final Parcelable.Creator<GroupShareDeleteFileEntity> CREATOR = new Parcelable.Creator<GroupShareDeleteFileEntity>() {
        @Override
        public GroupShareDeleteFileEntity createFromParcel(Parcel source) {
            return new GroupShareDeleteFileEntity(source);
        }

        @Override
        public GroupShareDeleteFileEntity[] newArray(int size) {
            return new GroupShareDeleteFileEntity[size];
        }
    };

    public int code;
    public String msg;

    public GroupShareDeleteFileEntity() {
    }

    public GroupShareDeleteFileEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.msg = in.readString();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.msg);
    }

    @Override
    public String toString() {
        return "GroupShareDeleteFileEntity{" + "code=" + code + ", " + "msg=" + msg + "}";
    }
}
