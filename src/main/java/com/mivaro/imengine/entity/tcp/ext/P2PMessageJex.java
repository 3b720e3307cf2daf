/*
 * Carries the record of a one-to-one call as a chat message: call status, media type and talk
 * duration. The three values travel as JSON under their full field names, and through a Parcel
 * after the base-class fields. The digest is the localized audio-call string for every instance,
 * whatever mediaType holds.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单聊消息 ---- 音频通话
 */

public class P2PMessageJex extends MessageJex {

    public static final String TAG = P2PMessageJex.class.getSimpleName();

    /**
     * 通话状态
     */
    public int callStatus;

    /**
     * 通话类型：音频或者视频
     */
    public int mediaType;

    /**
     * 通话时长
     */
    public long talkDuration;

    /**
     * A missing or non-numeric key parses as 0. Returns null only when the body is not a JSON
     * object.
     */
    public static P2PMessageJex parseMessageJexFromJsonBody(String jsonBody) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
        P2PMessageJex messageJex = new P2PMessageJex();
        try {
            JSONObject json = new JSONObject(jsonBody);
            messageJex.setCallStatus(json.optInt("callStatus"));
            messageJex.setMediaType(json.optInt("mediaType"));
            messageJex.setTalkDuration(json.optLong("talkDuration"));
            return messageJex;
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return null;
    }

    public P2PMessageJex() {
    }

    @Override
    public int getMessageType() {
        return 76;
    }

    public int getCallStatus() {
        return callStatus;
    }

    public int getMediaType() {
        return mediaType;
    }

    @Override
    public String getMessageDigest() {
        // The digest does not depend on mediaType or callStatus.
        return ProtocolEngine.getContext().getString(R.string.audio_call);
    }

    public long getTalkDuration() {
        return talkDuration;
    }

    public void setCallStatus(int callStatus) {
        this.callStatus = callStatus;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setTalkDuration(long talkDuration) {
        this.talkDuration = talkDuration;
    }

    @Override
    public String toJsonBody() {
        String result = null;
        try {
            JSONObject object = new JSONObject();
            // The keys match the ones parseMessageJexFromJsonBody reads, so renaming one requires
            // renaming the other.
            object.put("callStatus", callStatus);
            object.put("mediaType", mediaType);
            object.put("talkDuration", talkDuration);
            result = object.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return result;
    }

    @Override
    public String toString() {
        // Lists only the call fields, not the base-class digest, forward flag or sender. %d
        // accepts the long talkDuration as well as the ints.
        return String.format("mCallStatus=%d, mMediaType=%d, mTalkDuration=%d", callStatus, mediaType, talkDuration);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first; status, media type and duration must then be written in the order
        // the Parcel constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.callStatus);
        dest.writeInt(this.mediaType);
        dest.writeLong(this.talkDuration);
    }

    public P2PMessageJex(Parcel in) {
        super(in);
        this.callStatus = in.readInt();
        this.mediaType = in.readInt();
        this.talkDuration = in.readLong();
    }

    /**
     * Android uses this factory to rebuild instances from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<P2PMessageJex> CREATOR = new Creator<P2PMessageJex>() {
        @Override
        public P2PMessageJex createFromParcel(Parcel source) {
            return new P2PMessageJex(source);
        }

        @Override
        public P2PMessageJex[] newArray(int size) {
            return new P2PMessageJex[size];
        }
    };
}
