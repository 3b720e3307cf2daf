/*
 * Describes a room subject change as a Parcelable bean, with who made it, its sequence, time and
 * message id. The layout is five strings and two longs. writeToParcel serializes them in
 * declaration order and the Parcel constructor reads them back in that same order. CREATOR is what
 * Android calls to rebuild instances.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class MucUpdateSubjectEntity extends ProtocolEntity implements Parcelable {
	public String subject;
	public String roomId;
	public String initiatorJid;
	public String initiatorNickname;
	/**
	 * Both primitives hold 0 until set, so an entity filled only by the no-arg constructor and
	 * some setters still reports numeric values for them.
	 */
	public long   seq;
	public long   timestamp;
	public String msgId;

	public MucUpdateSubjectEntity() {
		super();
	}

	public String getInitiatorJid() {
		return initiatorJid;
	}

	public String getInitiatorNickname() {
		return initiatorNickname;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getRoomId() {
		return roomId;
	}

	public long getSeq() {
		return seq;
	}

	public String getSubject() {
		return subject;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setInitiatorJid(String initiatorJid) {
		this.initiatorJid = initiatorJid;
	}

	public void setInitiatorNickname(String initiatorNickname) {
		this.initiatorNickname = initiatorNickname;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setSeq(long seq) {
		this.seq = seq;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		return "MucUpdateSubjectEntity{" +
				"mSubject='" + subject + '\'' +
				", mRoomId='" + roomId + '\'' +
				", mInitiatorJid='" + initiatorJid + '\'' +
				", mInitiatorNickname='" + initiatorNickname + '\'' +
				", mSeq=" + seq +
				", mTimestamp=" + timestamp +
				", mMsgId='" + msgId + '\'' +
				'}';
	}

	/**
	 * Each read consumes the next value in the parcel, so the sequence here (four strings, two
	 * longs, then msgId) has to match writeToParcel exactly. Reading a long where a string was
	 * written misaligns everything after it.
	 */
	public MucUpdateSubjectEntity(Parcel in) {
		subject = in.readString();
		roomId = in.readString();
		initiatorJid = in.readString();
		initiatorNickname = in.readString();
		seq = in.readLong();
		timestamp = in.readLong();
		msgId = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(subject);
		dest.writeString(roomId);
		dest.writeString(initiatorJid);
		dest.writeString(initiatorNickname);
		dest.writeLong(seq);
		dest.writeLong(timestamp);
		dest.writeString(msgId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Required by the Parcelable contract under this exact name. newArray only allocates an empty
	 * array of the requested size.
	 */
	public static final Creator<MucUpdateSubjectEntity> CREATOR = new Creator<MucUpdateSubjectEntity>()         {
		@Override
		public MucUpdateSubjectEntity createFromParcel(Parcel in) {
			return new MucUpdateSubjectEntity(in);
		}

		@Override
		public MucUpdateSubjectEntity[] newArray(int size) {
			return new MucUpdateSubjectEntity[size];
		}
	};
}
