/*
 * Carries a single mute flag for a VRoom talk-change message, encoded in the JSON body under key
 * "m" with message type 43. It has no digest text, and across parcels the flag is stored as an int
 * after the superclass data.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VRoom变化发言消息
 */
public class VRoomChangeTalkMessageJex extends MessageJex {

    private static final String logTag = VRoomChangeTalkMessageJex.class.getSimpleName();

    private boolean mute;

    /**
     * A missing or unconvertible "m" reads as false through optBoolean. Only a body that is not
     * valid JSON logs the error and returns null.
     */
    public static VRoomChangeTalkMessageJex parseMessageJexFromJsonBody(String jsonBody) {
        LogX.i(logTag, "parseMessageJexFromJsonBody() ---- " + jsonBody);
        VRoomChangeTalkMessageJex messageJex = new VRoomChangeTalkMessageJex();
        try {
            JSONObject jo = new JSONObject(jsonBody);
            messageJex.setMute(jo.optBoolean("m"));
            return messageJex;
        } catch (JSONException e) {
            LogX.e(logTag, e);
        }
        return null;
    }

    @Override
    public int getMessageType() {
        return 43;
    }

    /**
     * Returns null, so callers that need a summary get none for this type.
     */
    @Override
    public String getMessageDigest() {
        return null;
    }

    /**
     * The boolean is boxed and never null, so putOpt always writes "m"; for example, the result is
     * {"m":true}.
     */
    @Override
    public String toJsonBody() {
        String resultValue = null;
        try {
            JSONObject jo = new JSONObject();
            jo.putOpt("m", mute);
            resultValue = jo.toString();
        } catch (JSONException e) {
            LogX.e(logTag, e);
        }
        return resultValue;
    }

    /**
     * 是否禁言
     *
     * @return 是否禁言 true:禁言.false:未禁言
     */
    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public String toString() {
        return "VRoomChangeTalkMessageJex{" +
                "mMute=" + mute +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Encoded as 1 or 0. The reader treats only 1 as true, so both sides must agree on this
        // encoding.
        dest.writeInt(mute ? 1 : 0);
    }

    public VRoomChangeTalkMessageJex() {
    }

    private VRoomChangeTalkMessageJex(Parcel src) {
        super(src);

        mute = src.readInt() == 1;
    }

    public static final Parcelable.Creator<VRoomChangeTalkMessageJex> CREATOR = new Parcelable.Creator<VRoomChangeTalkMessageJex>() {

        @Override
        public VRoomChangeTalkMessageJex createFromParcel(Parcel source) {
            return new VRoomChangeTalkMessageJex(source);
        }

        @Override
        public VRoomChangeTalkMessageJex[] newArray(int size) {
            return new VRoomChangeTalkMessageJex[size];
        }

    };
}
