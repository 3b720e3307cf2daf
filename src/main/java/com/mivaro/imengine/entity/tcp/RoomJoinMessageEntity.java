/*
 * Holds one room-join event and moves it across Android process or component boundaries as a
 * Parcel. The event carries the creator and their nickname, the invited member, message
 * identifiers and the sharing user's id and nickname. writeToParcel and the Parcel constructor
 * form a pair that must stay in step. Both walk the same nine values in the same order: sessionId,
 * creator, creatorNickname, timestamp, seq, msgId, shareUserId, shareNickName, invitee. That order
 * differs from the declaration order. The getters and setters give plain field access with no
 * validation.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;

public class RoomJoinMessageEntity extends ProtocolEntity {

    public String creator;
    public String creatorNickname;
    /**
     * Written last with writeParcelable, which records the concrete class name before the
     * contents, so a null invitee comes back as null.
     */
    public SmallStaffBean invitee;
    public String msgId;
    public long seq;
    public String sessionId;
    public long timestamp;
    /** 个人卡片上的分享人userid */
    public String shareUserId;
    public String shareNickName;

    public String getCreator() {
        return creator;
    }

    public String getCreatorNickname() {
        return creatorNickname;
    }

    public SmallStaffBean getInvitee() {
        return invitee;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getSeq() {
        return seq;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getShareNickName() {
        return shareNickName;
    }

    public String getShareUserId() {
        return shareUserId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatorNickname(String creatorNickname) {
        this.creatorNickname = creatorNickname;
    }

    public void setInvitee(SmallStaffBean invitee) {
        this.invitee = invitee;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setShareNickName(String shareNickName) {
        this.shareNickName = shareNickName;
    }

    public void setShareUserId(String shareUserId) {
        this.shareUserId = shareUserId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Prints the fields in parcel order, not declaration order; the labels carry an m prefix that
     * the fields lack, and unset fields print as null.
     */
    @Override
    public String toString() {
        return "RoomJoinMessageEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mCreator='" + creator + '\'' +
                ", mCreatorNickname='" + creatorNickname + '\'' +
                ", mTimestamp=" + timestamp +
                ", mSeq=" + seq +
                ", mMsgId='" + msgId + '\'' +
                ", mShareUserId='" + shareUserId + '\'' +
                ", mShareNickName='" + shareNickName + '\'' +
                ", mInvitee=" + invitee +
                '}';
    }

    /* 以下为Parcel实现  */
    public static final Parcelable.Creator<RoomJoinMessageEntity> CREATOR = new Parcelable.Creator<RoomJoinMessageEntity>() {
        @Override
        public RoomJoinMessageEntity createFromParcel(Parcel in) {
            // Android looks up the static field by the exact name CREATOR when unparceling, so
            // this delegate to the Parcel constructor is the only way an instance is rebuilt from
            // a Parcel.
            return new RoomJoinMessageEntity(in);
        }

        @Override
        public RoomJoinMessageEntity[] newArray(int size) {
            // Returns an array of nulls of the requested size, used when a typed array of these
            // entities is read.
            return new RoomJoinMessageEntity[size];
        }
    };

    /**
     * Zero declares that no file descriptors are among the written contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the layout contract: the reader is purely positional, so adding,
        // removing or reordering a write without the matching read shifts every later slot, for
        // example making readLong consume string data.
        dest.writeString(sessionId);
        dest.writeString(creator);
        dest.writeString(creatorNickname);
        dest.writeLong(timestamp);
        dest.writeLong(seq);
        dest.writeString(msgId);
        dest.writeString(shareUserId);
        dest.writeString(shareNickName);
        dest.writeParcelable(invitee, flags);
    }

    /**
     * Leaves the strings and invitee null and timestamp and seq at 0; parceling such an instance
     * writes those defaults.
     */
    public RoomJoinMessageEntity() {
    }

    /**
     * Must be handed a Parcel positioned at the start of this object's data, and reads in exactly
     * the order writeToParcel wrote.
     */
    public RoomJoinMessageEntity(Parcel in) {
        sessionId = in.readString();
        creator = in.readString();
        creatorNickname = in.readString();
        timestamp = in.readLong();
        seq = in.readLong();
        msgId = in.readString();
        shareUserId = in.readString();
        shareNickName = in.readString();
        // SmallStaffBean's class loader is used to resolve the class name that writeParcelable
        // stored.
        invitee = in.readParcelable(SmallStaffBean.class.getClassLoader());
    }
}
