/*
 * Describes one receiver of a work item: user id, completion status, completion time, nickname and
 * photo name. It implements Parcelable directly, and its two constants name the status values 0
 * and 1.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工作事项接受者
 */
public class TodoUserEntity implements Parcelable {

    /** 未完成 */
    public static final int STATUS_USER_UNDONE = 0;
    /** 已完成 */
    public static final int STATUS_USER_DONE = 1;

    public String mUserId;
    /**
     * setStatus does no check, so any int is accepted. A new instance starts at 0, the same value
     * as STATUS_USER_UNDONE.
     */
    public int mStatus;
    /**
     * Completion time as a long; it is 0 unless it is set or read from a Parcel.
     */
    public long mCompleteTime;
    public String mNickName;
    public String mPhotoName;


    public TodoUserEntity() {
    }

    public long getCompleteTime() {
        return mCompleteTime;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getPhotoName() {
        return mPhotoName;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setCompleteTime(long completeTime) {
        mCompleteTime = completeTime;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public void setPhotoName(String photoName) {
        mPhotoName = photoName;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    @Override
    public String toString() {
        return "TodoUserEntity{" +
                "mUserId='" + mUserId + '\'' +
                ", mStatus=" + mStatus +
                ", mCompleteTime=" + mCompleteTime +
                ", mNickName='" + mNickName + '\'' +
                ", mPhotoName='" + mPhotoName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is string, int, long, string, string, and the Parcel constructor reads the
        // same sequence. A changed type or order at any step misreads every field after it.
        dest.writeString(this.mUserId);
        dest.writeInt(this.mStatus);
        dest.writeLong(this.mCompleteTime);
        dest.writeString(this.mNickName);
        dest.writeString(this.mPhotoName);
    }

    /**
     * Called by CREATOR with a Parcel filled by writeToParcel.
     */
    public TodoUserEntity(Parcel in) {
        this.mUserId = in.readString();
        this.mStatus = in.readInt();
        this.mCompleteTime = in.readLong();
        this.mNickName = in.readString();
        this.mPhotoName = in.readString();
    }

    public static final Parcelable.Creator<TodoUserEntity> CREATOR = new Parcelable.Creator<TodoUserEntity>() {
        @Override
        public TodoUserEntity createFromParcel(Parcel source) {
            return new TodoUserEntity(source);
        }

        @Override
        public TodoUserEntity[] newArray(int size) {
            return new TodoUserEntity[size];
        }
    };
}
