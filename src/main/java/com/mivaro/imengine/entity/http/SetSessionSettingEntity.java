/*
 * Response entity for a session setting change. It holds a single success flag, which is parcelled
 * after the superclass data and read back in the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设置会话实体
 */
public class SetSessionSettingEntity extends HttpEntity {
    public boolean success;  // 设置会话结果：true（成功）、false（失败）
    public static final Parcelable.Creator<SetSessionSettingEntity> CREATOR = new Parcelable.Creator<SetSessionSettingEntity>() {
        @Override
        public SetSessionSettingEntity createFromParcel(Parcel in) {
            return new SetSessionSettingEntity(in);
        }

        @Override
        public SetSessionSettingEntity[] newArray(int size) {
            return new SetSessionSettingEntity[size];
        }
    };

    public SetSessionSettingEntity() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "SetSessionSettingEntity{" +
                "mSuccess=" + success +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flag is sent as an int, 1 for true and 0 for false. The constructor treats only 1 as
        // true, so any other value reads back as false.
        dest.writeInt(this.success ? 1 : 0);
    }

    public SetSessionSettingEntity(Parcel in) {
        super(in);
        this.success = in.readInt() == 1;
    }
}
