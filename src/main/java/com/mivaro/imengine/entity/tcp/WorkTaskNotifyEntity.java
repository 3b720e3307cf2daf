/*
 * Holds a task reminder made of a task id, content, a long warnTime and a user id, moved through a
 * Parcel as string, string, long, string. CREATOR hands the Parcel to the reading constructor, and
 * the constructor and writeToParcel must keep this exact order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务提醒通知
 */
public class WorkTaskNotifyEntity extends ProtocolEntity {

    public static final Parcelable.Creator<WorkTaskNotifyEntity> CREATOR = new Parcelable.Creator<WorkTaskNotifyEntity>() {

        @Override
        public WorkTaskNotifyEntity createFromParcel(Parcel source) {
            return new WorkTaskNotifyEntity(source);
        }

        @Override
        public WorkTaskNotifyEntity[] newArray(int size) {
            return new WorkTaskNotifyEntity[size];
        }
    };
    public String taskId;
    public String content;
    /**
     * No unit or range is applied to warnTime here; the value is stored and parcelled unchanged.
     */
    public long   warnTime;
    public String userId;

    public WorkTaskNotifyEntity() {
    }

    public WorkTaskNotifyEntity(final Parcel source) {
        taskId = source.readString();
        content = source.readString();
        // Reading in any order other than writeToParcel's garbles the fields: swapping two string
        // reads silently swaps their values, and moving the long shifts every read that follows
        // it.
        warnTime = source.readLong();
        userId = source.readString();
    }

    @Override
    public String toString() {
        return "WorkTaskNotifyEntity{" + "mTaskId='" + taskId + '\'' + ", mContent='" + content
                + '\'' + ", mWarnTime=" + warnTime + ", mUserId='" + userId + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeString(content);
        dest.writeLong(warnTime);
        dest.writeString(userId);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getWarnTime() {
        return warnTime;
    }

    public void setWarnTime(long warnTime) {
        this.warnTime = warnTime;
    }
}
