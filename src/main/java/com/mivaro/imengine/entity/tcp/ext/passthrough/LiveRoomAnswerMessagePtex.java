/*
 * Models a live-room message with a sequence number, a text body, a qmId and a ctrPhoto value. It
 * is built either from a JSON extra string or from a Parcel. In both paths the superclass handles
 * its part first, and the JSON path then reads this class's four keys. Through IShowChatMessage it
 * exposes getSeq, getBody and getMessageDigest; the last two both return body.
 */
package com.mivaro.imengine.entity.tcp.ext.passthrough;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.entity.tcp.ext.IShowChatMessage;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户提问
 */
public class LiveRoomAnswerMessagePtex extends LiveRoomMessagePtex implements IShowChatMessage {
    public static final String TAG = LiveRoomAnswerMessagePtex.class.getSimpleName();
    /**
     * 消息序列
     */
    public long seq;
    /**
     * 消息主体内容
     */
    public String body;
    /**
     * 头像
     */
    public String ctrPhoto;
    /**
     * 选题ID
     */
    public String qmId;

    /**
     * Reads seq, body, qmId and ctrPhoto in the order writeToParcel wrote them. Here qmId comes
     * before ctrPhoto, unlike the field declarations, so these two methods must change together.
     */
    public LiveRoomAnswerMessagePtex(Parcel source) {
        super(source);
        this.seq = source.readLong();
        this.body = source.readString();
        this.qmId = source.readString();
        this.ctrPhoto = source.readString();
    }

    /**
     * The same extra string goes to the superclass and is parsed again here. Missing keys give 0
     * for seq and an empty string for the text fields. If the string is not valid JSON, the error
     * is logged and all four fields keep their defaults of 0 and null.
     */
    public LiveRoomAnswerMessagePtex(String extra) {
        super(extra);
        JSONObject json = null;
        try {
            json = new JSONObject(extra);
            setSeq(json.optLong("seq"));
            setBody(json.optString("body"));
            setQmId(json.optString("qmId"));
            setCtrPhoto(json.optString("ctrPhoto"));
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
    }

    @Override
    public int getMessageType() {
        // Fixed type code for this class; LiveRoomBarrageMessagePtex returns 1004 instead.
        return 1008;
    }

    @Override
    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    @Override
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCtrPhoto() {
        return ctrPhoto;
    }

    public void setCtrPhoto(String ctrPhoto) {
        this.ctrPhoto = ctrPhoto;
    }

    public String getQmId() {
        return qmId;
    }

    public void setQmId(String qmId) {
        this.qmId = qmId;
    }

    @Override
    public String toString() {
        return "LiveRoomAnswerMessagePtex{" + super.toString() + ", mSeq=" + seq + ", mBody='" + body + '\'' + ", mCtrPhoto='" + ctrPhoto + '\'' + ", mQmId='" + qmId + "'}";
    }

    /**
     * The superclass data is written first because the Parcel constructor reads it first through
     * super(source).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.seq);
        dest.writeString(this.body);
        dest.writeString(this.qmId);
        dest.writeString(this.ctrPhoto);
    }

    public static final Parcelable.Creator<LiveRoomAnswerMessagePtex> CREATOR = new Parcelable.Creator<LiveRoomAnswerMessagePtex>() {
        @Override
        public LiveRoomAnswerMessagePtex createFromParcel(Parcel source) {
            return new LiveRoomAnswerMessagePtex(source);
        }

        @Override
        public LiveRoomAnswerMessagePtex[] newArray(int size) {
            return new LiveRoomAnswerMessagePtex[size];
        }
    };

    @Override
    public String getMessageDigest() {
        return body;
    }
}
