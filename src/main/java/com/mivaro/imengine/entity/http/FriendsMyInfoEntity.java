/*
 * Profile figures for one user: a result code, the user id, follow, follower and praise counts, a
 * follow flag and a cover id, all on top of HttpEntity's data. The class only stores values
 * through its setters. It copies them through a Parcel in a fixed order, which the Parcel
 * constructor mirrors and CREATOR uses to rebuild instances.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 朋友信息返回类。
 */
public class FriendsMyInfoEntity extends HttpEntity {

    /** code. */
    public int mCode;

    /** public id. */
    public String userId;

    /** forme follows count. */
    public int followCount;

    /** forme followers count. */
    public int followerCount;

    /** forme praise count. */
    public int praiseCount;

    /** forme follow. */
    public boolean follow;

    /**
     * Cover id, carried through the Parcel as the last field; toString leaves it out.
     */
    public String coverId;

    public FriendsMyInfoEntity() {
    }

    public int getCode() {
        return mCode;
    }

    public String getCoverId() {
        return coverId;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "MyIsrvEntity{" + "mCode=" + mCode + ", userId='" + userId + '\'' + ", followCount="
                + followCount + ", followerCount=" + followerCount + ", praiseCount="
                + praiseCount + ", follow=" + follow + '}';
    }

    /**
     * The order is code, user id, the three counts, the follow flag as 1 or 0, then the cover id.
     * The Parcel constructor reads these in the same order after the parent's data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        dest.writeString(this.userId);
        dest.writeInt(this.followCount);
        dest.writeInt(this.followerCount);
        dest.writeInt(this.praiseCount);
        dest.writeInt(this.follow ? 1 : 0);
        dest.writeString(this.coverId);
    }

    /**
     * follow is true only when the stored int is 1, which is what writeToParcel writes for true.
     */
    public FriendsMyInfoEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        this.userId = in.readString();
        this.followCount = in.readInt();
        this.followerCount = in.readInt();
        this.praiseCount = in.readInt();
        this.follow = in.readInt() == 1;
        this.coverId = in.readString();
    }

    public static final Creator<FriendsMyInfoEntity> CREATOR = new Creator<FriendsMyInfoEntity>() {
        @Override
        public FriendsMyInfoEntity createFromParcel(Parcel source) {
            return new FriendsMyInfoEntity(source);
        }

        @Override
        public FriendsMyInfoEntity[] newArray(int size) {
            return new FriendsMyInfoEntity[size];
        }
    };

}
