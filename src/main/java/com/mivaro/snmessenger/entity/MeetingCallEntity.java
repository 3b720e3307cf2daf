package com.mivaro.snmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音视频呼叫实体类
 */

public class MeetingCallEntity implements Parcelable {
    /**
     * Nothing is validated on set. Any string may be null and any number may take any value.
     */
    private String mSessionId;
    private String mSenderJid;
    private String mSenderNick;
    private long mTimestamp;
    private String mSubject;
    private int mMeetingType;
    private int mMode;
    private int mRoomType;

    public String getSessionId() {
        return mSessionId;
    }

    public String getSenderJid() {
        return mSenderJid;
    }

    public String getSenderNick() {
        return mSenderNick;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public String getSubject() {
        return mSubject;
    }

    public int getMeetingType() {
        return mMeetingType;
    }

    public int getMode() {
        return mMode;
    }

    public int getRoomType() {
        return mRoomType;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public void setSenderJid(String senderJid) {
        mSenderJid = senderJid;
    }

    public void setSenderNick(String senderNick) {
        mSenderNick = senderNick;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public void setMeetingType(int meetingType) {
        mMeetingType = meetingType;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setRoomType(int roomType) {
        mRoomType = roomType;
    }

    @Override
    public String toString() {
        return new StringBuffer("MeetingCallEntity{")
                .append("mSessionId='").append(mSessionId).append('\'')
                .append(", mSenderJid='").append(mSenderJid).append('\'')
                .append(", mSenderNick='").append(mSenderNick).append('\'')
                .append(", mTimestamp=").append(mTimestamp)
                .append(", mSubject='").append(mSubject).append('\'')
                .append(", mMeetingType=").append(mMeetingType)
                .append(", mMode=").append(mMode)
                .append(", mRoomType=").append(mRoomType)
                .append('}')
                .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link Parcelable#PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The eight fields are written in declaration order: four strings mixed with one long and
        // three ints. The private Parcel constructor reads them back in exactly this order and
        // with the same types. Writing the timestamp with writeInt, for example, would shift every
        // later field.
        dest.writeString(mSessionId);
        dest.writeString(mSenderJid);
        dest.writeString(mSenderNick);
        dest.writeLong(mTimestamp);
        dest.writeString(mSubject);
        dest.writeInt(mMeetingType);
        dest.writeInt(mMode);
        dest.writeInt(mRoomType);
    }

    /**
     * Leaves every string null and every number 0 until the setters run.
     */
    public MeetingCallEntity() {
    }

    /**
     * Private, so only CREATOR builds instances from a parcel.
     */
    private MeetingCallEntity(Parcel src) {
        // Null strings written above read back as null.
        mSessionId = src.readString();
        mSenderJid = src.readString();
        mSenderNick = src.readString();
        mTimestamp = src.readLong();
        mSubject = src.readString();
        mMeetingType = src.readInt();
        mMode = src.readInt();
        mRoomType = src.readInt();
    }

    /**
     * The entry point used to unparcel. It delegates to the private constructor, so that
     * constructor's read order is the contract.
     */
    public static final Parcelable.Creator<MeetingCallEntity> CREATOR
            = new Parcelable.Creator<MeetingCallEntity>() {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public MeetingCallEntity createFromParcel(Parcel source) {
            return new MeetingCallEntity(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        @Override
        public MeetingCallEntity[] newArray(int size) {
            return new MeetingCallEntity[size];
        }
    };
}
