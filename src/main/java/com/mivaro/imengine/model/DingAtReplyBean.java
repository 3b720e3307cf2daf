/*
 * Holds one reply record tied to a session: an id, the session id, a sequence number, the creator
 * and their nickname, a creation time and a body string. The fields are copied through an Android
 * Parcel in the fixed order string, string, long, string, string, long, string. The Parcel
 * constructor reads them back in the same order, and CREATOR uses it to create objects.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DingAtReplyBean extends BaseBean {

    public String mId;
    public String mSessionId;
    /**
     * mSeq and mCreateTime are longs and stay 0 until they are set or read from a parcel.
     */
    public long mSeq;
    public String mCreator;
    public String mCreatorNick;
    public long mCreateTime;
    public String mBody;

    public String getBody() {
        return mBody;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public String getCreator() {
        return mCreator;
    }

    public String getCreatorNick() {
        return mCreatorNick;
    }

    public String getId() {
        return mId;
    }

    public long getSeq() {
        return mSeq;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setBody(String body) {
        this.mBody = body;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public void setCreator(String creator) {
        this.mCreator = creator;
    }

    public void setCreatorNick(String creatorNick) {
        this.mCreatorNick = creatorNick;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setSeq(long seq) {
        this.mSeq = seq;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    @Override
    public String toString() {
        // Builds the debug text by joining strings, with string fields in quotes. A null body
        // shows as mBody='null'.
        return "DingAtReplyBean{" +
                "mId='" + mId + '\'' +
                ", mSessionId='" + mSessionId + '\'' +
                ", mSeq=" + mSeq +
                ", mCreator='" + mCreator + '\'' +
                ", mCreatorNick='" + mCreatorNick + '\'' +
                ", mCreateTime=" + mCreateTime +
                ", mBody='" + mBody + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero says the copied data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two longs, mSeq and mCreateTime, sit between the strings. If either one's write type
        // changes, the Parcel constructor must change the same way, or every later field is read
        // wrongly.
        dest.writeString(this.mId);
        dest.writeString(this.mSessionId);
        dest.writeLong(this.mSeq);
        dest.writeString(this.mCreator);
        dest.writeString(this.mCreatorNick);
        dest.writeLong(this.mCreateTime);
        dest.writeString(this.mBody);
    }

    public DingAtReplyBean() {
    }

    /**
     * Reads in the same order the writer used: mId, mSessionId, mSeq, mCreator, mCreatorNick,
     * mCreateTime, mBody.
     */
    public DingAtReplyBean(Parcel in) {
        this.mId = in.readString();
        this.mSessionId = in.readString();
        this.mSeq = in.readLong();
        this.mCreator = in.readString();
        this.mCreatorNick = in.readString();
        this.mCreateTime = in.readLong();
        this.mBody = in.readString();
    }

    /**
     * Lets Android create DingAtReplyBean objects from a parcel. newArray returns an array of
     * nulls for the caller to fill.
     */
    public static final Parcelable.Creator<DingAtReplyBean> CREATOR = new Parcelable.Creator<DingAtReplyBean>() {
        @Override
        public DingAtReplyBean createFromParcel(Parcel source) {
            return new DingAtReplyBean(source);
        }

        @Override
        public DingAtReplyBean[] newArray(int size) {
            return new DingAtReplyBean[size];
        }
    };
}
