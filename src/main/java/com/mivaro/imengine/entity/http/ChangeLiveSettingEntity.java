/*
 * Response to changing live room settings, holding a server code and an error message, both
 * parcelled after the superclass state. The two constants name code values for a missing or
 * dismissed room and for a caller who is not an administrator. The class itself does not compare
 * mCode with them.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/** 修改直播间设置实体 */
public class ChangeLiveSettingEntity extends HttpEntity {

    public static final int HTTP_RESULT_LIVE_ROOM_NOT_EXIST_OR_DISMISSED = 1;//直播室不存在或已经解散
    public static final int HTTP_RESULT_NOT_ADMINISTRATOR_OPERATION = 2;//非管理员操作
    /** 修改直播间设置CODE码 */
    public int mCode;
    /** 修改直播间设置错误信息 */
    public String mErrorMsg;

    public ChangeLiveSettingEntity() {
        super();
    }

    public int getCode() {
        return mCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setErrorMsg(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "ChangeLiveSettingEntity{" +
                "mCode=" + mCode +
                ", mErrorMsg='" + mErrorMsg + '\'' +
                '}';
    }

    // Parcelable

    @Override
    public int describeContents() {
        // Zero, as only an int and a string are added and neither is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mCode);
        // The message follows the code, and the Parcel constructor reads them in that order; a
        // null message reads back as null.
        dest.writeString(mErrorMsg);
    }

    public ChangeLiveSettingEntity(Parcel in) {
        super(in);
        mCode = in.readInt();
        mErrorMsg = in.readString();
    }

    public static final Creator<ChangeLiveSettingEntity> CREATOR = new Creator<ChangeLiveSettingEntity>() {
        @Override
        public ChangeLiveSettingEntity createFromParcel(Parcel source) {
            return new ChangeLiveSettingEntity(source);
        }

        @Override
        public ChangeLiveSettingEntity[] newArray(int size) {
            return new ChangeLiveSettingEntity[size];
        }
    };
}
