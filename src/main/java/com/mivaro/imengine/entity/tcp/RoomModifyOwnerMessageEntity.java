/*
 * Holds one room member-change event and moves it through a Parcel. The event carries its creator,
 * message identifiers, an operation code and a list of per-member results. The results are written
 * with writeTypedList and read with createTypedArrayList through
 * RoomModifyVcardResultEntity.CREATOR, so the elements carry no per-item class name and each is
 * rebuilt as exactly that type. The positional layout is sessionId, creator, creatorNickname,
 * timestamp, msgId, seq, results, operation. writeToParcel and the Parcel constructor share that
 * layout.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 设置、取消管理员实体
 */
public class RoomModifyOwnerMessageEntity extends ProtocolEntity {

    /**
     * Values 0 and 1; operation is a raw int, so neither its setter nor the Parcel constructor
     * forces it into this pair.
     */
    public static final int OPERATION_ADD = 0;
    public static final int OPERATION_DELETE = 1;

    /** 发送人账号  */
    public String creator;
    /** 创建人nickname */
    public String creatorNickname;
    /** 消息id */
    public String msgId;
    public long seq;
    /** 会话Id  */
    public String sessionId;
    /** 当前毫秒数  */
    public long timestamp;
    /**
     * One result entity per listed member, each with its own status, so the entries inside one
     * event can differ from each other.
     */
    public ArrayList<RoomModifyVcardResultEntity> vcardResultEntities;
    /** 操作  */
    public int operation;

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
     * Returns the stored list itself; the setter also keeps the caller's list without copying.
     */
    public ArrayList<RoomModifyVcardResultEntity> getVcardResultEntities() {
        return vcardResultEntities;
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

    public void setVcardResultEntities(ArrayList<RoomModifyVcardResultEntity> vcardResultEntities) {
        this.vcardResultEntities = vcardResultEntities;
    }

    /**
     * Lists the fields in parcel order; the result list prints through each element's own
     * toString.
     */
    @Override
    public String toString() {
        return "RoomModifyOwnerMessageEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mCreator='" + creator + '\'' +
                ", mCreatorNickname='" + creatorNickname + '\'' +
                ", mTimestamp=" + timestamp +
                ", mMsgId='" + msgId + '\'' +
                ", mSeq=" + seq +
                ", mVcardResultEntities=" + vcardResultEntities +
                ", mOperation=" + operation +
                '}';
    }

    /* 以下为Parcel实现  */
    public static final Parcelable.Creator<RoomModifyOwnerMessageEntity> CREATOR = new Parcelable.Creator<RoomModifyOwnerMessageEntity>() {
        @Override
        public RoomModifyOwnerMessageEntity createFromParcel(Parcel in) {
            // Android reaches this through the exact field name CREATOR.
            return new RoomModifyOwnerMessageEntity(in);
        }

        @Override
        public RoomModifyOwnerMessageEntity[] newArray(int size) {
            return new RoomModifyOwnerMessageEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reader is positional, so the order of these eight writes must match the Parcel
        // constructor exactly.
        dest.writeString(sessionId);
        dest.writeString(creator);
        dest.writeString(creatorNickname);
        dest.writeLong(timestamp);
        dest.writeString(msgId);
        dest.writeLong(seq);
        // writeTypedList writes a count and then each element's own writeToParcel output; a null
        // list becomes a -1 count.
        dest.writeTypedList(vcardResultEntities);
        dest.writeInt(operation);
    }

    public RoomModifyOwnerMessageEntity() {
    }

    /**
     * Expects the Parcel positioned at this object's first slot.
     */
    public RoomModifyOwnerMessageEntity(Parcel in) {
        sessionId = in.readString();
        creator = in.readString();
        creatorNickname = in.readString();
        timestamp = in.readLong();
        msgId = in.readString();
        seq = in.readLong();
        // Rebuilds each element through the result entity's CREATOR; a -1 count gives null, so
        // null and empty lists stay distinct.
        vcardResultEntities = in.createTypedArrayList(RoomModifyVcardResultEntity.CREATOR);
        operation = in.readInt();
    }
}
