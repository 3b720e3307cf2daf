/*
 * Holds the fields of an invitation to a live room and moves them between a short-key JSON body,
 * an Android Parcel and a log string. parseMessageJexFromJsonBody builds an instance from the JSON
 * body, and toJsonBody writes it back under the same keys. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order, after the MessageJex part.
 * getMessageDigest builds the preview text from the creator's name, using the app context held by
 * ProtocolEngine.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class VRoomInviteMessageJex extends MessageJex{

	/**
	 * Tag passed to every LogX call in this class.
	 */
	public static final String TAG = VRoomInviteMessageJex.class.getSimpleName();
	// rId
	public String roomId;
	// rN
	public String roomNumber;
	// s
	public String subject;
	// r
	public String reason;
	// ctr
	public String creator;
	// ctrN
	public String creatorName;
	// st
	public long startDate;
	// et
	public long endDate;

	@Override
	public String getMessageDigest() {
		// Reads the context from ProtocolEngine each time it is called, so that context must
		// already be set; creatorName fills the format argument of the string resource.
		return ProtocolEngine.getContext().getString(R.string.format_invite_you_watch_live, creatorName);
	}

	@Override
	public int getMessageType() {
		// Fixed type code for this kind of message; it differs from the codes returned by the
		// other classes here (8, 73, 7, 12, 31).
		return 44;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Returns a filled instance, or null when jsonBody cannot be parsed as a JSON object; the
	 * JSONException is logged, not thrown.
	 */
	public static VRoomInviteMessageJex parseMessageJexFromJsonBody(String jsonBody) {
		LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
		VRoomInviteMessageJex messageJex = new VRoomInviteMessageJex();

		try {
			JSONObject jsonObject = new JSONObject(jsonBody);
			// optString falls back to an empty string for a missing key, so after a successful
			// parse these four fields are never null.
			messageJex.setRoomId(jsonObject.optString("rId"));
			messageJex.setRoomNumber(jsonObject.optString("rN"));
			messageJex.setSubject(jsonObject.optString("s"));
			messageJex.setReason(jsonObject.optString("r"));
			// isNull is true both for a missing key and for a JSON null. In either case creator,
			// creatorName, startDate and endDate keep their defaults (null or 0) instead of taking
			// the fallback value that optString or optLong would return.
			if (!jsonObject.isNull("ctr")) {
				messageJex.setCreator(jsonObject.optString("ctr"));
			}
			if (!jsonObject.isNull("ctrN")) {
				messageJex.setCreatorName(jsonObject.optString("ctrN"));
			}
			if (!jsonObject.isNull("st")) {
				messageJex.setStartDate(jsonObject.optLong("st"));
			}
			if (!jsonObject.isNull("et")) {
				messageJex.setEndDate(jsonObject.optLong("et"));
			}
			return messageJex;
		} catch (JSONException e) {
			LogX.e(TAG, e);
			return null;
		}
	}

	@Override
	public String toJsonBody() {
		// Stays null if building the object throws, so callers can receive null.
		String jsonBody = null;

		try {
			JSONObject jsonObject = new JSONObject();
			// putOpt skips null values, so an unset string field is left out of the body rather
			// than written as JSON null. The two long dates are boxed and always written, 0
			// included.
			jsonObject.putOpt("rId", roomId);
			jsonObject.putOpt("rN", roomNumber);
			jsonObject.putOpt("s", subject);
			jsonObject.putOpt("r", reason);
			jsonObject.putOpt("ctr", creator);
			jsonObject.putOpt("ctrN", creatorName);
			jsonObject.putOpt("st", startDate);
			jsonObject.putOpt("et", endDate);
			jsonBody = jsonObject.toString();
		} catch (JSONException e) {
			LogX.e(TAG, e);
		}

		return jsonBody;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("VRoomInviteMessageJex{");
		builder.append("mRoomId='").append(roomId).append('\'');
		builder.append(", mRoomNumber='").append(roomNumber).append('\'');
		builder.append(", mSubject='").append(subject).append('\'');
		builder.append(", mReason='").append(reason).append('\'');
		builder.append(", mCreator='").append(creator).append('\'');
		builder.append(", mCreatorName='").append(creatorName).append('\'');
		builder.append(", mStartDate=").append(startDate);
		builder.append(", mEndDate").append(endDate);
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

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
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

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public VRoomInviteMessageJex() {}

	/**
	 * Must read the fields in exactly the order writeToParcel writes them, after the MessageJex
	 * part that super consumes. If one side changes without the other, every later value is read
	 * from the wrong position.
	 */
	public VRoomInviteMessageJex(Parcel source) {
		super(source);
		roomId = source.readString();
		roomNumber = source.readString();
		subject = source.readString();
		reason = source.readString();
		creator = source.readString();
		creatorName = source.readString();
		startDate = source.readLong();
		endDate = source.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent fields go first so that super(source) in the Parcel constructor finds them at
		// the start.
		super.writeToParcel(dest, flags);
		dest.writeString(roomId);
		dest.writeString(roomNumber);
		dest.writeString(subject);
		dest.writeString(reason);
		dest.writeString(creator);
		dest.writeString(creatorName);
		dest.writeLong(startDate);
		dest.writeLong(endDate);
	}

	/**
	 * Android uses this to rebuild instances from a Parcel; createFromParcel delegates to the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<VRoomInviteMessageJex> CREATOR = new Parcelable.Creator<VRoomInviteMessageJex>() {
		@Override
		public VRoomInviteMessageJex createFromParcel(Parcel source) {
			return new VRoomInviteMessageJex(source);
		}

		@Override
		public VRoomInviteMessageJex[] newArray(int size) {
			return new VRoomInviteMessageJex[size];
		}
	};

}
