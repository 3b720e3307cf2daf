/*
 * Describes a change of authority in a group room: subject and room id, an initiator's id and
 * nickname, a member's id and nickname, and a sequence number and timestamp. Setters fill it, and
 * writeToParcel flattens it as six strings followed by two longs. CREATOR rebuilds it through the
 * private constructor, which reads those eight values in the same order. Any new field needs its
 * write and its read at the same position in both methods.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 群转让权限实体
 */

@SuppressWarnings("unused")
public class MucTransferAuthorityEntity extends ProtocolEntity {

    private String mSubject;
    private String mRoomId;
    private String mInitiatorJid;
    private String mInitiatorNickname;
    private String mMemberJid;
    private String mMemberNickname;
    private long mSeq;
    private long mTimestamp;

    public MucTransferAuthorityEntity() {
    }

    /**
     * Reads subject, room id, the initiator pair, the member pair, then the two longs; this
     * sequence is the only thing that ties each value to its field.
     */
    private MucTransferAuthorityEntity(Parcel in) {
        this.mSubject = in.readString();
        this.mRoomId = in.readString();
        // The initiator pair must come before the member pair. Because all four are strings, a
        // swapped order raises no error and simply exchanges who is who.
        this.mInitiatorJid = in.readString();
        this.mInitiatorNickname = in.readString();
        this.mMemberJid = in.readString();
        this.mMemberNickname = in.readString();
        // mSeq is read before mTimestamp, matching the order of the two writeLong calls.
        this.mSeq = in.readLong();
        this.mTimestamp = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mSubject);
        dest.writeString(this.mRoomId);
        dest.writeString(this.mInitiatorJid);
        dest.writeString(this.mInitiatorNickname);
        // The member pair is written after the initiator pair, matching the reads at the same
        // positions in the constructor.
        dest.writeString(this.mMemberJid);
        dest.writeString(this.mMemberNickname);
        dest.writeLong(this.mSeq);
        dest.writeLong(this.mTimestamp);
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

    public void setInitiatorJid(String initiatorJid) {
        mInitiatorJid = initiatorJid;
    }

    public String getInitiatorNickname() {
        return mInitiatorNickname;
    }

    public void setInitiatorNickname(String initiatorNickname) {
        mInitiatorNickname = initiatorNickname;
    }

    public String getMemberJid() {
        return mMemberJid;
    }

    public void setMemberJid(String memberJid) {
        mMemberJid = memberJid;
    }

    public String getMemberNickname() {
        return mMemberNickname;
    }

    public void setMemberNickname(String memberNickname) {
        mMemberNickname = memberNickname;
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

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    @Override
    public String toString() {
        // Prints all eight fields in parcel order, with the two longs through %d; null strings
        // print as "null".
        return String.format("mSubject=%s, mRoomId=%s, mInitiatorJid=%s, mInitiatorNickname=%s, mMemberJid=%s, mMemberNickname=%s, mSeq=%d, mTimestamp=%d", mSubject, mRoomId, mInitiatorJid, mInitiatorNickname, mMemberJid, mMemberNickname, mSeq, mTimestamp);
    }

    public static final Parcelable.Creator<MucTransferAuthorityEntity> CREATOR = new Parcelable.Creator<MucTransferAuthorityEntity>() {
        @Override
        public MucTransferAuthorityEntity[] newArray(int size) {
            return new MucTransferAuthorityEntity[size];
        }

        @Override
        public MucTransferAuthorityEntity createFromParcel(Parcel in) {
            return new MucTransferAuthorityEntity(in);
        }
    };
}
