/*
 * Carries a call record made of a status code, a media type and a talk duration. It converts the
 * record between a JSON body with full-word keys, an Android Parcel and a log string. The parse
 * and write methods share keys, and the Parcel constructor reads the three values in the order
 * writeToParcel writes them.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音通话消息扩展字段
 */
public class VoipMessageJex extends MessageJex {

	public static final String TAG = VoipMessageJex.class.getSimpleName();
	// 语音通话状态
	public int callStatus;
	// 媒体类型
	public int mediaType;
	// 语音通话时长
	public long talkDuration;

	@Override
	public String getMessageDigest() {
		// The digest is the fixed localized call label and does not depend on the status or
		// duration.
		return ProtocolEngine.getContext().getString(R.string.audio_call);
	}

	@Override
	public int getMessageType() {
		return 12;
	}

	/**
	 * Returns null, after logging, for invalid JSON. Any missing key becomes 0 through optInt or
	 * optLong.
	 */
	public static VoipMessageJex parseMessageJexFromJsonBody(String jsonBody) {
		LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
		VoipMessageJex messageJex = new VoipMessageJex();

		try {
			JSONObject jsonObject = new JSONObject(jsonBody);
			messageJex.setCallStatus(jsonObject.optInt("callStatus"));
			messageJex.setMediaType(jsonObject.optInt("mediaType"));
			messageJex.setTalkDuration(jsonObject.optLong("talkDuration"));
			return messageJex;
		} catch (JSONException e) {
			LogX.e(TAG, e);
			return null;
		}
	}

	@Override
	public String toJsonBody() {
		String jsonBody = null;

		try {
			JSONObject jsonObject = new JSONObject();
			// All three values are primitives, so every key is always written, 0 included.
			jsonObject.put("callStatus", callStatus);
			jsonObject.put("mediaType", mediaType);
			jsonObject.put("talkDuration", talkDuration);
			jsonBody = jsonObject.toString();
		} catch (JSONException e) {
			LogX.e(TAG, e);
		}

		return jsonBody;
	}

	@Override
	public String toString() {
		// %d formats both the int fields and the long duration.
		return String.format("mCallStatus=%d, mMediaType=%d, mTalkDuration=%d", callStatus, mediaType, talkDuration);
	}

	public int getCallStatus() {
		return callStatus;
	}

	public void setCallStatus(int callStatus) {
		this.callStatus = callStatus;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public long getTalkDuration() {
		return talkDuration;
	}

	public void setTalkDuration(long talkDuration) {
		this.talkDuration = talkDuration;
	}

	public VoipMessageJex() {}

	/**
	 * Two ints and then a long, read after the parent part in the same order writeToParcel uses.
	 */
	public VoipMessageJex(Parcel source) {
		super(source);
		callStatus = source.readInt();
		mediaType = source.readInt();
		talkDuration = source.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(callStatus);
		dest.writeInt(mediaType);
		dest.writeLong(talkDuration);
	}

	/**
	 * Android uses this to rebuild instances from a Parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<VoipMessageJex> CREATOR = new Parcelable.Creator<VoipMessageJex>() {
		@Override
		public VoipMessageJex createFromParcel(Parcel source) {
			return new VoipMessageJex(source);
		}

		@Override
		public VoipMessageJex[] newArray(int size) {
			return new VoipMessageJex[size];
		}
	};

}
