/*
 * Carries a setting change that turns free talk on or off for a meeting session, together with the
 * session id, the creator's id and name, and a timestamp. It is moved as an Android Parcel.
 * writeToParcel writes the values in a fixed order, encoding the boolean as one byte, and the
 * Parcel constructor, reached through CREATOR, reads them back in that order. The field is named
 * timeStamp here, so its accessors are getTimeStamp and setTimeStamp, unlike the other messages in
 * this package.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingFreeTalkSettingMessageEntity extends ProtocolEntity {
    /**
     * Evaluates to "MeetingFreeTalkSettingMessageEntity".
     */
    public static final String TAG = MeetingFreeTalkSettingMessageEntity.class.getSimpleName();

    public String sessionId;
    public String creator;
    public String creatorName;
    public long timeStamp;
    /**
     * Defaults to false on a new instance.
     */
    public boolean freeTalk;

    public String getCreator() {
        return creator;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public boolean isFreeTalk() {
        return freeTalk;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setFreeTalk(boolean freeTalk) {
        this.freeTalk = freeTalk;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        return "MeetingFreeTalkSettingMessageEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mCreator='" + creator + '\'' +
                ", mCreatorName='" + creatorName + '\'' +
                ", mTimeStamp=" + timeStamp +
                ", mFreeTalk=" + freeTalk +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.creator);
        dest.writeString(this.creatorName);
        dest.writeLong(this.timeStamp);
        // Parcel has no boolean primitive here, so the flag is stored as the byte 1 for true and 0
        // for false.
        dest.writeByte(this.freeTalk ? (byte) 1 : (byte) 0);
    }

    public MeetingFreeTalkSettingMessageEntity() {
    }

    public MeetingFreeTalkSettingMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.creator = in.readString();
        this.creatorName = in.readString();
        this.timeStamp = in.readLong();
        // Reads any non-zero byte as true, so both 1 and, say, -1 give true, while only 0 gives
        // false.
        this.freeTalk = in.readByte() != 0;
    }

    /**
     * The framework locates this field by the name CREATOR. Both methods only construct:
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<MeetingFreeTalkSettingMessageEntity> CREATOR = new Parcelable.Creator<MeetingFreeTalkSettingMessageEntity>() {
        @Override
        public MeetingFreeTalkSettingMessageEntity createFromParcel(Parcel source) {
            return new MeetingFreeTalkSettingMessageEntity(source);
        }

        @Override
        public MeetingFreeTalkSettingMessageEntity[] newArray(int size) {
            return new MeetingFreeTalkSettingMessageEntity[size];
        }
    };
}
