/*
 * Gathers what is known about one conversation session: its SessionBean, the last message,
 * sequence values, read region, last activity time, unread mention data, mention ids, a room
 * notice and a red-packet flag. Every field is public and is also exposed through a getter and a
 * setter. writeToParcel and the Parcel constructor exchange the fields in one shared order. Nested
 * beans use writeParcelable and readParcelable, the id list uses writeList and readArrayList, and
 * the boolean travels as an int.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.model.SessionBean;

import java.util.List;

/**
 * Declared final, so CREATOR and the Parcel constructor always build exactly this type.
 */
public final class MySessionItem extends ProtocolEntity implements Parcelable {
	public SessionBean       sessionBean;
	public MessageBean       lastMessage;
	public long              maxSequence;
	public String            readRegion;
	public long              lastActiveTime;
	public String            unreadAtSeqs;
	public long              startSeq;
	public long              endSeq;
	/**
	 * writeList writes each boxed value with a type tag and reads it back as the same boxed type,
	 * so Long elements return as Long.
	 */
	public List<Long>        atIds;
	public RoomNoticeBean    roomNoticeBean;
	public boolean           redPacket;

	public List<Long> getAtIds() {
		return atIds;
	}

	public long getEndSeq() {
		return endSeq;
	}

	public long getLastActiveTime() {
		return lastActiveTime;
	}

	public MessageBean getLastMessage() {
		return lastMessage;
	}

	public long getMaxSequence() {
		return maxSequence;
	}

	public String getReadRegion() {
		return readRegion;
	}

	public RoomNoticeBean getRoomNoticeBean() {
		return roomNoticeBean;
	}

	public SessionBean getSessionBean() {
		return sessionBean;
	}

	public long getStartSeq() {
		return startSeq;
	}

	public String getUnreadAtSeqs() {
		return unreadAtSeqs;
	}

	public boolean isRedPacket() {
		return redPacket;
	}

	public void setAtIds(List<Long> atIds) {
		this.atIds = atIds;
	}

	public void setEndSeq(long endSeq) {
		this.endSeq = endSeq;
	}

	public void setLastActiveTime(long lastActiveTime) {
		this.lastActiveTime = lastActiveTime;
	}

	public void setLastMessage(MessageBean lastMessage) {
		this.lastMessage = lastMessage;
	}

	public void setMaxSequence(long maxSequence) {
		this.maxSequence = maxSequence;
	}

	public void setReadRegion(String readRegion) {
		this.readRegion = readRegion;
	}

	public void setRedPacket(boolean redPacket) {
		this.redPacket = redPacket;
	}

	public void setRoomNoticeBean(RoomNoticeBean roomNoticeBean) {
		this.roomNoticeBean = roomNoticeBean;
	}

	public void setSessionBean(SessionBean sessionBean) {
		this.sessionBean = sessionBean;
	}

	public void setStartSeq(long startSeq) {
		this.startSeq = startSeq;
	}

	public void setUnreadAtSeqs(String unreadAtSeqs) {
		this.unreadAtSeqs = unreadAtSeqs;
	}

	@Override
	public String toString() {
		return "MySessionItem{" +
				"mSessionBean=" + sessionBean +
				", mLastMessage=" + lastMessage +
				", mMaxSequence=" + maxSequence +
				", mReadRegion='" + readRegion + '\'' +
				", mLastActiveTime=" + lastActiveTime +
				", mUnreadAtSeqs='" + unreadAtSeqs + '\'' +
				", mStartSeq=" + startSeq +
				", mEndSeq=" + endSeq +
				", mAtIds=" + atIds +
				", mRoomNoticeBean=" + roomNoticeBean +
				", mRedPacket=" + redPacket +
				'}';
	}

	public MySessionItem() {
	}

	public MySessionItem(Parcel in) {
		// Fields are read in the order writeToParcel writes them; adding a field on only one side
		// shifts every later read. Each nested bean is resolved with its own class loader, and a
		// bean written as null reads back as null.
		sessionBean = in.readParcelable(SessionBean.class.getClassLoader());
		lastMessage = in.readParcelable(MessageBean.class.getClassLoader());
		maxSequence = in.readLong();
		readRegion = in.readString();
		lastActiveTime = in.readLong();
		unreadAtSeqs = in.readString();
		startSeq = in.readLong();
		endSeq = in.readLong();
		// readArrayList returns an ArrayList, so any other List implementation set before writing
		// comes back as an ArrayList. A null list comes back as null.
		atIds = in.readArrayList(Long.class.getClassLoader());
		roomNoticeBean = in.readParcelable(RoomNoticeBean.class.getClassLoader());
		// Only the value 1 maps back to true. writeToParcel writes 1 or 0, so a round trip keeps
		// the flag.
		redPacket = in.readInt() == 1;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(sessionBean, flags);
		dest.writeParcelable(lastMessage, flags);
		dest.writeLong(maxSequence);
		dest.writeString(readRegion);
		dest.writeLong(lastActiveTime);
		dest.writeString(unreadAtSeqs);
		dest.writeLong(startSeq);
		dest.writeLong(endSeq);
		dest.writeList(atIds);
		dest.writeParcelable(roomNoticeBean, flags);
		dest.writeInt(redPacket ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<MySessionItem> CREATOR = new Creator<MySessionItem>() {
		@Override
		public MySessionItem createFromParcel(Parcel in) {
			return new MySessionItem(in);
		}

		@Override
		public MySessionItem[] newArray(int size) {
			return new MySessionItem[size];
		}
	};
}
