/*
 * Holds a work item's creator: user id, nickname and photo name, with getters, setters and Parcel
 * support. It implements Parcelable directly rather than extending HttpEntity, so only these three
 * strings are written.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工作事项创建者
 */
public class TodoCreatorEntity implements Parcelable {

    public String mUserId;
    public String mNickName;
    public String mPhotoName;


    public TodoCreatorEntity() {
    }

    public String getNickName() {
        return mNickName;
    }

    public String getPhotoName() {
        return mPhotoName;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public void setPhotoName(String photoName) {
        mPhotoName = photoName;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    @Override
    public String toString() {
        return "TodoCreatorEntity{" +
                "mUserId='" + mUserId + '\'' +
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
        // The strings are written as user id, nickname, photo name, and the Parcel constructor
        // reads them in that same order. Swapping either side would put the nickname into the id
        // field with no error, since all three are strings.
        dest.writeString(this.mUserId);
        dest.writeString(this.mNickName);
        dest.writeString(this.mPhotoName);
    }

    /**
     * Used by CREATOR, and it expects a Parcel produced by writeToParcel.
     */
    public TodoCreatorEntity(Parcel in) {
        this.mUserId = in.readString();
        this.mNickName = in.readString();
        this.mPhotoName = in.readString();
    }

    public static final Parcelable.Creator<TodoCreatorEntity> CREATOR = new Parcelable.Creator<TodoCreatorEntity>() {
        @Override
        public TodoCreatorEntity createFromParcel(Parcel source) {
            return new TodoCreatorEntity(source);
        }

        @Override
        public TodoCreatorEntity[] newArray(int size) {
            return new TodoCreatorEntity[size];
        }
    };
}
