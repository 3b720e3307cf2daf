/*
 * Wraps a live-room like notification. The constructor adds a sequence number and a count, from
 * "seq" and "sum", to the common fields parsed by LiveRoomMessagePtex. The class also supplies
 * IShowChatMessage's type, sequence, body and digest. Body and digest are localized strings
 * fetched through the context returned by ProtocolEngine.getContext(), so that context must be
 * available when they are called. Parcel writing and the Parcel constructor use the same order:
 * superclass fields, then mSeq as a long, then mSum as an int.
 */
package com.mivaro.imengine.entity.tcp.ext.passthrough;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.tcp.ext.IShowChatMessage;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomLikeMessagePtex extends LiveRoomMessagePtex implements IShowChatMessage {

    public static final String TAG = LiveRoomLikeMessagePtex.class.getSimpleName();

    public long mSeq;
    public int mSum;

    /**
     * A missing or non-numeric "seq" or "sum" falls back to 0. A body that is not valid JSON is
     * logged and also leaves both at 0.
     */
    public LiveRoomLikeMessagePtex(String jsonBody) {
        super(jsonBody);
        try {
            JSONObject jsonObject = new JSONObject(jsonBody);
            setSeq(jsonObject.optLong("seq"));
            setSum(jsonObject.optInt("sum"));
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
    }

    /**
     * Every instance returns this fixed code, which differs from the 1006 and 1007 returned by the
     * reward and question messages.
     */
    @Override
    public int getMessageType() {
        return 1005;
    }

    @Override
    public long getSeq() {
        return mSeq;
    }

    /**
     * The sender nickname is substituted into the someone_like_speaker_format resource. No other
     * field affects the text.
     */
    @Override
    public String getBody() {
        return ProtocolEngine.getContext().getString(R.string.someone_like_speaker_format, getSenderNick());
    }

    @Override
    public String getMessageDigest() {
        return ProtocolEngine.getContext().getString(R.string.make_likes);
    }

    public int getSum() {
        return mSum;
    }

    public void setSeq(long seq) {
        this.mSeq = seq;
    }

    public void setSum(int sum) {
        this.mSum = sum;
    }

    @Override
    public String toString() {
        return "LiveRoomLikeMessagePtex{" +
                super.toString() +
                ", mSeq=" + mSeq +
                ", mSum=" + mSum +
                '}';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeLong(this.mSeq);
        out.writeInt(this.mSum);
    }

    public LiveRoomLikeMessagePtex(Parcel in) {
        super(in);
        this.mSeq = in.readLong();
        this.mSum = in.readInt();
    }

    public static final Parcelable.Creator<LiveRoomLikeMessagePtex> CREATOR = new Parcelable.Creator<LiveRoomLikeMessagePtex>() {
        @Override
        public LiveRoomLikeMessagePtex createFromParcel(Parcel source) {
            return new LiveRoomLikeMessagePtex(source);
        }

        @Override
        public LiveRoomLikeMessagePtex[] newArray(int size) {
            return new LiveRoomLikeMessagePtex[size];
        }
    };
}
