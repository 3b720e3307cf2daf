/*
 * Models a friend-request message body and converts it between a compact JSON form, an Android
 * Parcel and a display summary. parseMessageJexFromJsonBody reads the short JSON keys into the
 * fields through the setters, and toJsonBody writes the same keys back. writeToParcel and the
 * Parcel constructor carry the same seven fields, in one fixed order, after the superclass state.
 * getMessageDigest picks a summary line from the reason, company name and nickname, using string
 * resources from the engine context.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加好友消息
 *
 */
public class FriendAddMessageJex extends MessageJex {

	/**
	 * Logger的tag标签
	 */
	public static final String FRIEND_ADD_TAG = FriendAddMessageJex.class.getSimpleName();
	
	public String mUid;
	
	public String mNickname;
	
	public String mPortrait;
	
	public String mCompanyName;
	
	public String mReason;
	
	public String mReqId;
	
	public int mAuthType;
	
	/**
	 * Returns null when the body is not valid JSON. If a key is absent, an object is still
	 * returned: optString and optInt fall back to an empty string for the text fields and to 0 for
	 * the auth type.
	 */
	public static FriendAddMessageJex parseMessageJexFromJsonBody(String jsonBody){
		LogX.i(FRIEND_ADD_TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
		FriendAddMessageJex messageJex = new FriendAddMessageJex();
		
		try {
			JSONObject jsonObject = new JSONObject(jsonBody);
			messageJex.setUid(jsonObject.optString("uid"));
			messageJex.setNickname(jsonObject.optString("n"));
			messageJex.setPortrait(jsonObject.optString("p"));
			messageJex.setCompanyName(jsonObject.optString("cpn"));
			messageJex.setReason(jsonObject.optString("rs"));
			messageJex.setReqId(jsonObject.optString("reqid"));
			messageJex.setAuthType(jsonObject.optInt("au"));
		} catch (JSONException e) {
			LogX.e(FRIEND_ADD_TAG, e);
			return null;
		}
		
		return messageJex;
	}
	
	public int getAuthType() {
		return mAuthType;
	}
	
	public String getCompanyName() {
		return mCompanyName;
	}

	@Override
	public String getMessageDigest() {
		// A non-empty reason wins: a reason of "please add me" is returned as is, and company and
		// nickname are ignored. With an empty or null reason, the company name decides which
		// resource format wraps the nickname, and the company is passed as the first format
		// argument.
		if (TextUtils.isEmpty(mReason)) {
			if (TextUtils.isEmpty(mCompanyName)) {
				return ProtocolEngine.getContext()
						.getString(R.string.friend_add_request_format_no_company, mNickname);
			}
			return ProtocolEngine.getContext()
					.getString(R.string.friend_add_request_format, mCompanyName, mNickname);
		}
		return mReason;
	}
	
	public String getNickname() {
		return mNickname;
	}
	
	public String getPortrait() {
		return mPortrait;
	}
	
	public String getReason() {
		return mReason;
	}
	
	public String getReqId() {
		return mReqId;
	}
	
	public String getUid() {
		return mUid;
	}
	
	@Override
	public int getMessageType() {
		// Constant type code; it does not depend on any field.
		return 45;
	}
	
	public void setAuthType(int authType) {
		mAuthType = authType;
	}
	
	public void setCompanyName(String companyName) {
		mCompanyName = companyName;
	}
	
	public void setNickname(String nickname) {
		mNickname = nickname;
	}
	
	public void setPortrait(String portrait) {
		mPortrait = portrait;
	}
	
	public void setReason(String reason) {
		mReason = reason;
	}
	
	public void setReqId(String reqId) {
		mReqId = reqId;
	}
	
	public void setUid(String uid) {
		mUid = uid;
	}
	
	@Override
	public String toJsonBody() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// putOpt leaves out a key whose value is null, so a field never set is missing from
			// the JSON and comes back as an empty string after parseMessageJexFromJsonBody. The
			// int auth type is boxed and always written.
			jsonObject.putOpt("uid", mUid);
			jsonObject.putOpt("n", mNickname);
			jsonObject.putOpt("p", mPortrait);
			jsonObject.putOpt("cpn", mCompanyName);
			jsonObject.putOpt("rs", mReason);
			jsonObject.putOpt("reqid", mReqId);
			jsonObject.putOpt("au", mAuthType);
		} catch (JSONException e) {
			LogX.e(FRIEND_ADD_TAG, e);
			// A failure yields a null body rather than partial JSON.
			jsonObject = null;
		}
		return jsonObject == null ? null : jsonObject.toString();
	}
	
	@Override
	public String toString() {
		return "FriendAddMessageJex{" +
				"mUid='" + mUid + '\'' +
				", mNickname='" + mNickname + '\'' +
				", mPortrait='" + mPortrait + '\'' +
				", mCompanyName='" + mCompanyName + '\'' +
				", mReason='" + mReason + '\'' +
				", mReqId='" + mReqId + '\'' +
				", mAuthType=" + mAuthType +
				'}';
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass state goes first because the Parcel constructor reads super(in) before
		// these fields. Both sides must keep the same order and types, or every later read shifts.
		super.writeToParcel(dest, flags);
		dest.writeString(mUid);
		dest.writeString(mNickname);
		dest.writeString(mPortrait);
		dest.writeString(mCompanyName);
		dest.writeString(mReason);
		dest.writeString(mReqId);
		dest.writeInt(mAuthType);
	}

	public FriendAddMessageJex(){
		super();
	}
	
	public FriendAddMessageJex(Parcel in) {
		super(in);
		this.mUid = in.readString();
		this.mNickname = in.readString();
		this.mPortrait = in.readString();
		this.mCompanyName = in.readString();
		this.mReason = in.readString();
		this.mReqId = in.readString();
		this.mAuthType = in.readInt();
	}
	
	public static final Parcelable.Creator<FriendAddMessageJex> CREATOR = new Parcelable.Creator<FriendAddMessageJex>() {
		@Override
		public FriendAddMessageJex createFromParcel(Parcel source) {
			return new FriendAddMessageJex(source);
		}
		
		@Override
		public FriendAddMessageJex[] newArray(int size) {
			return new FriendAddMessageJex[size];
		}
	};
}
