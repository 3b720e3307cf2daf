/*
 * Holds a barrage message: a sequence number plus a text body, parsed from a JSON extra string or
 * restored from a Parcel. It reports type code 1004. As an IShowChatMessage it returns the body
 * both as the body and as the digest.
 */
package com.mivaro.imengine.entity.tcp.ext.passthrough;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.entity.tcp.ext.IShowChatMessage;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹幕
 */
public class LiveRoomBarrageMessagePtex extends LiveRoomMessagePtex implements IShowChatMessage {
    public static final String TAG = LiveRoomDismissMessagePtex.class.getSimpleName();

    /**
     * 消息序列
     */
    public long seq;

    /**
     * 消息主体内容
     */
    public String body;

    /**
     * Reads seq and then body after the superclass state, mirroring the order in writeToParcel.
     */
    public LiveRoomBarrageMessagePtex(Parcel in) {
        super(in);
        this.seq = in.readLong();
        this.body = in.readString();
    }

    /**
     * A missing seq becomes 0 and a missing body becomes an empty string. Malformed JSON is logged
     * under TAG and leaves seq at 0 and body null.
     */
    public LiveRoomBarrageMessagePtex(String extra) {
        super(extra);
        try {
            JSONObject object = new JSONObject(extra);
            setSeq(object.optLong("seq"));
            setBody(object.optString("body"));
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
    }

    /**
     * The digest is the full body text with no shortening, so it equals getBody.
     */
    @Override
    public String getMessageDigest() {
        return body;
    }

    @Override
    public int getMessageType() {
        return 1004;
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

    @Override
    public String toString() {
        return "LiveRoomBarrageMessagePtex{" + super.toString() + ", mSeq=" + seq + ", mBody='" + body + '\'' + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.seq);
        dest.writeString(this.body);
    }

    public static final Parcelable.Creator<LiveRoomBarrageMessagePtex> CREATOR = new Parcelable.Creator<LiveRoomBarrageMessagePtex>() {
        @Override
        public LiveRoomBarrageMessagePtex createFromParcel(Parcel source) {
            return new LiveRoomBarrageMessagePtex(source);
        }

        @Override
        public LiveRoomBarrageMessagePtex[] newArray(int size) {
            return new LiveRoomBarrageMessagePtex[size];
        }
    };
}
