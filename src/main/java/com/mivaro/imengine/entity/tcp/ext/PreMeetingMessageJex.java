/*
 * Holds a meeting notice (id, subject, type, mode, room type, number, creator, time range, status
 * and countdown) that travels as a typed message extension. parseMessageJexFromJsonBody fills it
 * from a JSON body with short keys, and toJsonBody writes those same keys, so a key renamed in one
 * place must be renamed in the other. writeToParcel and the Parcel constructor move the same
 * twelve fields after the superclass part, in one fixed order. getMessageDigest returns only a
 * bracketed localized label.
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

/**
 * 会议开始前提醒消息
 *
 */
public class PreMeetingMessageJex extends MessageJex {

	public static final String TAG = PreMeetingMessageJex.class.getSimpleName();

	/**
	 * These are the values expected in meetingStatus. The parser stores whatever integer mst holds
	 * without checking it against this range.
	 */
	public static final int MEETING_STATUS_PRE_CREATION = 0;
	public static final int MEETING_STATUS_ABOUT_TO_START = 1;
	public static final int MEETING_STATUS_UPDATE = 2;
	public static final int MEETING_STATUS_CANCEL = 3;

	// 会议ID
	public String meetingId;

	// 会议主题
	public String subject;

	// 会议类型
	public int type;

	// 应用模式
	public int mode;

	// 容量类型
	public int roomType;

	// 会议号
	public String meetingNumber;

	// 会议创建者
	public String creator;

	// 会议创建者昵称
	public String creatorName;

	// 开始时间
	public long startTime;

	// 结束时间
	public long endTime;

	// 会议状态(0 预创建,1 即将开始,2 更新,3 取消)
	public int meetingStatus;

	// 会议提醒时间
	public int countdown = -1;

	public PreMeetingMessageJex() {
		super();
	}

	/**
	 * 解析Jex实例（由TCP发送、接收使用）
	 *
	 * @param jsonString Jex json体
	 *
	 * @return Jex 实例
	 */
	public static PreMeetingMessageJex parseMessageJexFromJsonBody(String jsonString) {

		LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonString);

		PreMeetingMessageJex preMeetingMessageJex = new PreMeetingMessageJex();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// Absent keys give defaults and are not treated as errors: an empty string for mId, s,
			// mN, ctr and ctrN, and 0 for tp, md, rt, st, et and mst.
			preMeetingMessageJex.setMeetingId(jsonObject.optString("mId"));
			preMeetingMessageJex.setSubject(jsonObject.optString("s"));
			preMeetingMessageJex.setType(jsonObject.optInt("tp"));
			preMeetingMessageJex.setMode(jsonObject.optInt("md"));
			preMeetingMessageJex.setRoomType(jsonObject.optInt("rt"));
			preMeetingMessageJex.setMeetingNumber(jsonObject.optString("mN"));
			preMeetingMessageJex.setCreator(jsonObject.optString("ctr"));
			preMeetingMessageJex.setCreatorName(jsonObject.optString("ctrN"));
			preMeetingMessageJex.setStartTime(jsonObject.optLong("st"));
			preMeetingMessageJex.setEndTime(jsonObject.optLong("et"));
			preMeetingMessageJex.setMeetingStatus(jsonObject.optInt("mst"));
			// isNull covers both a missing cd and "cd":null, and in both cases countdown keeps -1.
			// For {"cd":15}, countdown becomes 15.
			if (!jsonObject.isNull("cd")) {
				preMeetingMessageJex.setCountdown(jsonObject.optInt("cd"));
			}
			return preMeetingMessageJex;
		} catch (JSONException e) {
			LogX.e(TAG, e);
		}
		// Reached only after a JSONException from malformed input. The error is logged and null is
		// returned, so callers must check for null.
		return null;
	}

	@Override
	public String toJsonBody() {
		String reStr = null;
		try {
			JSONObject jsonObject = new JSONObject();
			// putOpt drops null values, so a null meetingId, subject, meetingNumber, creator or
			// creatorName is left out, while every numeric field is always present.
			jsonObject.putOpt("mId", meetingId);
			jsonObject.putOpt("s", subject);
			jsonObject.putOpt("tp", type);
			jsonObject.putOpt("md", mode);
			jsonObject.putOpt("rt", roomType);
			jsonObject.putOpt("mN", meetingNumber);
			jsonObject.putOpt("ctr", creator);
			jsonObject.putOpt("ctrN", creatorName);
			jsonObject.putOpt("st", startTime);
			jsonObject.putOpt("et", endTime);
			jsonObject.putOpt("mst", meetingStatus);
			// Always emitted, so the default -1 is sent as "cd":-1. Parsing that body back yields
			// -1, which keeps round trips stable.
			jsonObject.putOpt("cd", countdown);
			reStr = jsonObject.toString();
		} catch (JSONException e) {
			LogX.e(TAG, e);
		}
		// Stays null if building the JSON threw, since that error is only logged.
		return reStr;
	}

	@Override
	public String toString() {
		return "PreMeetingMessageJex{" + "mMeetingId='" + meetingId + '\'' + ", mSubject='" + subject + '\'' + ", mType=" + type + ", mMode=" + mode + ", mRoomType="
				+ roomType + ", mMeetingNumber='" + meetingNumber + '\'' + ", mCreator='" + creator + '\'' + ", mCreatorName='" + creatorName + '\'' + ", mStartTime="
				+ startTime + ", mEndTime=" + endTime + ", mMeetingStatus=" + meetingStatus + ", mCountdown=" + countdown + '}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Superclass data goes first, and then the fields in the order string, string, three ints,
		// three strings, two longs, two ints. The Parcel constructor reads in exactly this order.
		super.writeToParcel(dest, flags);
		dest.writeString(meetingId);
		dest.writeString(subject);
		dest.writeInt(type);
		dest.writeInt(mode);
		dest.writeInt(roomType);
		dest.writeString(meetingNumber);
		dest.writeString(creator);
		dest.writeString(creatorName);
		dest.writeLong(startTime);
		dest.writeLong(endTime);
		dest.writeInt(meetingStatus);
		dest.writeInt(countdown);
	}

	public PreMeetingMessageJex(Parcel in) {
		// Must mirror writeToParcel step by step. Swapping any two reads of different types would
		// shift every later value.
		super(in);
		meetingId = in.readString();
		subject = in.readString();
		type = in.readInt();
		mode = in.readInt();
		roomType = in.readInt();
		meetingNumber = in.readString();
		creator = in.readString();
		creatorName = in.readString();
		startTime = in.readLong();
		endTime = in.readLong();
		meetingStatus = in.readInt();
		countdown = in.readInt();
	}

	public static final Parcelable.Creator<PreMeetingMessageJex> CREATOR = new Parcelable.Creator<PreMeetingMessageJex>() {
		@Override
		public PreMeetingMessageJex createFromParcel(Parcel in) {
			return new PreMeetingMessageJex(in);
		}

		@Override
		public PreMeetingMessageJex[] newArray(int size) {
			return new PreMeetingMessageJex[size];
		}
	};

	public String getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getRoomType() {
		return roomType;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public String getMeetingNumber() {
		return meetingNumber;
	}

	public void setMeetingNumber(String meetingNumber) {
		this.meetingNumber = meetingNumber;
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

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getMeetingStatus() {
		return meetingStatus;
	}

	public void setMeetingStatus(int meetingStatus) {
		this.meetingStatus = meetingStatus;
	}

	public int getCountdown() {
		return countdown;
	}

	public void setCountdown(int countdown) {
		this.countdown = countdown;
	}

	@Override
	public int getMessageType() {
		return 87;
	}

	@Override
	public String getMessageDigest() {
		Context context = ProtocolEngine.getContext();
		StringBuilder stringBuilder = new StringBuilder();
		// The context is used directly, so ProtocolEngine must already hold one, or this call
		// throws.
		stringBuilder.append("[").append(context.getString(R.string.schedule_meeting)).append("]");
		return stringBuilder.toString();
	}
}
