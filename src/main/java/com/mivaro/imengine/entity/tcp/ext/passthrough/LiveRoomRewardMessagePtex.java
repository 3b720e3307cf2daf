/*
 * Represents a reward notification in a live room. On top of the common LiveRoomMessagePtex
 * fields, the constructor reads a sequence number, a count, a gift type code and a photo string
 * from "seq", "sum", "gftTp" and "photo". As an IShowChatMessage it reports type 1006. It builds
 * its body and digest from localized string resources through the context from
 * ProtocolEngine.getContext(). writeToParcel and the Parcel constructor share one order:
 * superclass fields, seq, sum, giftType, photo.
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

public class LiveRoomRewardMessagePtex extends LiveRoomMessagePtex implements IShowChatMessage {

    public static final String TAG = LiveRoomRewardMessagePtex.class.getSimpleName();

    public long seq;
    public int sum;
    public int giftType;
    public String photo;

    /**
     * The numeric keys default to 0 and "photo" to an empty string when absent. A body that is not
     * valid JSON is logged and leaves all four fields at their Java defaults.
     */
    public LiveRoomRewardMessagePtex(String jsonBody) {
        super(jsonBody);
        try {
            JSONObject jsonObject = new JSONObject(jsonBody);
            setSeq(jsonObject.optLong("seq"));
            setSum(jsonObject.optInt("sum"));
            setGiftType(jsonObject.optInt("gftTp"));
            setPhoto(jsonObject.optString("photo"));
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
    }

    @Override
    public int getMessageType() {
        return 1006;
    }

    @Override
    public long getSeq() {
        return seq;
    }

    /**
     * @return 礼物通知
     */
    @Override
    public String getBody() {
        // Three arguments fill someone_send_something_format: the sender nickname, the count as
        // text, and the flowers resource string. For example, a sum of 3 is passed as "3". Only
        // the nickname and count vary, so the text is the same for every giftType value.
        return ProtocolEngine.getContext().getString(R.string.someone_send_something_format, getSenderNick(), String.valueOf(getSum()), ProtocolEngine.getContext().getResources().getString(R.string.flowers));
    }

    @Override
    public String getMessageDigest() {
        // Returns a fixed resource string, whatever the count or sender.
        return ProtocolEngine.getContext().getString(R.string.reward);
    }

    public int getSum() {
        return sum;
    }

    public int getGiftType() {
        return giftType;
    }

    public String getPhoto() {
        return photo;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @Override
    public String toString() {
        return "LiveRoomRewardMessagePtex{" +
                super.toString() +
                ", mSeq=" + seq +
                ", mSum=" + sum +
                ", mGiftType=" + giftType +
                ", mPhoto='" + photo + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeLong(this.seq);
        out.writeInt(this.sum);
        out.writeInt(this.giftType);
        out.writeString(this.photo);
    }

    public LiveRoomRewardMessagePtex(Parcel in) {
        super(in);
        this.seq = in.readLong();
        this.sum = in.readInt();
        this.giftType = in.readInt();
        this.photo = in.readString();
    }

    public static final Parcelable.Creator<LiveRoomRewardMessagePtex> CREATOR = new Parcelable.Creator<LiveRoomRewardMessagePtex>() {
        @Override
        public LiveRoomRewardMessagePtex createFromParcel(Parcel source) {
            return new LiveRoomRewardMessagePtex(source);
        }

        @Override
        public LiveRoomRewardMessagePtex[] newArray(int size) {
            return new LiveRoomRewardMessagePtex[size];
        }
    };
}
