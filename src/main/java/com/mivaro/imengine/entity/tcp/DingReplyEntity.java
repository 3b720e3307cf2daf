/*
 * Holds one reply in a ding session: its id and session id, the creator and nickname, the creation
 * time, a body with an int body type, a list of picture beans, a sequence number and a list of
 * user ids in atIds. A new reply starts with seq at SEQ_SENDING, and seq can later be set to
 * SEQ_SENT_FAILURE or to a real sequence value. All ten fields cross a Parcel in one order:
 * writeToParcel writes them, and the Parcel constructor that CREATOR calls reads them.
 * DingSessionReplyRspEntity parcels lists of these replies through CREATOR.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.DingFileBean;

import java.util.ArrayList;

public class DingReplyEntity extends ProtocolEntity {

    /**
     * Codes intended for type. This class never checks type against them.
     */
    public static final int BODY_TYPE_TEXT = 0;
    public static final int BODY_TYPE_AUDIO = 1;

    /**
     * Negative values with a name for seq. They are set as a default here but never compared in
     * this class.
     */
    public static final int SEQ_SENDING = -1;
    public static final int SEQ_SENT_FAILURE = -2;

    public String id;

    public String sessionId;

    public String creator;

    public String creatorNick;

    public long createTime;

    public String body;

    public int type;

    public ArrayList<DingFileBean> pictures;

    /**
     * A new reply starts at SEQ_SENDING (-1). The Parcel constructor overwrites this default with
     * the value it reads, so a parcelled copy keeps the sender's current seq, for example -2 after
     * SEQ_SENT_FAILURE was set.
     */
    public long seq = SEQ_SENDING;

    public ArrayList<String> atIds;

    public ArrayList<String> getAtIds() {
        return atIds;
    }

    public String getBody() {
        return body;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreator() {
        return creator;
    }

    public String getCreatorNick() {
        return creatorNick;
    }

    public String getId() {
        return id;
    }

    public ArrayList<DingFileBean> getPictures() {
        return pictures;
    }

    public long getSeq() {
        return seq;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getType() {
        return type;
    }

    public void setAtIds(ArrayList<String> atIds) {
        this.atIds = atIds;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatorNick(String creatorNick) {
        this.creatorNick = creatorNick;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPictures(ArrayList<DingFileBean> pictures) {
        this.pictures = pictures;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "DingReplyEntity{" +
                "mId='" + id + '\'' +
                ", mSessionId='" + sessionId + '\'' +
                ", mCreator='" + creator + '\'' +
                ", mCreatorNick='" + creatorNick + '\'' +
                ", mCreateTime=" + createTime +
                ", mBody='" + body + '\'' +
                ", mType=" + type +
                ", mPictures=" + pictures +
                ", mSeq=" + seq +
                ", mAtIds=" + atIds +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, sessionId, creator, creatorNick, createTime, body, type,
        // pictures, seq, atIds. Because seq follows the picture list, a mismatch in how pictures
        // are written and read would also throw off seq and atIds.
        dest.writeString(id);
        dest.writeString(sessionId);
        dest.writeString(creator);
        dest.writeString(creatorNick);
        dest.writeLong(createTime);
        dest.writeString(body);
        dest.writeInt(type);
        // Each picture is written without its class name, so the constructor must read the list
        // with DingFileBean.CREATOR. A null list is written as length -1.
        dest.writeTypedList(pictures);
        dest.writeLong(seq);
        // writeList tags each string element with its type, so atIds is rebuilt without a CREATOR.
        dest.writeList(atIds);
    }

    public DingReplyEntity() {
    }

    public static final Parcelable.Creator<DingReplyEntity> CREATOR = new Parcelable.Creator<DingReplyEntity>() {
        @Override
        public DingReplyEntity createFromParcel(Parcel source) {
            return new DingReplyEntity(source);
        }

        @Override
        public DingReplyEntity[] newArray(int size) {
            return new DingReplyEntity[size];
        }
    };

    public DingReplyEntity(Parcel in) {
        id = in.readString();
        sessionId = in.readString();
        creator = in.readString();
        creatorNick = in.readString();
        createTime = in.readLong();
        body = in.readString();
        type = in.readInt();
        // Returns null for a list written as null and an empty list for an empty one.
        pictures = in.createTypedArrayList(DingFileBean.CREATOR);
        // Overwrites the SEQ_SENDING initializer, which ran before this constructor body.
        seq = in.readLong();
        // atIds is null here if it was null when written.
        atIds = in.readArrayList(String.class.getClassLoader());
    }
}
