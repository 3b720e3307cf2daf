/*
 * Holds a room's subject, id and image value as a Parcelable bean. Its Parcel constructor and
 * writeToParcel move the three strings in the same order, so an instance survives a round trip
 * between components.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class MucUpdateRoomImageEntity extends ProtocolEntity implements Parcelable {
	public String subject;
	public String roomId;
	public String roomImage;

	public MucUpdateRoomImageEntity() {
		super();
	}

	public String getRoomId() {
		return roomId;
	}

	public String getRoomImage() {
		return roomImage;
	}

	public String getSubject() {
		return subject;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setRoomImage(String roomImage) {
		this.roomImage = roomImage;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}


	@Override
	public String toString() {
		// Prints a bare comma-separated list without the class name; a null field shows as the
		// text null through String.format.
		return String.format("mSubject=%s, mRoomId=%s, mRoomImage=%s",
				subject, roomId, roomImage);
	}

	/**
	 * The read order must mirror writeToParcel: subject, then roomId, then roomImage.
	 */
	public MucUpdateRoomImageEntity(Parcel in) {
		subject = in.readString();
		roomId = in.readString();
		roomImage = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(subject);
		dest.writeString(roomId);
		dest.writeString(roomImage);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<MucUpdateRoomImageEntity> CREATOR = new Creator<MucUpdateRoomImageEntity>()         {
		@Override
		public MucUpdateRoomImageEntity createFromParcel(Parcel in) {
			return new MucUpdateRoomImageEntity(in);
		}

		@Override
		public MucUpdateRoomImageEntity[] newArray(int size) {
			return new MucUpdateRoomImageEntity[size];
		}
	};
}
