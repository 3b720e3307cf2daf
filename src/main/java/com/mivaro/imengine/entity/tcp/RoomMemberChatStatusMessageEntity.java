/*
 * Holds one room chat-status change and moves it through a Parcel. The change carries its creator,
 * message identifiers, the affected members in vcards, and two int codes, operation and chatType.
 * The parcel layout places msgId before seq, which differs from the join and room-wide entities,
 * so code copied between these classes must keep each class's own order. writeToParcel and the
 * Parcel constructor must stay in step slot for slot. The getters and setters are plain access and
 * never check the int codes.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;

/**
 * 关闭聊天，开放聊天
 */
public class RoomMemberChatStatusMessageEntity extends ProtocolEntity {

    /** 禁言 */
    public static final int CHAT_DISABLE = 0;
    /** 开放 */
    public static final int CHAT_ENABLE = 1;
    /**
     * OPERATION_ADD has the same value 0 as CHAT_DISABLE, and OPERATION_DELETE has the same value
     * 1 as CHAT_ENABLE, so a bare 0 or 1 only has meaning together with the field it came from.
     */
    public static final int OPERATION_ADD = 0;
    public static final int OPERATION_DELETE = 1;

    /** 发送人账号 */
    public String creator;
    /** 创建者名称 */
    public String creatorNickname;
    /** 消息id */
    public String msgId;
    public long seq;
    /** 会话编号 */
    public String sessionId;
    /** 当前毫秒数 */
    public long timestamp;
    /**
     * Written untyped with writeList, so each member carries its own type tag, and a null list
     * comes back as null rather than empty.
     */
    public ArrayList<SmallStaffBean> vcards;
    /** 操作 */
    public int operation;

    /** 聊天类型 */
    public int chatType;

    public int getChatType() {
        return chatType;
    }

    public String getCreator() {
        return creator;
    }

    public String getCreatorNickname() {
        return creatorNickname;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getOperation() {
        return operation;
    }

    public long getSeq() {
        return seq;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the live list, not a copy; a caller's edits change this entity.
     */
    public ArrayList<SmallStaffBean> getVcards() {
        return vcards;
    }

    /**
     * Any int is accepted and survives the parcel unchanged; nothing here restricts it to
     * CHAT_DISABLE or CHAT_ENABLE.
     */
    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatorNickname(String creatorNickname) {
        this.creatorNickname = creatorNickname;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * Any int is accepted and parceled as-is; nothing here restricts it to OPERATION_ADD or
     * OPERATION_DELETE.
     */
    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVcards(ArrayList<SmallStaffBean> vcards) {
        this.vcards = vcards;
    }

    /**
     * Printed in the same order as the parcel layout, with msgId ahead of seq.
     */
    @Override
    public String toString() {
        return "RoomMemberChatStatusMessageEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mCreator='" + creator + '\'' +
                ", mCreatorNickname='" + creatorNickname + '\'' +
                ", mTimestamp=" + timestamp +
                ", mMsgId='" + msgId + '\'' +
                ", mSeq=" + seq +
                ", mVcards=" + vcards +
                ", mOperation=" + operation +
                ", mChatType=" + chatType +
                '}';
    }

    /* 以下为Parcel实现  */
    public static final Parcelable.Creator<RoomMemberChatStatusMessageEntity> CREATOR = new Parcelable.Creator<RoomMemberChatStatusMessageEntity>() {
        @Override
        public RoomMemberChatStatusMessageEntity createFromParcel(Parcel in) {
            // Android reaches this through the exact field name CREATOR and hands over a Parcel
            // positioned at this object's data.
            return new RoomMemberChatStatusMessageEntity(in);
        }

        @Override
        public RoomMemberChatStatusMessageEntity[] newArray(int size) {
            return new RoomMemberChatStatusMessageEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nine writes below define the layout; the Parcel constructor reads them positionally,
        // so every change needs a matching change there.
        dest.writeString(sessionId);
        dest.writeString(creator);
        dest.writeString(creatorNickname);
        dest.writeLong(timestamp);
        // msgId is a string slot ahead of the seq long slot here; the reader must consume them in
        // this same order.
        dest.writeString(msgId);
        dest.writeLong(seq);
        dest.writeList(vcards);
        dest.writeInt(operation);
        dest.writeInt(chatType);
    }

    public RoomMemberChatStatusMessageEntity() {
    }

    public RoomMemberChatStatusMessageEntity(Parcel in) {
        sessionId = in.readString();
        creator = in.readString();
        creatorNickname = in.readString();
        timestamp = in.readLong();
        msgId = in.readString();
        seq = in.readLong();
        // Each tagged element is resolved through SmallStaffBean's class loader, and the resulting
        // raw ArrayList is assigned directly.
        vcards = in.readArrayList(SmallStaffBean.class.getClassLoader());
        operation = in.readInt();
        // chatType is the final slot, so a new field must be appended after it in both this
        // constructor and writeToParcel.
        chatType = in.readInt();
    }
}
