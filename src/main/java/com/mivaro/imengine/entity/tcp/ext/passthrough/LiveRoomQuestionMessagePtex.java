/*
 * Carries a question posted in a live room. To the common fields parsed by LiveRoomMessagePtex it
 * adds a sequence number, a text body and a "ctrPhoto" string, and it reports message type 1007 as
 * an IShowChatMessage. Unlike the like and reward messages, body and digest need no resources or
 * context: both return the parsed "body" text unchanged. Writing and reading the Parcel share one
 * order: superclass fields, seq as a long, body, then ctrPhoto.
 */
package com.mivaro.imengine.entity.tcp.ext.passthrough;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.entity.tcp.ext.IShowChatMessage;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomQuestionMessagePtex extends LiveRoomMessagePtex implements IShowChatMessage {

    public static final String TAG = LiveRoomQuestionMessagePtex.class.getSimpleName();

    public long seq;
    public String body;
    public String ctrPhoto;

    /**
     * A missing "body" or "ctrPhoto" key gives optString's empty string, and a missing "seq" gives
     * 0. A body that is not valid JSON is logged here and in the superclass and leaves body and
     * ctrPhoto null, so getBody and getMessageDigest can return null.
     */
    public LiveRoomQuestionMessagePtex(String jsonBody) {
        super(jsonBody);
        try {
            JSONObject jsonObject = new JSONObject(jsonBody);
            setSeq(jsonObject.optLong("seq"));
            setBody(jsonObject.optString("body"));
            setCtrPhoto(jsonObject.optString("ctrPhoto"));
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
    }

    @Override
    public int getMessageType() {
        return 1007;
    }

    @Override
    public long getSeq() {
        return seq;
    }

    @Override
    public String getBody() {
        return body;
    }

    /**
     * Returns the same value as getBody, without shortening it.
     */
    @Override
    public String getMessageDigest() {
        return body;
    }

    public String getCtrPhoto() {
        return ctrPhoto;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCtrPhoto(String ctrPhoto) {
        this.ctrPhoto = ctrPhoto;
    }

    @Override
    public String toString() {
        return "LiveRoomQuestionMessagePtex{" +
                super.toString() +
                ", mSeq=" + seq +
                ", mCtrPhoto='" + ctrPhoto + '\'' +
                ", mBody='" + body + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeLong(this.seq);
        out.writeString(this.body);
        out.writeString(this.ctrPhoto);
    }

    public LiveRoomQuestionMessagePtex(Parcel in) {
        super(in);
        this.seq = in.readLong();
        this.body = in.readString();
        this.ctrPhoto = in.readString();
    }

    public static final Parcelable.Creator<LiveRoomQuestionMessagePtex> CREATOR = new Parcelable.Creator<LiveRoomQuestionMessagePtex>() {
        @Override
        public LiveRoomQuestionMessagePtex createFromParcel(Parcel source) {
            return new LiveRoomQuestionMessagePtex(source);
        }

        @Override
        public LiveRoomQuestionMessagePtex[] newArray(int size) {
            return new LiveRoomQuestionMessagePtex[size];
        }
    };
}
