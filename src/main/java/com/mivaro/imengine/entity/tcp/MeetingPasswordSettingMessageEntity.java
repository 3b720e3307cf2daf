/*
 * Holds one meeting password setting message: room id, setter jid and name, a time and the
 * password text. They sit in public fields with plain accessors. Parcelable support moves the
 * object between Android components. writeToParcel writes the five fields in one order, and the
 * Parcel constructor, used by CREATOR, reads them back in that order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingPasswordSettingMessageEntity extends ProtocolEntity {

    /**
     * Evaluated once when the class loads, to the simple name MeetingPasswordSettingMessageEntity.
     */
    public static final String TAG = MeetingPasswordSettingMessageEntity.class.getSimpleName();

    public String sessionId; // 房间 ID
    public String creator; // 设置密码者 jid
    public String creatorName; // 设置密码者名称
    public long timeStamp; // 时间戳
    public String password; // 密码

    /**
     * Sets nothing, so all strings are null and timeStamp is 0; it exists because the Parcel
     * constructor removes Java's implicit one.
     */
    public MeetingPasswordSettingMessageEntity() {
    }

    public String getCreator() {
        return creator;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getPassword() {
        return password;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Builds the text piece by piece in a StringBuffer; null fields append as 'null', so an empty
     * entity starts MeetingPasswordSettingMessageEntity{mSessionId='null'.
     */
    @Override
    public String toString() {
        final StringBuffer sb =
            new StringBuffer("MeetingPasswordSettingMessageEntity{");
        sb.append("mSessionId='").append(sessionId).append('\'');
        sb.append(", mCreator='").append(creator).append('\'');
        sb.append(", mCreatorName='").append(creatorName).append('\'');
        sb.append(", mTimeStamp=").append(timeStamp);
        sb.append(", mPassword=").append(password);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * Order is sessionId, creator, creatorName, timeStamp, password; flags is ignored.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.creator);
        dest.writeString(this.creatorName);
        dest.writeLong(this.timeStamp);
        dest.writeString(this.password);
    }

    /**
     * Reads back in writeToParcel's order; four of the five fields are strings, so a reordering
     * here would not fail, it would swap values silently.
     */
    public MeetingPasswordSettingMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.creator = in.readString();
        this.creatorName = in.readString();
        this.timeStamp = in.readLong();
        this.password = in.readString();
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns an array of the given
     * size holding only null.
     */
    public static final Parcelable.Creator<MeetingPasswordSettingMessageEntity> CREATOR =
        new Parcelable.Creator<MeetingPasswordSettingMessageEntity>() {
            @Override public MeetingPasswordSettingMessageEntity createFromParcel(Parcel source) {
                return new MeetingPasswordSettingMessageEntity(source);
            }

            @Override public MeetingPasswordSettingMessageEntity[] newArray(int size) {
                return new MeetingPasswordSettingMessageEntity[size];
            }
        };
}
