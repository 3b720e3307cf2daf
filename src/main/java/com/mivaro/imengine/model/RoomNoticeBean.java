/*
 * Holds one room notice, made up of ids, a title and body, a long date, a read flag and a
 * modifier, and carries it through a Parcel. writeToParcel and the Parcel constructor, reached
 * through CREATOR, list the eight fields in one shared order, with the read flag encoded as an
 * int.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群公告消息实体
 */
public class RoomNoticeBean extends BaseBean {

	public String roomId;
    public String noticeId;
    public String userId;
    public String title;
    public String content;
    public long   date;
    public boolean readStatus;
    public String modifier;

    public RoomNoticeBean() {
		super();
	}

    /**
     * Reads the eight fields in the order writeToParcel writes them; swapping two String reads
     * would fail silently, handing values to the wrong fields.
     */
    public RoomNoticeBean(Parcel in) {
        roomId = in.readString();
        noticeId = in.readString();
        userId = in.readString();
        title = in.readString();
        content = in.readString();
        date = in.readLong();
        // Only an int of exactly 1 reads back as read; 0 or any other value gives false.
        readStatus = (in.readInt() == 1);
        modifier = in.readString();
    }

	public String getContent() {
		return content;
	}

	public long getDate() {
		return date;
	}

	public String getModifier() {
		return modifier;
	}

	public String getNoticeId() {
		return noticeId;
	}

	/**
	 * Boolean getter named with get rather than is; callers use getReadStatus.
	 */
	public boolean getReadStatus() {
		return readStatus;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getTitle() {
		return title;
	}

	public String getUserId() {
		return userId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public void setReadStatus(boolean readStatus) {
		this.readStatus = readStatus;
	}

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

	public void setUserId(String userId) {
		this.userId = userId;
	}

    @Override
    public String toString() {
        // date prints through %d as a raw long and readStatus through %b; null strings print as
        // null.
        return String.format("RoomId=%s NoticeId=%s UserId=%s Title=%s Content=%s Date=%d ReadStatus=%b Modifier=%s", roomId, noticeId, userId, title, content, date, readStatus, modifier);
    }

	public static final Parcelable.Creator<RoomNoticeBean> CREATOR = new Parcelable.Creator<RoomNoticeBean>() {
		@Override
		public RoomNoticeBean createFromParcel(Parcel in) {
			return new RoomNoticeBean(in);
		}

		@Override
		public RoomNoticeBean[] newArray(int size) {
			return new RoomNoticeBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order mirrors the Parcel constructor; the read flag goes out as 1 or 0 to match its
	 * comparison with 1.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(roomId);
        dest.writeString(noticeId);
        dest.writeString(userId);
        dest.writeString(title);
		dest.writeString(content);
        dest.writeLong(date);
        dest.writeInt(readStatus ? 1 : 0);
		dest.writeString(modifier);
        }

}
