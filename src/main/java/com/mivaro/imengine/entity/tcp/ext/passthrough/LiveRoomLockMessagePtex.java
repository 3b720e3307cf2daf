/*
 * Carries one flag from the "lkd" key on top of the common live-room fields. A missing key, or one
 * that cannot be read as a boolean, gives false. Parcel round trips keep the superclass fields
 * first, then the flag.
 */
package com.mivaro.imengine.entity.tcp.ext.passthrough;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomLockMessagePtex extends LiveRoomMessagePtex {

    public static final String TAG = LiveRoomLockMessagePtex.class.getSimpleName();

    public boolean locked;

    /**
     * If the body is not valid JSON, this constructor and the superclass's both log it, and locked
     * stays false.
     */
    public LiveRoomLockMessagePtex(String jsonBody) {
        super(jsonBody);
        try {
            JSONObject jsonObject = new JSONObject(jsonBody);
            setLocked(jsonObject.optBoolean("lkd"));
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public String toString() {
        return "LiveRoomLockMessagePtex{" +
                super.toString() +
                ", mLocked=" + locked +
                '}';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // The flag travels as an int, 1 for true and 0 for false. The Parcel constructor treats
        // only 1 as true, so any other int read back becomes false.
        out.writeInt(this.locked ? 1 : 0);
    }

    public LiveRoomLockMessagePtex(Parcel in) {
        super(in);
        this.locked = in.readInt() == 1;
    }

    public static final Parcelable.Creator<LiveRoomLockMessagePtex> CREATOR = new Parcelable.Creator<LiveRoomLockMessagePtex>() {
        @Override
        public LiveRoomLockMessagePtex createFromParcel(Parcel source) {
            return new LiveRoomLockMessagePtex(source);
        }

        @Override
        public LiveRoomLockMessagePtex[] newArray(int size) {
            return new LiveRoomLockMessagePtex[size];
        }
    };
}
