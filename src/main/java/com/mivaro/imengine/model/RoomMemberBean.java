/*
 * Links one member, by jid and nick plus two sort keys, to a room by roomJid, and carries that
 * record through a Parcel. writeToParcel and the Parcel constructor, reached through CREATOR,
 * handle the five strings in the same order.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群组成员实体
 */
public class RoomMemberBean extends BaseBean {

	/**
	 * All five fields are Strings and any of them may be null; a null written to a Parcel reads
	 * back as null.
	 */
	public String roomJid;
    public String jid;
    public String nick;
    public String nickCompareKey;
	public String nickCompareGroupKey;

	public RoomMemberBean() {
		super();
	}

	/**
	 * Order must match writeToParcel: roomJid, jid, nick, nickCompareKey, then
	 * nickCompareGroupKey.
	 */
	public RoomMemberBean(Parcel in) {
    	roomJid = in.readString();
		jid = in.readString();
        nick = in.readString();
        nickCompareKey = in.readString();
		nickCompareGroupKey = in.readString();
    }

	public String getJid() {
		return jid;
	}

	public String getNick() {
		return nick;
	}

	public String getNickCompareGroupKey() {
		return nickCompareGroupKey;
	}

	public String getNickCompareKey() {
        return nickCompareKey;
    }

	public String getRoomJid() {
        return roomJid;
    }

	public void setJid(String jid) {
		this.jid = jid;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setNickCompareGroupKey(String nickCompareGroupKey) {
		this.nickCompareGroupKey = nickCompareGroupKey;
	}

	public void setNickCompareKey(String nickCompareKey) {
		this.nickCompareKey = nickCompareKey;
	}

	public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

	@Override
	public String toString() {
		return "RoomMemberBean [mRoomJid=" + roomJid + ", mJid=" + jid + ", mNick=" + nick
                + ", mNickCompareKey=" + nickCompareKey + ", mNickCompareGroupKey="
                + nickCompareGroupKey + "]";
	}

	public static final Parcelable.Creator<RoomMemberBean> CREATOR = new Parcelable.Creator<RoomMemberBean>() {
		@Override
		public RoomMemberBean createFromParcel(Parcel in) {
			return new RoomMemberBean(in);
		}

		@Override
		public RoomMemberBean[] newArray(int size) {
			return new RoomMemberBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Sets the Parcel layout that the constructor above reads back field for field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(roomJid);
		dest.writeString(jid);
		dest.writeString(nick);
        dest.writeString(nickCompareKey);
		dest.writeString(nickCompareGroupKey);
    }

}
