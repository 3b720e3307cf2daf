/*
 * Records a group-room member removal: room subject and ID, the removed member's JID and nickname,
 * the JID and nickname of the user who removed them, a timestamp and a message ID. The values sit
 * in public fields with plain accessors and move through an Android Parcel. The layout is six
 * strings, one long, then one more string. writeToParcel and the Parcel constructor must keep that
 * order in step.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群聊天室中删除成员
 */
public class MucRemoveRoomMemberEntity extends ProtocolEntity {
    /** 聊天室主题 */
    public String subject;

    /** 聊天室ID */
    public String roomId;

    /** 成员的JID */
    public String memberJid;

    /** 成员的昵称 */
    public String memberNickname;

    /** 删除者的jid */
    public String actorJid;

    /** 删除者的昵称 */
    public String actorNickname;

    /** 时间戳 */
    public long timestamp;

    /** 消息ID */
    public String msgId;

    /**
     * The JID of the user who performed the removal, as distinct from memberJid, the user who was
     * removed.
     */
    public String getActorJid() {
        return actorJid;
    }

    public String getActorNickname() {
        return actorNickname;
    }

    /**
     * The JID of the member who was removed.
     */
    public String getMemberJid() {
        return memberJid;
    }

    public String getMemberNickname() {
        return memberNickname;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSubject() {
        return subject;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setActorJid(String actorJid) {
        this.actorJid = actorJid;
    }

    public void setActorNickname(String actorNickname) {
        this.actorNickname = actorNickname;
    }

    public void setMemberJid(String memberJid) {
        this.memberJid = memberJid;
    }

    public void setMemberNickname(String memberNickname) {
        this.memberNickname = memberNickname;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Log text listing all eight fields in parcel order.
        return "MucRemoveRoomMemberEntity{" + "mSubject='" + subject + '\''
                + ", mRoomId='" + roomId + '\'' + ", mMemberJid='" + memberJid + '\''
                + ", mMemberNickname='" + memberNickname + '\'' + ", mActorJid='" + actorJid + '\''
                + ", mActorNickname='" + actorNickname + '\'' + ", mTimestamp="
                + timestamp + ", mMsgId='" + msgId + '\'' + '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six strings, the timestamp, then msgId. The four JID and nickname strings sit next to
        // each other, so reordering them here alone would silently swap member and actor values.
        dest.writeString(this.subject);
        dest.writeString(this.roomId);
        dest.writeString(this.memberJid);
        dest.writeString(this.memberNickname);
        dest.writeString(this.actorJid);
        dest.writeString(this.actorNickname);
        // The only long, at position seven; msgId is the last string after it.
        dest.writeLong(this.timestamp);
        dest.writeString(this.msgId);
    }

    public MucRemoveRoomMemberEntity() {
    }

    public MucRemoveRoomMemberEntity(Parcel in) {
        // Mirrors writeToParcel field by field. For example, the fifth readString must land in
        // actorJid, because actorJid was the fifth value written.
        this.subject = in.readString();
        this.roomId = in.readString();
        this.memberJid = in.readString();
        this.memberNickname = in.readString();
        this.actorJid = in.readString();
        this.actorNickname = in.readString();
        // Reads the long at the same position it was written, between actorNickname and msgId.
        this.timestamp = in.readLong();
        this.msgId = in.readString();
    }

    /**
     * Parcelable requires this static field to rebuild instances and typed arrays.
     */
    public static final Parcelable.Creator<MucRemoveRoomMemberEntity> CREATOR = new Parcelable.Creator<MucRemoveRoomMemberEntity>() {
        @Override
        public MucRemoveRoomMemberEntity createFromParcel(Parcel source) {
            return new MucRemoveRoomMemberEntity(source);
        }

        @Override
        public MucRemoveRoomMemberEntity[] newArray(int size) {
            return new MucRemoveRoomMemberEntity[size];
        }
    };
}
