/*
 * Records one user's submission on a poll option: who submitted, their display name, the option id
 * kept in objectId, and the submission time. Besides accessors, it only copies these four fields
 * to and from a Parcel after the superclass's state.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 投票选项用户实体类
 */

public class VoteOptionUserEntity extends HttpEntity {

    //用户Id
    public String userId;
    //用户名称
    public String userName;
    //选项id
    public String objectId;
    //提交时间
    public long subTime;

    public String getObjectId() {
        return objectId;
    }

    public long getSubTime() {
        return subTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setSubTime(long subTime) {
        this.subTime = subTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "VoteOptionUserEntity{" +
                "mUserId='" + userId + '\'' +
                ", mUserName='" + userName + '\'' +
                ", mObjectId='" + objectId + '\'' +
                ", mSubTime=" + subTime +
                '}';
    }

    /**
     * super.writeToParcel runs first so that super(in) in the Parcel constructor consumes the
     * superclass fields before userId, userName, objectId and subTime are read in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.objectId);
        dest.writeLong(this.subTime);
    }

    public VoteOptionUserEntity() {
    }

    public VoteOptionUserEntity(Parcel in) {
        super(in);
        this.userId = in.readString();
        this.userName = in.readString();
        this.objectId = in.readString();
        // subTime is read as a long to match writeLong; reading it as an int would misplace every
        // later value.
        this.subTime = in.readLong();
    }

    public static final Parcelable.Creator<VoteOptionUserEntity> CREATOR = new Parcelable.Creator<VoteOptionUserEntity>() {
        public VoteOptionUserEntity createFromParcel(Parcel source) {
            return new VoteOptionUserEntity(source);
        }

        public VoteOptionUserEntity[] newArray(int size) {
            return new VoteOptionUserEntity[size];
        }
    };
}
