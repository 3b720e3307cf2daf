/*
 * Holds a workgroup session sync notice made of session and workgroup ids, an int status, an int
 * waiting and a long timestamp, parcelled in that order. The three WORKGROUP_STATUS constants name
 * values for status, but the setter and the Parcel code accept any int. CREATOR rebuilds instances
 * through the reading constructor, which must follow writeToParcel's order field for field.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工作组会话同步通知实体
 */
public class WorkgroupSyncNotifyEntity extends ProtocolEntity {

    /**
     * TAG is the simple class name, available as a log tag.
     */
    public static final String TAG = WorkgroupSyncNotifyEntity.class.getSimpleName();
    public static final Parcelable.Creator<WorkgroupSyncNotifyEntity> CREATOR = new Parcelable.Creator<WorkgroupSyncNotifyEntity>() {

        @Override
        public WorkgroupSyncNotifyEntity createFromParcel(Parcel source) {
            return new WorkgroupSyncNotifyEntity(source);
        }

        @Override
        public WorkgroupSyncNotifyEntity[] newArray(int size) {
            return new WorkgroupSyncNotifyEntity[size];
        }
    };
    /**
     * Dismiss is the only negative value. Exit is 0, which is also the default of an unset int
     * field, so a freshly constructed entity whose status was never set reads as exit.
     */
    public static final int WORKGROUP_STATUS_DISMISS = -1;
    public static final int WORKGROUP_STATUS_ENTER   = 1;
    public static final int WORKGROUP_STATUS_EXIT    = 0;

    public String sessionId;
    public String workgroupId;
    public int    status;
    public int    waiting;
    public long   timestamp;

    public WorkgroupSyncNotifyEntity() {
    }

    public WorkgroupSyncNotifyEntity(final Parcel source) {
        sessionId = source.readString();
        workgroupId = source.readString();
        // status and waiting are both ints written back to back, so swapping their reads would not
        // fail; it would exchange the two values.
        status = source.readInt();
        waiting = source.readInt();
        timestamp = source.readLong();
    }

    @Override
    public String toString() {
        return "WorkgroupSyncNotifyEntity{" + "mSessionId='" + sessionId + '\'' + ", mWorkgroupId='"
                + workgroupId + '\'' + ", mStatus=" + status + ", mWaiting=" + waiting
                + ", mTimestamp=" + timestamp + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeString(workgroupId);
        dest.writeInt(status);
        dest.writeInt(waiting);
        dest.writeLong(timestamp);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
