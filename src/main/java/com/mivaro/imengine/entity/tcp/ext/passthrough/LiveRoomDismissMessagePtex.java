/*
 * Carries an int type value for a dismiss notice. It is read from the JSON key dmsTp, or restored
 * from a Parcel after the superclass state.
 */
package com.mivaro.imengine.entity.tcp.ext.passthrough;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音视频结束
 */

public class LiveRoomDismissMessagePtex extends LiveRoomMessagePtex {
    public static final String TAG = LiveRoomDismissMessagePtex.class.getSimpleName();

    /**
     * 解散房间/停止播放
     */
    public int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "LiveRoomDismissMessagePtex{" + super.toString() + ", mType=" + type + "}";
    }

    /**
     * A missing or non-numeric dmsTp gives 0. Malformed JSON is logged and also leaves type at 0,
     * so a 0 cannot be told apart from a sent 0.
     */
    public LiveRoomDismissMessagePtex(String extra) {
        super(extra);
        try {
            JSONObject object = new JSONObject(extra);
            setType(object.optInt("dmsTp"));
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
    }

    /**
     * type is the only field this class adds, read as an int where writeToParcel wrote it.
     */
    public LiveRoomDismissMessagePtex(Parcel in) {
        super(in);
        this.type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.type);
    }

    public static final Parcelable.Creator<LiveRoomDismissMessagePtex> CREATOR = new Parcelable.Creator<LiveRoomDismissMessagePtex>() {

        @Override
        public LiveRoomDismissMessagePtex createFromParcel(Parcel source) {
            return new LiveRoomDismissMessagePtex(source);
        }

        @Override
        public LiveRoomDismissMessagePtex[] newArray(int size) {
            return new LiveRoomDismissMessagePtex[size];
        }
    };
}
