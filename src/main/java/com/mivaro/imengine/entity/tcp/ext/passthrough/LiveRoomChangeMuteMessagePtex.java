/*
 * Carries a mute change as a single boolean. It is read from the JSON key mt, or restored from a
 * Parcel after the superclass state.
 */
package com.mivaro.imengine.entity.tcp.ext.passthrough;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 变更禁言
 */
public class LiveRoomChangeMuteMessagePtex extends LiveRoomMessagePtex {
    public static final String TAG = LiveRoomChangeMuteMessagePtex.class.getSimpleName();

    /**
     * 是否禁言
     */
    public boolean muted;

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean mMuted) {
        this.muted = mMuted;
    }

    @Override
    public String toString() {
        return "LiveRoomChangeMuteMessagePtex{" + super.toString() + ", mMuted=" + muted + '}';
    }

    /**
     * A missing mt gives false. Malformed JSON is logged and also leaves muted false.
     */
    public LiveRoomChangeMuteMessagePtex(String extra) {
        super(extra);
        try {
            JSONObject object = new JSONObject(extra);
            setMuted(object.optBoolean("mt"));
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
    }

    /**
     * Only the value 1 reads as true, matching the 1 or 0 that writeToParcel writes.
     */
    public LiveRoomChangeMuteMessagePtex(Parcel in) {
        super(in);
        this.muted = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.muted ? 1 : 0);
    }

    /**
     * Required by Parcelable; each instance it creates is built through the Parcel constructor.
     */
    public static final Parcelable.Creator<LiveRoomChangeMuteMessagePtex> CREATOR = new Parcelable.Creator<LiveRoomChangeMuteMessagePtex>() {
        @Override
        public LiveRoomChangeMuteMessagePtex createFromParcel(Parcel source) {
            return new LiveRoomChangeMuteMessagePtex(source);
        }

        @Override
        public LiveRoomChangeMuteMessagePtex[] newArray(int size) {
            return new LiveRoomChangeMuteMessagePtex[size];
        }
    };

}
