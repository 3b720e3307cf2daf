/*
 * Models an invitation to watch a live broadcast: room id and number, subject, creator id and
 * display name, and start and end times. JSON parsing and toJsonBody share the short keys rId, rN,
 * s, ctr, ctrN, st and et. The Parcel write and the Parcel constructor carry the same seven fields
 * in one order after the superclass state. The digest is a localized invitation line built only
 * from the creator's display name.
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
 * 直播邀请分享消息扩展体
 *
 */
public class LiveInviteShareMessageJex extends MessageJex {

	/**
	 * Logger的tag标签
	 */
	public static final String LIVE_INVITE_TAG = LiveInviteShareMessageJex.class.getSimpleName();
	
	public String mRoomId;
	
	public String mRoomNumber;

	public String mSubject;
	
	public String mCreator;
	
	public String mCreatorName;
	
	public long mStartTime;
	
	public long mEndTime;
	
	/**
	 * Returns null on invalid JSON. Absent keys leave empty strings and times of 0, so a start
	 * time of 0 cannot be told apart from a missing "st".
	 */
	public static LiveInviteShareMessageJex parseMessageJexFromJsonBody(String jsonBody){
		LogX.i(LIVE_INVITE_TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
		LiveInviteShareMessageJex messageJex = new LiveInviteShareMessageJex();
		try {
			JSONObject jsonObject = new JSONObject(jsonBody);
			messageJex.setRoomId(jsonObject.optString("rId"));
			messageJex.setRoomNumber(jsonObject.optString("rN"));
			messageJex.setSubject(jsonObject.optString("s"));
			messageJex.setCreator(jsonObject.optString("ctr"));
			messageJex.setCreatorName(jsonObject.optString("ctrN"));
			messageJex.setStartTime(jsonObject.optLong("st"));
			messageJex.setEndTime(jsonObject.optLong("et"));
		} catch (JSONException e) {
			LogX.e(LIVE_INVITE_TAG, e);
			return null;
		}
		return messageJex;
	}
	
	public String getCreator() {
		return mCreator;
	}
	
	public String getCreatorName() {
		return mCreatorName;
	}
	
	public long getEndTime() {
		return mEndTime;
	}
	
	@Override
	public String getMessageDigest() {
		// Uses only mCreatorName. After parsing a body without "ctrN" the name is empty, so it is
		// left blank in the formatted string; a null set through setCreatorName would print as
		// "null".
		return ProtocolEngine.getContext().getString(R.string.format_invite_you_watch_live, mCreatorName);
	}
	
	@Override
	public int getMessageType() {
		// Constant type code, independent of the fields.
		return 86;
	}
	
	public String getRoomId() {
		return mRoomId;
	}
	
	public String getRoomNumber() {
		return mRoomNumber;
	}
	
	public long getStartTime() {
		return mStartTime;
	}
	
	public String getSubject() {
		return mSubject;
	}
	
	public void setCreator(String creator) {
		mCreator = creator;
	}
	
	public void setCreatorName(String creatorName) {
		mCreatorName = creatorName;
	}
	
	public void setEndTime(long endTime) {
		mEndTime = endTime;
	}
	
	public void setRoomId(String roomId) {
		mRoomId = roomId;
	}
	
	public void setRoomNumber(String roomNumber) {
		mRoomNumber = roomNumber;
	}
	
	public void setStartTime(long startTime) {
		mStartTime = startTime;
	}
	
	public void setSubject(String subject) {
		mSubject = subject;
	}
	
	@Override
	public String toJsonBody() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// putOpt omits null strings, so unset text fields vanish from the JSON. The two long
			// times are boxed and always written, 0 included.
			jsonObject.putOpt("rId", mRoomId);
			jsonObject.putOpt("rN", mRoomNumber);
			jsonObject.putOpt("s", mSubject);
			jsonObject.putOpt("ctr", mCreator);
			jsonObject.putOpt("ctrN", mCreatorName);
			jsonObject.putOpt("st", mStartTime);
			jsonObject.putOpt("et", mEndTime);
		} catch (JSONException e) {
			LogX.e(LIVE_INVITE_TAG, e);
			jsonObject = null;
		}
		return jsonObject == null ? null : jsonObject.toString();
	}
	
	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("LiveInviteShareMessageJex{");
		sb.append("mRoomId='").append(mRoomId).append('\'');
		sb.append(", mRoomNumber='").append(mRoomNumber).append('\'');
		sb.append(", mSubject='").append(mSubject).append('\'');
		sb.append(", mCreator='").append(mCreator).append('\'');
		sb.append(", mCreatorName='").append(mCreatorName).append('\'');
		sb.append(", mStartTime=").append(mStartTime);
		sb.append(", mEndTime=").append(mEndTime);
		sb.append('}');
		return sb.toString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass data must come first, and the field order and types must stay equal to
		// the Parcel constructor: five strings, then start time, then end time.
		super.writeToParcel(dest, flags);
		dest.writeString(mRoomId);
		dest.writeString(mRoomNumber);
		dest.writeString(mSubject);
		dest.writeString(mCreator);
		dest.writeString(mCreatorName);
		dest.writeLong(mStartTime);
		dest.writeLong(mEndTime);
	}

	public LiveInviteShareMessageJex() {
		super();
	}
	
	public LiveInviteShareMessageJex(Parcel in) {
		super(in);
		this.mRoomId = in.readString();
		this.mRoomNumber = in.readString();
		this.mSubject = in.readString();
		this.mCreator = in.readString();
		this.mCreatorName = in.readString();
		this.mStartTime = in.readLong();
		this.mEndTime = in.readLong();
	}
	
	/**
	 * CREATOR lets Android rebuild the object from a Parcel through the Parcel constructor, and
	 * allocate arrays of it.
	 */
	public static final Parcelable.Creator<LiveInviteShareMessageJex> CREATOR = new Parcelable.Creator<LiveInviteShareMessageJex>() {
		@Override
		public LiveInviteShareMessageJex createFromParcel(Parcel source) {
			return new LiveInviteShareMessageJex(source);
		}
		
		@Override
		public LiveInviteShareMessageJex[] newArray(int size) {
			return new LiveInviteShareMessageJex[size];
		}
	};
}
