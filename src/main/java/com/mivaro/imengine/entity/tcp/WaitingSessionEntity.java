/*
 * Holds a session transfer notice: session, channel and workgroup ids plus an int named waiting,
 * moved through a Parcel as three strings followed by one int. CREATOR rebuilds an instance by
 * handing the Parcel to the reading constructor, which must consume the fields in the order
 * writeToParcel produces them. Getters and setters only read and assign the public fields, so no
 * value is checked.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会话转接工作组通知实体
 */
public class WaitingSessionEntity extends ProtocolEntity {

    public static final Parcelable.Creator<WaitingSessionEntity> CREATOR = new Parcelable.Creator<WaitingSessionEntity>() {

        @Override
        public WaitingSessionEntity createFromParcel(Parcel source) {
            return new WaitingSessionEntity(source);
        }

        @Override
        public WaitingSessionEntity[] newArray(int size) {
            return new WaitingSessionEntity[size];
        }
    };
    public String sessionId;
    public String channelId;
    public String workgroupId;
    /**
     * waiting is a plain int with no range check; any value written is read back unchanged.
     */
    public int    waiting;

    public WaitingSessionEntity() {
    }

    public WaitingSessionEntity(final Parcel source) {
        // The three strings come in the order session, channel, workgroup; reordering them here
        // without doing the same in writeToParcel would silently swap ids, since all three are
        // Strings and no error is raised.
        sessionId = source.readString();
        channelId = source.readString();
        workgroupId = source.readString();
        waiting = source.readInt();
    }

    @Override
    public String toString() {
        return "WaitingSessionEntity{" + "mSessionId='" + sessionId + '\'' + ", mChannelId='"
                + channelId + '\'' + ", mWorkgroupId='" + workgroupId + '\'' + ", mWaiting="
                + waiting + '}';
    }

    @Override
    public int describeContents() {
        // 0 signals that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeString(channelId);
        dest.writeString(workgroupId);
        dest.writeInt(waiting);
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getWaiting() {
        return waiting;
    }

    public void setWaiting(int waiting) {
        this.waiting = waiting;
    }

    public String getWorkgroupId() {
        return workgroupId;
    }

    public void setWorkgroupId(String workgroupId) {
        this.workgroupId = workgroupId;
    }
}
