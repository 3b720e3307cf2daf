/*
 * Describes a member removed from a group room: subject and room id, a member's id and nickname,
 * an actor's id and nickname, and a sequence number and timestamp. Setters fill it, and
 * writeToParcel writes six strings and then two longs. CREATOR's private constructor reads those
 * eight values in the same order. A new field needs its write and its read placed at matching
 * positions in both methods.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 群移除成员实体
 */

@SuppressWarnings("unused")
public class MucRemoveRoomMemberEntity extends ProtocolEntity {

    private String mSubject;
    private String mRoomId;
    private String mMemberJid;
    private String mMemberNickname;
    private String mActorJid;
    private String mActorNickname;
    private long mSeq;
    private long mTimestamp;

    public MucRemoveRoomMemberEntity() {
    }

    /**
     * Reads strictly in write order: subject, room id, member id and nickname, actor id and
     * nickname, then mSeq and mTimestamp.
     */
    private MucRemoveRoomMemberEntity(Parcel in) {
        this.mSubject = in.readString();
        this.mRoomId = in.readString();
        this.mMemberJid = in.readString();
        this.mMemberNickname = in.readString();
        // The actor fields come after both member fields; swapping the pairs would silently
        // exchange member and actor values with no error.
        this.mActorJid = in.readString();
        this.mActorNickname = in.readString();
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
        dest.writeString(this.mMemberJid);
        dest.writeString(this.mMemberNickname);
        // These write the same actor fields even without the this prefix. Their place between the
        // member nickname and mSeq must match the constructor.
        dest.writeString(mActorJid);
        dest.writeString(mActorNickname);
        // The two longs come last; a mismatch in their order would swap mSeq and mTimestamp
        // without any error.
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

    public String getActorJid() {
        return mActorJid;
    }

    public void setActorJid(String actorJid) {
        mActorJid = actorJid;
    }

    public String getActorNickname() {
        return mActorNickname;
    }

    public void setActorNickname(String actorNickname) {
        mActorNickname = actorNickname;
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
        return String.format("mSubject=%s, mRoomId=%s, mMemberJid=%s, mMemberNickname=%s, mActorJid=%s, mActorNickname=%s, mSeq=%d, mTimestamp=%d", mSubject, mRoomId, mMemberJid, mMemberNickname, mActorJid, mActorNickname, mSeq, mTimestamp);
    }

    public static final Parcelable.Creator<MucRemoveRoomMemberEntity> CREATOR = new Parcelable.Creator<MucRemoveRoomMemberEntity>() {
        @Override
        public MucRemoveRoomMemberEntity[] newArray(int size) {
            return new MucRemoveRoomMemberEntity[size];
        }

        @Override
        public MucRemoveRoomMemberEntity createFromParcel(Parcel in) {
            return new MucRemoveRoomMemberEntity(in);
        }
    };
}
