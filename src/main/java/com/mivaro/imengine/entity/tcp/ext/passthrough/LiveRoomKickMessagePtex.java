/*
 * Builds a live-room message with two extra strings, read from the "kId" and "kNn" keys of a JSON
 * body, on top of the common fields that LiveRoomMessagePtex parses from the same body. A second
 * constructor and CREATOR rebuild it from a Parcel. They read the superclass fields first and then
 * the two strings, in the order writeToParcel wrote them.
 */
package com.mivaro.imengine.entity.tcp.ext.passthrough;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomKickMessagePtex extends LiveRoomMessagePtex {

    public static final String TAG = LiveRoomKickMessagePtex.class.getSimpleName();

    public String kickId;
    public String kickName;

    /**
     * The superclass has already parsed this string, and a second JSONObject is built here. A
     * malformed body is therefore logged twice and leaves both strings null. An absent key gives
     * optString's empty-string default instead.
     */
    public LiveRoomKickMessagePtex(String jsonBody) {
        super(jsonBody);
        try {
            JSONObject jsonObject = new JSONObject(jsonBody);
            setKickId(jsonObject.optString("kId"));
            setKickName(jsonObject.optString("kNn"));
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
    }

    public String getKickId() {
        return kickId;
    }

    public String getKickName() {
        return kickName;
    }

    public void setKickId(String kickId) {
        this.kickId = kickId;
    }

    public void setKickName(String kickName) {
        this.kickName = kickName;
    }

    @Override
    public String toString() {
        return "LiveRoomKickMessagePtex{" +
                super.toString() +
                ", mKickId='" + kickId + '\'' +
                ", mKickName='" + kickName + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Superclass fields have to go first because the Parcel constructor calls super(in) before
        // it reads kickId and kickName.
        super.writeToParcel(out, flags);
        out.writeString(this.kickId);
        out.writeString(this.kickName);
    }

    public LiveRoomKickMessagePtex(Parcel in) {
        super(in);
        this.kickId = in.readString();
        this.kickName = in.readString();
    }

    public static final Parcelable.Creator<LiveRoomKickMessagePtex> CREATOR = new Parcelable.Creator<LiveRoomKickMessagePtex>() {
        @Override
        public LiveRoomKickMessagePtex createFromParcel(Parcel source) {
            return new LiveRoomKickMessagePtex(source);
        }

        @Override
        public LiveRoomKickMessagePtex[] newArray(int size) {
            return new LiveRoomKickMessagePtex[size];
        }
    };
}
