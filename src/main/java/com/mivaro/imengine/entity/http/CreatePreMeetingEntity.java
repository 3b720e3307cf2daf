/*
 * Holds the result of a pre-meeting request: a result code and three string identifiers.
 * writeToParcel writes the base fields, then the code, then the three strings. The Parcel
 * constructor reads them back in exactly that order, so both must be edited together. The CREATOR
 * rebuilds instances through that constructor.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * Create pre meeting entity. It`s used for saving http response entity.
 */
public class CreatePreMeetingEntity extends HttpEntity {
    /**
     * Holds 0 when it is built with the no-argument constructor and never set.
     */
    public int mCode;
    /**
     * These identifiers stay null until they are set, and a Parcel round trip keeps null as null.
     */
    public String mPreId;
    public String mMeetingId;
    public String mMeetingNumber;

    public CreatePreMeetingEntity() {

    }

    public int getCode() {
        return mCode;
    }

    public String getPreId() {
        return mPreId;
    }

    public String getMeetingId() {
        return mMeetingId;
    }

    public String getMeetingNumber() {
        return mMeetingNumber;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setPreId(String preId) {
        mPreId = preId;
    }

    public void setMeetingId(String meetingId) {
        mMeetingId = meetingId;
    }

    public void setMeetingNumber(String meetingNumber) {
        mMeetingNumber = meetingNumber;
    }

    @Override
    public String toString() {
        return "CreatePreMeetingEntity{" +
                "mCode=" + mCode +
                ", mPreId='" + mPreId + '\'' +
                ", mMeetingId='" + mMeetingId + '\'' +
                ", mMeetingNumber='" + mMeetingNumber + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        // All three are strings, so an order mismatch with the constructor would swap their values
        // without any error.
        dest.writeString(this.mPreId);
        dest.writeString(this.mMeetingId);
        dest.writeString(this.mMeetingNumber);
    }

    /**
     * After super(in) consumes the base fields, this reads the code and then the three strings in
     * write order.
     */
    public CreatePreMeetingEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        this.mPreId = in.readString();
        this.mMeetingId = in.readString();
        this.mMeetingNumber = in.readString();
    }

    /**
     * createFromParcel uses the Parcel constructor, and newArray returns an array of nulls of the
     * requested length.
     */
    public static final Creator<CreatePreMeetingEntity> CREATOR = new Creator<CreatePreMeetingEntity>() {
        @Override
        public CreatePreMeetingEntity createFromParcel(Parcel source) {
            return new CreatePreMeetingEntity(source);
        }

        @Override
        public CreatePreMeetingEntity[] newArray(int size) {
            return new CreatePreMeetingEntity[size];
        }
    };

    /**
     * A result of 0 means the parcel carries no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
