/*
 * Holds a session id, a workgroup id and an int waiting value, and moves them through a Parcel as
 * two strings followed by an int. The reading constructor, reached through CREATOR, must read in
 * the same order writeToParcel writes, and the accessors only read and assign the public fields.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工作组会话订阅结果实体
 */
public class WorkgroupRspEntity extends ProtocolEntity {

    public static final String TAG = WorkgroupRspEntity.class.getSimpleName();
    public static final Parcelable.Creator<WorkgroupRspEntity> CREATOR = new Parcelable.Creator<WorkgroupRspEntity>() {

        @Override
        public WorkgroupRspEntity createFromParcel(Parcel source) {
            return new WorkgroupRspEntity(source);
        }

        @Override
        public WorkgroupRspEntity[] newArray(int size) {
            return new WorkgroupRspEntity[size];
        }
    };
    public String sessionId;
    public String workgroupId;
    public int    waiting;

    public WorkgroupRspEntity() {
    }

    public WorkgroupRspEntity(final Parcel source) {
        // Both ids are Strings, so reading them in the wrong order would swap them silently rather
        // than fail.
        sessionId = source.readString();
        workgroupId = source.readString();
        waiting = source.readInt();
    }

    @Override
    public String toString() {
        return "WorkgroupRspEntity{" + "mSessionId='" + sessionId + '\'' + ", mWorkgroupId='"
                + workgroupId + '\'' + ", mWaiting=" + waiting + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means appending a write here and a matching read at the same position in
        // the constructor.
        dest.writeString(sessionId);
        dest.writeString(workgroupId);
        dest.writeInt(waiting);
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
