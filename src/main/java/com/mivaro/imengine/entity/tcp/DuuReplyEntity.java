/*
 * Represents one reply in a session, with its id, author, body, body type, pictures, mentioned ids
 * and a sequence number, and carries it through a Parcel. seq starts at the special value
 * SEQ_SENDING, and SEQ_SENT_FAILURE is a second special value; other values come from setSeq or
 * the Parcel. writeToParcel and the Parcel constructor, used by CREATOR and by the reply list in
 * DuuSessionReplyRspEntity, process the ten fields in one fixed order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;

import com.mivaro.imengine.model.DuuFileBean;

import java.util.ArrayList;

public class DuuReplyEntity extends ProtocolEntity {

    /**
     * These are the constants for type, but nothing in this class checks type against them.
     */
    public static final int BODY_TYPE_TEXT = 0;

    public static final int BODY_TYPE_AUDIO = 1;

    /**
     * Both special seq values are negative, so they do not collide with non-negative sequence
     * numbers; they are ints that are widened to long when stored in seq.
     */
    public static final int SEQ_SENDING = -1;

    public static final int SEQ_SENT_FAILURE = -2;

    public static final Creator<DuuReplyEntity> CREATOR = new Creator<DuuReplyEntity>() {

        @Override
        public DuuReplyEntity createFromParcel(Parcel source) {
            return new DuuReplyEntity(source);
        }

        @Override
        public DuuReplyEntity[] newArray(int size) {
            return new DuuReplyEntity[size];
        }
    };

    public String id;

    public String sessionId;

    public String creator;

    public String creatorNick;

    public long createTime;

    public String body;

    public int type;

    public ArrayList<DuuFileBean> pictures;

    /**
     * A fresh reply starts at SEQ_SENDING (-1) rather than 0, and after a Parcel round trip seq
     * keeps whatever was written, so a reply still at -1 arrives at -1.
     */
    public long seq = SEQ_SENDING;

    public ArrayList<String> atIds;

    public DuuReplyEntity() {
        super();
    }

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

    public ArrayList<DuuFileBean> getPictures() {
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

    public void setPictures(ArrayList<DuuFileBean> pictures) {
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
        return "DuuReplyEntity{"
                + "mId='"
                + id
                + '\''
                + ", mSessionId='"
                + sessionId
                + '\''
                + ", mCreator='"
                + creator
                + '\''
                + ", mCreatorNick='"
                + creatorNick
                + '\''
                + ", mCreateTime="
                + createTime
                + ", mBody='"
                + body
                + '\''
                + ", mType="
                + type
                + ", mPictures="
                + pictures
                + ", mSeq="
                + seq
                + ", mAtIds="
                + atIds
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.sessionId);
        dest.writeString(this.creator);
        dest.writeString(this.creatorNick);
        dest.writeLong(this.createTime);
        dest.writeString(this.body);
        dest.writeInt(this.type);
        // A null pictures list is written as -1 and comes back as null through
        // createTypedArrayList.
        dest.writeTypedList(this.pictures);
        dest.writeLong(this.seq);
        // atIds is written last with writeList, so its reader must stay last too; for example,
        // atIds ["u1"] is written as size 1 followed by one tagged string.
        dest.writeList(this.atIds);
    }

    public DuuReplyEntity(Parcel in) {
        this.id = in.readString();
        this.sessionId = in.readString();
        this.creator = in.readString();
        this.creatorNick = in.readString();
        this.createTime = in.readLong();
        this.body = in.readString();
        this.type = in.readInt();
        this.pictures = in.createTypedArrayList(DuuFileBean.CREATOR);
        this.seq = in.readLong();
        this.atIds = in.readArrayList(String.class.getClassLoader());
    }
}
