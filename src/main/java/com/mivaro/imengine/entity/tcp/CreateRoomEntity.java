/*
 * Carries a room's JID as a single string and moves it through a Parcel. writeToParcel and the
 * Parcel constructor each handle only that one string, and CREATOR builds instances from a parcel
 * through that constructor.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateRoomEntity extends ProtocolEntity {

    public String roomJid;

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    @Override
    public String toString() {
        // Produces "mRoomJid=" followed by the JID, or "mRoomJid=null" when it is unset.
        return String.format("mRoomJid=%s", roomJid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomJid);
    }

    public CreateRoomEntity() {
    }

    public static final Parcelable.Creator<CreateRoomEntity> CREATOR = new Parcelable.Creator<CreateRoomEntity>() {
        @Override
        public CreateRoomEntity createFromParcel(Parcel source) {
            return new CreateRoomEntity(source);
        }

        @Override
        public CreateRoomEntity[] newArray(int size) {
            return new CreateRoomEntity[size];
        }
    };

    public CreateRoomEntity(Parcel in) {
        // Matches the single writeString in writeToParcel. A JID written as null is read back as
        // null.
        roomJid = in.readString();
    }
}
