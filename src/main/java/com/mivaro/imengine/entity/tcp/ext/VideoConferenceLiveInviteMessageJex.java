/*
 * Holds an invitation to watch a live video conference: room id and number, subject, creator,
 * creator name and start time. It converts the invitation between a short-key JSON body, an
 * Android Parcel and a log string. The JSON keys match the room invite class but have no reason or
 * end-time keys. The Parcel constructor must read the fields in the order writeToParcel writes
 * them, after the MessageJex part.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoConferenceLiveInviteMessageJex extends MessageJex {

	public static final String TAG = VideoConferenceLiveInviteMessageJex.class.getSimpleName();
	// rId
	public String roomId;
	// rN
	public String roomNumber;
	// s
	public String subject;
	// ctr
	public String creator;
	// ctrN
	public String creatorName;
	// st
	public long startDate;

	@Override
	public String getMessageDigest() {
		// Uses the same invite string resource as the room invite class, filled with creatorName;
		// the context comes from ProtocolEngine when this is called.
		return ProtocolEngine.getContext().getString(R.string.format_invite_you_watch_live, creatorName);
	}

	@Override
	public int getMessageType() {
		// Type code for this message kind; it differs from the other classes here, including the
		// room invite's 44.
		return 73;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Returns null when jsonBody is not valid JSON, and logs the exception instead of throwing it.
	 */
	public static VideoConferenceLiveInviteMessageJex parseMessageJexFromJsonBody(String jsonBody) {
		LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
		VideoConferenceLiveInviteMessageJex messageJex = new VideoConferenceLiveInviteMessageJex();

		try {
			JSONObject jsonObject = new JSONObject(jsonBody);
			messageJex.setRoomId(jsonObject.optString("rId"));
			messageJex.setRoomNumber(jsonObject.optString("rN"));
			messageJex.setSubject(jsonObject.optString("s"));
			// No isNull check guards these keys, so a missing ctr or ctrN becomes an empty string
			// rather than staying null.
			messageJex.setCreator(jsonObject.optString("ctr"));
			messageJex.setCreatorName(jsonObject.optString("ctrN"));
			// optLong falls back to 0, so a body without st leaves a start time of 0.
			messageJex.setStartDate(jsonObject.optLong("st"));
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
			// putOpt skips null strings, so unset fields do not appear in the body. startDate is
			// boxed and always written.
			jsonObject.putOpt("rId", roomId);
			jsonObject.putOpt("rN", roomNumber);
			jsonObject.putOpt("s", subject);
			jsonObject.putOpt("ctr", creator);
			jsonObject.putOpt("ctrN", creatorName);
			jsonObject.putOpt("st", startDate);
			jsonBody = jsonObject.toString();
		} catch (JSONException e) {
			LogX.e(TAG, e);
		}

		return jsonBody;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("VideoConferenceLiveInviteMessageJex{");
		builder.append("mRoomId='").append(roomId).append('\'');
		builder.append(", mRoomNumber='").append(roomNumber).append('\'');
		builder.append(", mSubject='").append(subject).append('\'');
		builder.append(", mCreator='").append(creator).append('\'');
		builder.append(", mCreatorName='").append(creatorName).append('\'');
		builder.append(", mStartDate=").append(startDate);
		builder.append('}');
		return builder.toString();
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomNumber() {
		return roomNumber;
	}

	public void setRoomNumber(String roomNumber) {
		this.roomNumber = roomNumber;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public VideoConferenceLiveInviteMessageJex() {}

	/**
	 * Reads strings and then the long in the order writeToParcel uses, after the parent fields
	 * read by super.
	 */
	public VideoConferenceLiveInviteMessageJex(Parcel source) {
		super(source);
		roomId = source.readString();
		roomNumber = source.readString();
		subject = source.readString();
		creator = source.readString();
		creatorName = source.readString();
		startDate = source.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent part must be written first to match super(source) in the Parcel constructor.
		super.writeToParcel(dest, flags);
		dest.writeString(roomId);
		dest.writeString(roomNumber);
		dest.writeString(subject);
		dest.writeString(creator);
		dest.writeString(creatorName);
		dest.writeLong(startDate);
	}

	/**
	 * Android uses this to rebuild instances from a Parcel; createFromParcel calls the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<VideoConferenceLiveInviteMessageJex> CREATOR = new Parcelable.Creator<VideoConferenceLiveInviteMessageJex>() {

		@Override
		public VideoConferenceLiveInviteMessageJex createFromParcel(Parcel source) {
			return new VideoConferenceLiveInviteMessageJex(source);
		}

		@Override
		public VideoConferenceLiveInviteMessageJex[] newArray(int size) {
			return new VideoConferenceLiveInviteMessageJex[size];
		}
	};

}
