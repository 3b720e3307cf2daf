/*
 * Carries a single channelId string. It is read from the JSON key cId, or restored from a Parcel
 * right after the superclass state.
 */
package com.mivaro.imengine.entity.tcp.ext.passthrough;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 变更推流
 */

public class LiveRoomChangePushMessagePtex extends LiveRoomMessagePtex {
    public static final String TAG = LiveRoomChangePushMessagePtex.class.getSimpleName();

    /**
     * 频道ID
     */
    public String channelId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String mChannelId) {
        this.channelId = mChannelId;
    }

    @Override
    public String toString() {
        return "LiveRoomChangePushMessagePtex{" + super.toString() + ", mChannelId='" + channelId + '\'' + '}';
    }

    /**
     * A missing cId yields an empty string. Malformed JSON is logged and leaves channelId null, so
     * callers may see either an empty string or null.
     */
    public LiveRoomChangePushMessagePtex(String extra) {
        super(extra);
        try {
            JSONObject object = new JSONObject(extra);
            setChannelId(object.optString("cId"));
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
    }

    /**
     * channelId is the only field this class adds to the parcel, and it is read right after the
     * superclass data.
     */
    public LiveRoomChangePushMessagePtex(Parcel in) {
        super(in);
        this.channelId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.channelId);
    }

    /**
     * Parcelable creator; createFromParcel relies on the Parcel constructor reading fields in the
     * order they were written.
     */
    public static final Parcelable.Creator<LiveRoomChangePushMessagePtex> CREATOR = new Parcelable.Creator<LiveRoomChangePushMessagePtex>() {

        @Override
        public LiveRoomChangePushMessagePtex createFromParcel(Parcel source) {
            return new LiveRoomChangePushMessagePtex(source);
        }

        @Override
        public LiveRoomChangePushMessagePtex[] newArray(int size) {
            return new LiveRoomChangePushMessagePtex[size];
        }
    };
}
