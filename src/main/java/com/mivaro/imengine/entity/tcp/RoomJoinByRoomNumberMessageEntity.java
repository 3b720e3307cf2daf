/*
 * Carries a room notice that a member joined by room number. It holds the session id, the
 * initiator's id and nickname, a timestamp, a sequence number, a message id, and the invitee as a
 * SmallStaffBean. It can be filled through setters or the public fields and passed across
 * processes via Parcel. The six flat fields are written first and the nested invitee last, and the
 * Parcel constructor must read them in the same order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;

public class RoomJoinByRoomNumberMessageEntity extends ProtocolEntity {
    public String sessionId;
    public String creator;
    public String creatorNickname;
    public long timestamp;
    public long seq;
    public String msgId;
    /**
     * A nested Parcelable. It may be null, and writeParcelable and readParcelable carry a null
     * through as null.
     */
    public SmallStaffBean invitee;

    public RoomJoinByRoomNumberMessageEntity() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatorNickname() {
        return creatorNickname;
    }

    public void setCreatorNickname(String creatorNickname) {
        this.creatorNickname = creatorNickname;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public SmallStaffBean getInvitee() {
        return invitee;
    }

    public void setInvitee(SmallStaffBean invitee) {
        this.invitee = invitee;
    }

    @Override
    public String toString() {
        // The invitee appears through its own toString, or as null.
        return "RoomJoinByRoomNumberMessageEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mCreator='" + creator + '\'' +
                ", mCreatorNickname='" + creatorNickname + '\'' +
                ", mTimestamp=" + timestamp +
                ", mSeq=" + seq +
                ", mMsgId='" + msgId + '\'' +
                ", mInvitee=" + invitee +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.creator);
        dest.writeString(this.creatorNickname);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.seq);
        dest.writeString(this.msgId);
        // Passes the flags on to the nested bean. Parcel writes the invitee's class name before
        // its content so that readParcelable can find the matching CREATOR.
        dest.writeParcelable(this.invitee, flags);
    }

    public RoomJoinByRoomNumberMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.creator = in.readString();
        this.creatorNickname = in.readString();
        this.timestamp = in.readLong();
        this.seq = in.readLong();
        this.msgId = in.readString();
        // SmallStaffBean's class loader resolves the stored class name. A loader that cannot see
        // that class would make this read throw.
        this.invitee = in.readParcelable(SmallStaffBean.class.getClassLoader());
    }

    /**
     * createFromParcel builds the outer entity, which in turn reads the nested invitee from the
     * same Parcel.
     */
    public static final Parcelable.Creator<RoomJoinByRoomNumberMessageEntity> CREATOR = new Parcelable.Creator<RoomJoinByRoomNumberMessageEntity>() {
        @Override
        public RoomJoinByRoomNumberMessageEntity createFromParcel(Parcel source) {
            return new RoomJoinByRoomNumberMessageEntity(source);
        }

        @Override
        public RoomJoinByRoomNumberMessageEntity[] newArray(int size) {
            return new RoomJoinByRoomNumberMessageEntity[size];
        }
    };
}
