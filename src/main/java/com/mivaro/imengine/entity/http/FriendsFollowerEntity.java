/*
 * Follower list response: a result code, a list of follower records and a count, all on top of
 * HttpEntity's data. They are copied through a Parcel, and CREATOR rebuilds them.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import com.mivaro.imengine.model.FriendsFollowerBean;

import java.util.List;

/**
 * 好友的 followe
 */
public class FriendsFollowerEntity extends HttpEntity {

    /** code. */
    public int mCode;

    /** follower list. */
    public List<FriendsFollowerBean> mList;

    /**
     * This count is set separately from mList, so nothing here ties it to the list's size.
     */
    public int mCount;

    public FriendsFollowerEntity() {
    }

    public int getCode() {
        return mCode;
    }

    public int getCount() {
        return mCount;
    }

    public List<FriendsFollowerBean> getList() {
        return mList;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public void setList(List<FriendsFollowerBean> list) {
        this.mList = list;
    }

    @Override
    public String toString() {
        return "FriendsFollowerEntity{" + "mCode=" + mCode + ", mList=" + mList + '}';
    }

    /**
     * The count is written last, after the list. writeList stores the list's length with its
     * items, so the reader knows where the list ends and can read the count after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        dest.writeList(this.mList);
        dest.writeInt(this.mCount);
    }

    /**
     * Reads super(in), then mCode, then the list, then mCount.
     */
    public FriendsFollowerEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        this.mList = in.readArrayList(FriendsFollowerBean.class.getClassLoader());
        this.mCount = in.readInt();
    }

    public static final Creator<FriendsFollowerEntity> CREATOR = new Creator<FriendsFollowerEntity>() {
        public FriendsFollowerEntity createFromParcel(Parcel source) {
            return new FriendsFollowerEntity(source);
        }

        public FriendsFollowerEntity[] newArray(int size) {
            return new FriendsFollowerEntity[size];
        }
    };
}
