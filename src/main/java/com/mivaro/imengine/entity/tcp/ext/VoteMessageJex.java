/*
 * Carries a vote shared in a chat: a user id, a name, a title, a vote id and a sharing-mode flag.
 * It converts the vote between a short-key JSON body, an Android Parcel and a log string. The
 * parse and write methods share keys, and the Parcel constructor mirrors writeToParcel after the
 * MessageJex part.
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
 * 投票类型
 */
public class VoteMessageJex extends MessageJex {

	public static final String TAG = VoteMessageJex.class.getSimpleName();
	// uid -- 用户id
	public String uid;
	// n -- 姓名
	public String name;
	// t -- 标题
	public String title;
	// vid -- 投票id
	public String vid;
	// sm -- sharingMode
	public boolean sharingMode;

	@Override
	public String getMessageDigest() {
		// The digest is the localized vote label in square brackets and contains none of the
		// vote's fields.
		return "[" + ProtocolEngine.getContext().getString(R.string.vote) + "]";
	}

	@Override
	public int getMessageType() {
		return 31;
	}

	/**
	 * Returns null, after logging, for invalid JSON. Missing string keys become empty strings.
	 */
	public static VoteMessageJex parseMessageJexFromJsonBody(String jsonBody) {
		LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
		VoteMessageJex messageJex = new VoteMessageJex();

		try {
			JSONObject jsonObject = new JSONObject(jsonBody);
			messageJex.setUid(jsonObject.optString("uid"));
			messageJex.setName(jsonObject.optString("n"));
			messageJex.setTitle(jsonObject.optString("t"));
			messageJex.setVid(jsonObject.optString("vid"));
			// optBoolean gives true only for a JSON true or the string "true" in any case; a
			// missing or other value gives false.
			messageJex.setSharingMode(jsonObject.optBoolean("sm"));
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
			jsonObject.put("uid", uid);
			jsonObject.put("n", name);
			jsonObject.put("t", title);
			jsonObject.put("vid", vid);
			// sm is written as a JSON boolean, which optBoolean reads back in the parse above.
			jsonObject.put("sm", sharingMode);
			jsonBody = jsonObject.toString();
		} catch (JSONException e) {
			LogX.e(TAG, e);
		}

		return jsonBody;
	}

	@Override
	public String toString() {
		return String.format("mUid=%s, mName=%s, mTitle=%s, mVid=%s, mSm=%s", uid, name, title, vid, sharingMode);
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public boolean isSharingMode() {
		return sharingMode;
	}

	public void setSharingMode(boolean sharingMode) {
		this.sharingMode = sharingMode;
	}

	public VoteMessageJex() {}

	public VoteMessageJex(Parcel source) {
		super(source);
		uid = source.readString();
		name = source.readString();
		title = source.readString();
		vid = source.readString();
		// The flag crosses the Parcel as an int, and only 1 reads back as true, matching
		// writeToParcel.
		sharingMode = source.readInt() == 1;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parent fields go first, as super(source) in the Parcel constructor expects.
		super.writeToParcel(dest, flags);
		dest.writeString(uid);
		dest.writeString(name);
		dest.writeString(title);
		dest.writeString(vid);
		dest.writeInt(sharingMode ? 1 : 0);
	}

	/**
	 * Android uses this to rebuild instances from a Parcel; createFromParcel delegates to the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<VoteMessageJex> CREATOR = new Parcelable.Creator<VoteMessageJex>() {
		@Override
		public VoteMessageJex createFromParcel(Parcel source) {
			return new VoteMessageJex(source);
		}

		@Override
		public VoteMessageJex[] newArray(int size) {
			return new VoteMessageJex[size];
		}
	};

}
