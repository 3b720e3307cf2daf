/*
 * Carries one participant's userId, userName and photoName as a Parcelable so the object can be
 * passed between components. writeToParcel and the Parcel constructor, which is reached through
 * CREATOR, must handle the three strings in the same order: userId, userName, photoName.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implements Parcelable directly and does not extend HttpEntity, so its parcel holds only its own
 * three strings and has no base-class part in front of them.
 */
public class LaterParticipantEntity implements Parcelable{

    public String userId;
    public String userName;
    public String photoName;

    public String getPhotoName() {
        return photoName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }


    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "LaterParticipantEntity{" +
                "mUserId='" + userId + '\'' +
                ", mUserName='" + userName + '\'' +
                ", mPhotoName='" + photoName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout, and the Parcel constructor reads the
        // strings back in the same sequence. A null string is written so that readString returns
        // null for it.
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(photoName);
    }

    public LaterParticipantEntity() {
    }

    public LaterParticipantEntity(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        photoName = in.readString();
    }

    public static final Creator<LaterParticipantEntity> CREATOR = new Creator<LaterParticipantEntity>() {
        @Override
        public LaterParticipantEntity createFromParcel(Parcel source) {
            return new LaterParticipantEntity(source);
        }

        @Override
        public LaterParticipantEntity[] newArray(int size) {
            return new LaterParticipantEntity[size];
        }
    };
}
