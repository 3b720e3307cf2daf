/*
 * Carries the details of a room authority transfer as a mutable bean that can be passed between
 * components through Android's Parcel: room and subject, initiator and member identity and
 * nickname, sequence, time and message id. The Parcel constructor and writeToParcel must agree
 * field by field. Strings and longs are written in one fixed order and read back in that same
 * order. CREATOR is the hook Android uses to rebuild instances from a Parcel.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class MucTransferAuthorityEntity extends ProtocolEntity implements Parcelable {
	public String subject;
	public String roomId;
	public String initiatorJid;
	public String initiatorNickname;
	public String memberJid;
	public String memberNickname;
	/**
	 * seq and timestamp are primitives, so an instance built by the no-arg constructor holds 0 in
	 * both until a setter runs, never null.
	 */
	public long   seq;
	public long   timestamp;
	public String msgId;

	public MucTransferAuthorityEntity() {
		super();
	}

	public String getInitiatorJid() {
		return initiatorJid;
	}

	public String getInitiatorNickname() {
		return initiatorNickname;
	}

	public String getMemberJid() {
		return memberJid;
	}

	public String getMemberNickname() {
		return memberNickname;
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

	public void setMemberJid(String memberJid) {
		this.memberJid = memberJid;
	}

	public void setMemberNickname(String memberNickname) {
		this.memberNickname = memberNickname;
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
		return "MucTransferAuthorityEntity{" +
				"mSubject='" + subject + '\'' +
				", mRoomId='" + roomId + '\'' +
				", mInitiatorJid='" + initiatorJid + '\'' +
				", mInitiatorNickname='" + initiatorNickname + '\'' +
				", mMemberJid='" + memberJid + '\'' +
				", mMemberNickname='" + memberNickname + '\'' +
				", mSeq=" + seq +
				", mTimestamp=" + timestamp +
				", mMsgId='" + msgId + '\'' +
				'}';
	}

	/**
	 * Reads in exactly the order writeToParcel writes: six strings, two longs, then msgId. Moving
	 * or adding a field on only one side shifts every later read and garbles the values. A string
	 * written as null comes back as null.
	 */
	public MucTransferAuthorityEntity(Parcel in) {
		subject = in.readString();
		roomId = in.readString();
		initiatorJid = in.readString();
		initiatorNickname = in.readString();
		memberJid = in.readString();
		memberNickname = in.readString();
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
		dest.writeString(memberJid);
		dest.writeString(memberNickname);
		dest.writeLong(seq);
		dest.writeLong(timestamp);
		dest.writeString(msgId);
	}

	@Override
	public int describeContents() {
		// Zero declares that the parcel holds no file descriptors, which matches what is written
		// here: only strings and longs.
		return 0;
	}

	/**
	 * Android looks up this public static field by name when unmarshalling, so it must keep the
	 * name CREATOR.
	 */
	public static final Creator<MucTransferAuthorityEntity> CREATOR = new Creator<MucTransferAuthorityEntity>()         {
		@Override
		public MucTransferAuthorityEntity createFromParcel(Parcel in) {
			return new MucTransferAuthorityEntity(in);
		}

		@Override
		public MucTransferAuthorityEntity[] newArray(int size) {
			return new MucTransferAuthorityEntity[size];
		}
	};
}
