/*
 * Holds a room notice (id, number, subject, creator, start and end times, status and countdown)
 * that travels as a typed message extension. parseMessageJexFromJsonBody reads it from a JSON body
 * with short keys, and toJsonBody writes the same keys back, so the two key lists must change
 * together. writeToParcel and the Parcel constructor copy the same fields after the superclass
 * part, and both must keep one order. getMessageDigest gives a bracketed localized label for
 * previews and shows no field values.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class PreLiveMessageJex extends MessageJex {

	public static final String TAG = PreLiveMessageJex.class.getSimpleName();

	/**
	 * These are the values expected in roomStatus, but parsing never checks them, so any integer
	 * in the JSON is kept as it is.
	 */
	public static final int ROOM_STATUS_PRE_CREATION = 0;
	public static final int ROOM_STATUS_ABOUT_TO_START = 1;
	public static final int ROOM_STATUS_UPDATE = 2;
	public static final int ROOM_STATUS_CANCEL = 3;

	public String roomId;
	public String roomNumber;
	public String subject;
	public String creator;
	public String creatorName;
	public long startDate;
	public long endDate;
	public int roomStatus; // 0 预创建,1 即将开始,2 更新,3 取消
	/**
	 * Stays -1 when the body has no cd key or has cd set to JSON null, so -1 means no countdown
	 * was sent.
	 */
	public int countdown = -1; // 提醒时间

	public PreLiveMessageJex() {
		super();
	}

	/**
	 * 解析Jex实例（由TCP发送、接收使用）
	 *
	 * @param jsonString Jex json体
	 *
	 * @return Jex 实例
	 */
	public static PreLiveMessageJex parseMessageJexFromJsonBody(String jsonString) {
		LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonString);
		PreLiveMessageJex preLiveMessageJex = new PreLiveMessageJex();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// A missing key gives a default instead of an error: an empty string for text and 0
			// for numbers. A body of {} therefore gives status 0 and start and end times of 0.
			preLiveMessageJex.setRoomId(jsonObject.optString("rId"));
			preLiveMessageJex.setRoomNumber(jsonObject.optString("rN"));
			preLiveMessageJex.setSubject(jsonObject.optString("s"));
			preLiveMessageJex.setCreator(jsonObject.optString("ctr"));
			preLiveMessageJex.setCreatorName(jsonObject.optString("ctrN"));
			preLiveMessageJex.setStartDate(jsonObject.optLong("st"));
			preLiveMessageJex.setEndDate(jsonObject.optLong("et"));
			preLiveMessageJex.setRoomStatus(jsonObject.optInt("rst"));
			// isNull is true both for an absent key and for an explicit null, so either case keeps
			// the default of -1, while {"cd":10} sets it to 10.
			if (!jsonObject.isNull("cd")) {
				preLiveMessageJex.setCountdown(jsonObject.optInt("cd"));
			}
			return preLiveMessageJex;
		} catch (JSONException e) {
			LogX.e(TAG, e);
		}
		// Malformed JSON is only logged, and the caller gets null rather than a half-filled
		// object.
		return null;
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

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public int getRoomStatus() {
		return roomStatus;
	}

	public void setRoomStatus(int roomStatus) {
		this.roomStatus = roomStatus;
	}

	public int getCountdown() {
		return countdown;
	}

	public void setCountdown(int countdown) {
		this.countdown = countdown;
	}

	@Override
	public int getMessageType() {
		return 85;
	}

	@Override
	public String toJsonBody() {
		String reStr = null;
		try {
			JSONObject jsonObject = new JSONObject();
			// putOpt skips null values, so a null string field leaves its key out of the body,
			// while the numeric fields are always written.
			jsonObject.putOpt("rId", roomId);
			jsonObject.putOpt("rN", roomNumber);
			jsonObject.putOpt("s", subject);
			jsonObject.putOpt("ctr", creator);
			jsonObject.putOpt("ctrN", creatorName);
			jsonObject.putOpt("st", startDate);
			jsonObject.putOpt("et", endDate);
			jsonObject.putOpt("rst", roomStatus);
			// Written even when it is -1, so a body parsed without cd comes back out as "cd":-1.
			jsonObject.putOpt("cd", countdown);
			reStr = jsonObject.toString();
		} catch (JSONException e) {
			LogX.e(TAG, e);
		}
		return reStr;
	}

	@Override
	public String toString() {
		return "PreLiveMessageJex{" + "mRoomId='" + roomId + '\'' + ", mRoomNumber='" + roomNumber + '\'' + ", mSubject='" + subject + '\''
				+ ", mCreator='" + creator + '\'' + ", mCreatorName='" + creatorName + '\'' + ", mStartDate=" + startDate + ", mEndDate" + endDate + ", mRoomStatus"
				+ roomStatus + ", mCountdown" + countdown + '}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass writes first, and the Parcel constructor calls super(in) first to match.
		// The field order and types below must equal the read order, or every later field is read
		// from the wrong place.
		super.writeToParcel(dest, flags);
		dest.writeString(roomId);
		dest.writeString(roomNumber);
		dest.writeString(subject);
		dest.writeString(creator);
		dest.writeString(creatorName);
		dest.writeLong(startDate);
		dest.writeLong(endDate);
		dest.writeInt(roomStatus);
		dest.writeInt(countdown);
	}

	public PreLiveMessageJex(Parcel in) {
		super(in);
		roomId = in.readString();
		roomNumber = in.readString();
		subject = in.readString();
		creator = in.readString();
		creatorName = in.readString();
		startDate = in.readLong();
		endDate = in.readLong();
		roomStatus = in.readInt();
		countdown = in.readInt();
	}

	public static final Parcelable.Creator<PreLiveMessageJex> CREATOR = new Parcelable.Creator<PreLiveMessageJex>() {
		@Override
		public PreLiveMessageJex createFromParcel(Parcel in) {
			return new PreLiveMessageJex(in);
		}

		@Override
		public PreLiveMessageJex[] newArray(int size) {
			return new PreLiveMessageJex[size];
		}
	};

	@Override
	public String getMessageDigest() {
		Context context = ProtocolEngine.getContext();
		StringBuilder stringBuilder = new StringBuilder();
		// The context is used directly, so ProtocolEngine must hold one before a digest is built.
		stringBuilder.append("[").append(context.getString(R.string.live_reserve)).append("]");
		return stringBuilder.toString();
	}
}
