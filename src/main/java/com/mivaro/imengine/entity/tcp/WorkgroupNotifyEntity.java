/*
 * Holds a workgroup session notice made of a session id, a workgroup id, an int waiting and a long
 * timestamp, and moves it through a Parcel in that order. Its first three fields are parcelled in
 * the same order as WorkgroupRspEntity's, with the timestamp appended at the end. CREATOR rebuilds
 * instances through the reading constructor, and the getters and setters only read and assign the
 * public fields.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工作组会话通知实体
 */
public class WorkgroupNotifyEntity extends ProtocolEntity {

    /**
     * TAG is the simple class name, available as a log tag.
     */
    public static final String TAG = WorkgroupNotifyEntity.class.getSimpleName();
    public static final Parcelable.Creator<WorkgroupNotifyEntity> CREATOR = new Parcelable.Creator<WorkgroupNotifyEntity>() {

        @Override
        public WorkgroupNotifyEntity createFromParcel(Parcel source) {
            return new WorkgroupNotifyEntity(source);
        }

        @Override
        public WorkgroupNotifyEntity[] newArray(int size) {
            return new WorkgroupNotifyEntity[size];
        }
    };
    public String sessionId;
    public String workgroupId;
    public int    waiting;
    /**
     * No unit is applied to timestamp here; it is stored and parcelled as given.
     */
    public long   timestamp;

    public WorkgroupNotifyEntity() {
    }

    public WorkgroupNotifyEntity(final Parcel source) {
        sessionId = source.readString();
        workgroupId = source.readString();
        waiting = source.readInt();
        // timestamp is read last because it is written last; when adding a field, append it at the
        // same position in both this constructor and writeToParcel.
        timestamp = source.readLong();
    }

    @Override
    public String toString() {
        return "WorkgroupNotifyEntity{" + "mSessionId='" + sessionId + '\'' + ", mWorkgroupId='"
                + workgroupId + '\'' + ", mWaiting=" + waiting + ", mTimestamp=" + timestamp + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeString(workgroupId);
        dest.writeInt(waiting);
        dest.writeLong(timestamp);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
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
