/*
 * Models one group to-do item: its id, session, creator, content text, owners, attached file, done
 * or undone status and three time values, and it can be passed between Android components as a
 * Parcel. It implements Parcelable directly rather than extending HttpEntity, so it has no
 * superclass state to write first. writeToParcel and the Parcel constructor handle the ten fields
 * in exactly the same order, and a field added or moved on only one side would make every later
 * read pick up the wrong data.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 群待办实体类
 */

public class RoomToDoEntity implements Parcelable {
    // 群待办任务的状态
    // 已完成。
    public static final int STATUS_TODO_DONE = 1;
    // 未完成。
    public static final int STATUS_TODO_UNDONE = 0;

    public String mTid;
    public String mSessionId;
    public TodoCreatorEntity mCreator;
    public String mContent;
    public ArrayList<TodoUserEntity> mOwnerList;
    public TodoFileEntity mFile;
    /**
     * Meant to hold STATUS_TODO_DONE (1) or STATUS_TODO_UNDONE (0). A newly constructed entity
     * starts at 0, which is undone, and setStatus does not reject any other value.
     */
    public int mStatus;
    public long mCreateTime;
    public long mUpdateTime;
    public long mEndTime;

    public RoomToDoEntity() {
    }

    public String getContent() {
        return mContent;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public TodoCreatorEntity getCreator() {
        return mCreator;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public TodoFileEntity getFile() {
        return mFile;
    }

    public ArrayList<TodoUserEntity> getOwnerList() {
        return mOwnerList;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getTid() {
        return mTid;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public void setCreator(TodoCreatorEntity creator) {
        this.mCreator = creator;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

    public void setFile(TodoFileEntity file) {
        this.mFile = file;
    }

    public void setOwnerList(ArrayList<TodoUserEntity> ownerList) {
        this.mOwnerList = ownerList;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public void setTid(String tid) {
        this.mTid = tid;
    }

    public void setUpdateTime(long updateTime) {
        this.mUpdateTime = updateTime;
    }

    @Override
    public String toString() {
        return "RoomToDoEntity{" +
                "mTid='" + mTid + '\'' +
                ", mSessionId='" + mSessionId + '\'' +
                ", mCreator=" + mCreator +
                ", mContent='" + mContent + '\'' +
                ", mOwnerList=" + mOwnerList +
                ", mFile=" + mFile +
                ", mStatus=" + mStatus +
                ", mCreateTime=" + mCreateTime +
                ", mUpdateTime=" + mUpdateTime +
                ", mEndTime=" + mEndTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mTid);
        dest.writeString(this.mSessionId);
        dest.writeParcelable(this.mCreator, flags);
        dest.writeString(this.mContent);
        dest.writeList(this.mOwnerList);
        dest.writeParcelable(this.mFile, flags);
        dest.writeInt(this.mStatus);
        dest.writeLong(this.mCreateTime);
        dest.writeLong(this.mUpdateTime);
        dest.writeLong(this.mEndTime);
    }

    public RoomToDoEntity(Parcel in) {
        this.mTid = in.readString();
        this.mSessionId = in.readString();
        // This read must come third, between the session id and the content, because that is the
        // position where writeToParcel put it.
        this.mCreator = in.readParcelable(TodoCreatorEntity.class.getClassLoader());
        this.mContent = in.readString();
        // readArrayList returns a raw ArrayList that is assigned without a check, so its elements
        // are whatever writeList stored.
        this.mOwnerList = in.readArrayList(TodoUserEntity.class.getClassLoader());
        this.mFile = in.readParcelable(TodoFileEntity.class.getClassLoader());
        this.mStatus = in.readInt();
        this.mCreateTime = in.readLong();
        this.mUpdateTime = in.readLong();
        this.mEndTime = in.readLong();
    }

    /**
     * Used by Parcel readers to rebuild the entity through the Parcel constructor.
     */
    public static final Creator<RoomToDoEntity> CREATOR = new Creator<RoomToDoEntity>() {
        @Override
        public RoomToDoEntity createFromParcel(Parcel source) {
            return new RoomToDoEntity(source);
        }

        @Override
        public RoomToDoEntity[] newArray(int size) {
            return new RoomToDoEntity[size];
        }
    };
}
