/*
 * Holds the reply to uploading a crash log: a result code and the log id the server returns.
 * writeToParcel puts the HttpEntity data first, then code, then logId. The Parcel constructor
 * reads them back in the same sequence.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 上传崩溃异常日志http请求response实体类
 */

public class AddCrashLogEntity extends HttpEntity {
    /**
     * Simple class name, usable as a log tag.
     */
    public static final String TAG = AddCrashLogEntity.class.getSimpleName();
    public static final Parcelable.Creator<AddCrashLogEntity> CREATOR = new Parcelable.Creator<AddCrashLogEntity>() {
        @Override
        public AddCrashLogEntity createFromParcel(Parcel in) {
            return new AddCrashLogEntity(in);
        }

        @Override
        public AddCrashLogEntity[] newArray(int size) {
            return new AddCrashLogEntity[size];
        }
    };

    /**
     * code字段 应答码
     */
    public int code;

    /**
     * logId字段 日志id
     */
    public String logId;

    public AddCrashLogEntity() {
    }

    public int getCode() {
        return code;
    }

    public String getLogId() {
        return logId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    @Override
    public String toString() {
        return "AddCrashLogEntity{" +
                "mCode=" + code +
                ", mLogId='" + logId + '\'' +
                '}';
    }

    /**
     * Returning 0 declares that the parcelled content holds no file descriptors; the fields
     * written here are only an int and a String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.logId);
    }

    /**
     * super(in) must run first so the base data is consumed before code and logId. A null logId
     * written by writeString reads back as null.
     */
    public AddCrashLogEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.logId = in.readString();
    }
}
