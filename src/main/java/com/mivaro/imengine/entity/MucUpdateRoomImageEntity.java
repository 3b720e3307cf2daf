/*
 * Carries a new image value for a group room together with its subject and room id, as three
 * strings through a Parcel. writeToParcel writes subject, room id and image in that order. The
 * private constructor used by CREATOR reads them back in the same order.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 修改群头像实体
 */
@SuppressWarnings("unused")
public class MucUpdateRoomImageEntity extends ProtocolEntity {

    private String mSubject;
    private String mRoomId;
    private String mRoomImage;

    public MucUpdateRoomImageEntity() {
    }

    private MucUpdateRoomImageEntity(Parcel in) {
        this.mSubject = in.readString();
        this.mRoomId = in.readString();
        // The image is read last, as it is written last. All three values are strings, so a
        // mismatch would swap values with no error.
        this.mRoomImage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mSubject);
        dest.writeString(this.mRoomId);
        // A null field is written as a null marker and reads back as null.
        dest.writeString(this.mRoomImage);
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    public String getRoomImage() {
        return mRoomImage;
    }

    public void setRoomImage(String roomImage) {
        mRoomImage = roomImage;
    }

    @Override
    public String toString() {
        return String.format("mSubject=%s, mRoomId=%s, mRoomImage=%s", mSubject, mRoomId, mRoomImage);
    }

    public static final Parcelable.Creator<MucUpdateRoomImageEntity> CREATOR = new Parcelable.Creator<MucUpdateRoomImageEntity>() {
        @Override
        public MucUpdateRoomImageEntity[] newArray(int size) {
            return new MucUpdateRoomImageEntity[size];
        }

        @Override
        public MucUpdateRoomImageEntity createFromParcel(Parcel in) {
            return new MucUpdateRoomImageEntity(in);
        }
    };
}
