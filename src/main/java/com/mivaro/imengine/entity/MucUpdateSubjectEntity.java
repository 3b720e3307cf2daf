/*
 * Holds a change to a room's subject: the new subject, the room, who made the change, a sequence
 * number and a timestamp. It crosses process boundaries as a Parcelable. writeToParcel and the
 * private Parcel constructor must handle the six fields in the same order and with the same types,
 * because Parcel values are read back by position, not by name. The public no-arg constructor with
 * the setters is how an instance is built by hand.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;

/**
 * Define JSON protocol of entity for MUC_SUBJECT_UPDATE request
 *
 */
public class MucUpdateSubjectEntity extends ProtocolEntity {

    private String mSubject;
    private String mRoomId;

    private String mInitiatorJid;
    private String mInitiatorNickname;

    private long mSeq;
    private long mTimestamp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest ,int flags ) {
        // The layout is four strings, then two longs. A new field has to go at the same position
        // here and in the private constructor, or every later read lands on the wrong value.
        dest.writeString(mSubject);
        dest.writeString(mRoomId);

        dest.writeString(mInitiatorJid);
        dest.writeString(mInitiatorNickname);

        dest.writeLong(mSeq);
        dest.writeLong(mTimestamp);
    }

    /**
     * Android's Parcelable contract needs this public static field named CREATOR. The framework
     * uses it to rebuild single instances and typed arrays when it unparcels.
     */
    public static final Creator<MucUpdateSubjectEntity> CREATOR = new Creator<MucUpdateSubjectEntity>() {
        public MucUpdateSubjectEntity[] newArray(int size) {
            return new MucUpdateSubjectEntity[size];
        }

        @Override
        public MucUpdateSubjectEntity createFromParcel( Parcel source ) {
            return new MucUpdateSubjectEntity(source);
        }
    };

    public MucUpdateSubjectEntity() {
    }

    private MucUpdateSubjectEntity( Parcel source ) {
        mSubject = source.readString();
        mRoomId = source.readString();

        mInitiatorJid = source.readString();
        mInitiatorNickname = source.readString();

        mSeq = source.readLong();
        mTimestamp = source.readLong();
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

    public String getInitiatorJid() {
        return mInitiatorJid;
    }

    public void setInitiatorJid(String jid) {
        mInitiatorJid = jid;
    }

    public String getInitiatorNickname() {
        return mInitiatorNickname;
    }

    public void setInitiatorNickname(String name) {
        this.mInitiatorNickname = name;
    }

    public long getSeq() {
        return mSeq;
    }

    public void setSeq(long seq) {
        mSeq = seq;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long ts) {
        mTimestamp = ts;
    }

    @Override
    public String toString() {
        // Used for logging. Null strings print as "null" rather than throwing, and %d accepts the
        // two long fields.
        return String.format(
                "mSubject=%s, mRoomId=%s, mInitiatorJid=%s, mInitiatorNickname=%s, mSeq=%d, mTimestamp=%d",
                mSubject,
                mRoomId,
                mInitiatorJid,
                mInitiatorNickname,
                mSeq,
                mTimestamp
        );
    }

}
