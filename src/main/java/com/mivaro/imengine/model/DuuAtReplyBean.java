/*
 * Carries one reply tied to a report in a session: the report id, session, sequence number,
 * creator, time and body. It offers public fields with accessors and a Parcel round trip. Its
 * layout starts with id and then sessionId, and both writeToParcel and the Parcel constructor
 * follow id, sessionId, seq, creator, creatorNick, createTime, body.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @描述 at回复实体
 */
public class DuuAtReplyBean extends BaseBean {
    /**
     * 回复对应的报备消息id
     */
    public String id;
    /**
     * 所在会话编号
     */
    public String sessionId;
    /**
     * 序列号
     */
    public long seq;
    /**
     * 叮报备创建者
     */
    public String creator;
    /**
     * 叮创建者昵称
     */
    public String creatorNick;
    /**
     * 创建时间
     */
    public long createTime;
    /**
     * 回复内容
     */
    public String body;

    /**
     * Strings start null, and seq and createTime start at 0.
     */
    public DuuAtReplyBean() {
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

    /**
     * Returns the stored sequence number exactly as set; nothing here orders or checks it.
     */
    public long getSeq() {
        return seq;
    }

    public String getSessionId() {
        return sessionId;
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

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        // Unset strings appear as 'null', and the labels use an m prefix that the field names
        // lack.
        return "DuuAtReplyBean{" +
                "mId='" + id + '\'' +
                ", mSessionId='" + sessionId + '\'' +
                ", mSeq=" + seq +
                ", mCreator='" + creator + '\'' +
                ", mCreatorNick='" + creatorNick + '\'' +
                ", mCreateTime=" + createTime +
                ", mBody='" + body + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returning 0 flags no file descriptors in the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // id comes first in this layout, not sessionId, and the Parcel constructor must read id
        // first to match.
        parcel.writeString(id);
        parcel.writeString(sessionId);
        parcel.writeLong(seq);
        parcel.writeString(creator);
        parcel.writeString(creatorNick);
        parcel.writeLong(createTime);
        parcel.writeString(body);
    }

    /**
     * Uses the Parcel constructor to recreate replies; newArray gives an array of nulls.
     */
    public static final Parcelable.Creator<DuuAtReplyBean> CREATOR
            = new Parcelable.Creator<DuuAtReplyBean>() {
        public DuuAtReplyBean createFromParcel(Parcel parcel) {
            return new DuuAtReplyBean(parcel);
        }

        public DuuAtReplyBean[] newArray(int i) {
            return new DuuAtReplyBean[i];
        }
    };

    /**
     * Reads back in writeToParcel order: three strings around two longs, then the body last.
     */
    public DuuAtReplyBean(Parcel parcel) {
        id = parcel.readString();
        sessionId = parcel.readString();
        seq = parcel.readLong();
        creator = parcel.readString();
        creatorNick = parcel.readString();
        createTime = parcel.readLong();
        body = parcel.readString();
    }
}
