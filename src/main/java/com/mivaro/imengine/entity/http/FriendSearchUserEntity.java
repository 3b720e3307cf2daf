/*
 * Result of a fuzzy user search: a result code and a list of user entries on top of HttpEntity's
 * data. They are copied through a Parcel in the order code, then list.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * 模糊搜索返回实例类
 */
public class FriendSearchUserEntity extends HttpEntity {

    public int mCode;

    public ArrayList<FriendSearchUserInfoEntity> mUserInfos;

    public FriendSearchUserEntity() {
    }

    public int getCode() {
        return mCode;
    }

    public ArrayList<FriendSearchUserInfoEntity> getUserInfos() {
        return mUserInfos;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public void setUserInfos(ArrayList<FriendSearchUserInfoEntity> userInfos) {
        this.mUserInfos = userInfos;
    }

    @Override
    public String toString() {
        return "FriendSearchUserEntity{" + "mCode=" + mCode + ", mStaffBeans=" + mUserInfos + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        // writeList writes each entry as a Parcelable together with its class name, and carries a
        // null list as null. The constructor passes FriendSearchUserInfoEntity's class loader so
        // that those entries can be rebuilt.
        dest.writeList(this.mUserInfos);
    }

    public FriendSearchUserEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        // readArrayList returns a raw ArrayList, so the element type is assumed here rather than
        // checked.
        this.mUserInfos = in.readArrayList(FriendSearchUserInfoEntity.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FriendSearchUserEntity> CREATOR = new Creator<FriendSearchUserEntity>() {
        public FriendSearchUserEntity createFromParcel(Parcel source) {
            return new FriendSearchUserEntity(source);
        }

        public FriendSearchUserEntity[] newArray(int size) {
            return new FriendSearchUserEntity[size];
        }
    };

}
