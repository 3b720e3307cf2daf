/*
 * Carries a session's do-not-disturb and pin settings and moves them through an Android Parcel,
 * with the id as a string and each flag as one byte.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会话设置通知
 */
public class SessionSettingNotifyEntity extends ProtocolEntity {

    public String sessionId;
    public boolean notHint;//是否免打扰
    public boolean top;//是否置顶

    /**
     * Leaves both flags false and sessionId null until they are set.
     */
    public SessionSettingNotifyEntity() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isNotHint() {
        return notHint;
    }

    public boolean isTop() {
        return top;
    }

    public void setNotHint(boolean notHint) {
        this.notHint = notHint;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    @Override
    public String toString() {
        return "SessionSettingNotifyEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mNotHint=" + notHint +
                ", mTop=" + top +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        // Each boolean becomes the byte 1 or 0, and the constructor reads it back as non-zero.
        // notHint must come before top on both sides, because two swapped single bytes would trade
        // the settings without any error.
        dest.writeByte(this.notHint ? (byte) 1 : (byte) 0);
        dest.writeByte(this.top ? (byte) 1 : (byte) 0);
    }

    public SessionSettingNotifyEntity(Parcel in) {
        this.sessionId = in.readString();
        this.notHint = in.readByte() != 0;
        this.top = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android locates this creator by field name and uses it to rebuild the settings from a
     * Parcel.
     */
    public static final Parcelable.Creator<SessionSettingNotifyEntity> CREATOR = new Parcelable.Creator<SessionSettingNotifyEntity>() {
        @Override
        public SessionSettingNotifyEntity createFromParcel(Parcel source) {
            return new SessionSettingNotifyEntity(source);
        }

        @Override
        public SessionSettingNotifyEntity[] newArray(int size) {
            return new SessionSettingNotifyEntity[size];
        }
    };
}
