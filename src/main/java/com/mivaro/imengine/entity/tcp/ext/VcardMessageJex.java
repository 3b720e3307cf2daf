/*
 * Carries a contact card with a photo id, a system-photo flag, a name, an account and a staff
 * number. It converts the card between a short-key JSON body, an Android Parcel and a log string.
 * parseMessageJexFromJsonBody and toJsonBody use the same keys, and the Parcel constructor mirrors
 * writeToParcel field by field after the MessageJex part.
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
 * 名片类型
 */
public class VcardMessageJex extends MessageJex{

	public static final String TAG = VcardMessageJex.class.getSimpleName();
	// fid -- 头像id
	public String photoUrl;
	// sys -- 是否系统头像
	public boolean systemPhoto = false;
	// n -- 姓名
	public String personName;
	// uid -- 用户账号
	public String jid;
	// ec -- 用户工号
	public String personId;

	@Override
	public String getMessageDigest() {
		// The digest is the localized card label in square brackets; it contains none of the
		// card's fields.
		return "[" + ProtocolEngine.getContext().getString(R.string.vcard) + "]";
	}

	@Override
	public int getMessageType() {
		return 8;
	}

	/**
	 * Returns null, after logging, when jsonBody is not valid JSON. Otherwise each string field
	 * comes from optString, so an absent key becomes an empty string.
	 */
	public static VcardMessageJex parseMessageJexFromJsonBody(String jsonBody) {
		LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
		VcardMessageJex messageJex = new VcardMessageJex();

		try {
			JSONObject jsonObject = new JSONObject(jsonBody);
			messageJex.setPhotoUrl(jsonObject.optString("fid"));
			// The flag travels as an integer: only the value 1 gives true, so a missing key or 0
			// gives false.
			messageJex.setIsSystemPhoto(jsonObject.optInt("sys") == 1);
			messageJex.setPersonName(jsonObject.optString("n"));
			messageJex.setJid(jsonObject.optString("uid"));
			messageJex.setPersonId(jsonObject.optString("ec"));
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
			// put with a null value adds no key, so an unset string is left out of the body. sys
			// is always written as 1 or 0 to match the parse above.
			jsonObject.put("fid", photoUrl);
			jsonObject.put("sys", systemPhoto ? 1 : 0);
			jsonObject.put("uid", jid);
			jsonObject.put("n", personName);
			jsonObject.put("ec", personId);
			jsonBody = jsonObject.toString();
		} catch (JSONException e) {
			LogX.e(TAG, e);
		}

		return jsonBody;
	}

	@Override
	public String toString() {
		return String.format(
				"mPhotoUrl=%s, mIsSystemPhoto=%s, mPersonName=%s, mJid=%s, mPersonId=%s",
				photoUrl, systemPhoto, personName, jid, personId);
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public boolean isSystemPhoto() {
		return systemPhoto;
	}

	public void setIsSystemPhoto(boolean isSystemPhoto) {
		this.systemPhoto = isSystemPhoto;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public VcardMessageJex() {}

	public VcardMessageJex(Parcel source) {
		super(source);
		photoUrl = source.readString();
		// The boolean crosses the Parcel as an int, 1 meaning true, to match writeToParcel.
		systemPhoto = source.readInt() == 1;
		personName = source.readString();
		jid = source.readString();
		personId = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(photoUrl);
		dest.writeInt(systemPhoto ? 1 : 0);
		dest.writeString(personName);
		dest.writeString(jid);
		dest.writeString(personId);
	}

	/**
	 * Android uses this to rebuild a card from a Parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<VcardMessageJex> CREATOR = new Parcelable.Creator<VcardMessageJex>() {
		@Override
		public VcardMessageJex createFromParcel(Parcel source) {
			return new VcardMessageJex(source);
		}

		@Override
		public VcardMessageJex[] newArray(int size) {
			return new VcardMessageJex[size];
		}
	};

}
