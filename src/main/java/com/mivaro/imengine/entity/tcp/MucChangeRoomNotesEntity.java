/*
 * Carries a room ID and the new notes text for that room, with plain accessors. Both strings pass
 * through an Android Parcel in a fixed order: writeToParcel sends the ID before the notes, and the
 * Parcel constructor reads them back in that order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 修改聊天室备注
 */
public class MucChangeRoomNotesEntity extends ProtocolEntity {
    /** 聊天室ID */
    public String roomId;

    /** 聊天室备注 */
    public String roomNotes;

    public String getRoomId() {
        return roomId;
    }

    public String getRoomNotes() {
        return roomNotes;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomNotes(String roomNotes) {
        this.roomNotes = roomNotes;
    }

    @Override
    public String toString() {
        // Log text. A null value prints as null inside the quotes.
        return "MucChangeRoomNotesEntity{" + "mRoomId='" + roomId + '\'' + ", mRoomNotes='"
                + roomNotes + '\'' + '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ID goes before the notes. Swapping these lines without swapping the reads would
        // exchange the two values on arrival.
        dest.writeString(this.roomId);
        dest.writeString(this.roomNotes);
    }

    public MucChangeRoomNotesEntity() {
    }

    public MucChangeRoomNotesEntity(Parcel in) {
        // Reads in the order written: the ID first, then the notes.
        this.roomId = in.readString();
        this.roomNotes = in.readString();
    }

    /**
     * Parcelable requires this static field to rebuild instances and typed arrays.
     */
    public static final Parcelable.Creator<MucChangeRoomNotesEntity> CREATOR = new Parcelable.Creator<MucChangeRoomNotesEntity>() {
        @Override
        public MucChangeRoomNotesEntity createFromParcel(Parcel source) {
            return new MucChangeRoomNotesEntity(source);
        }

        @Override
        public MucChangeRoomNotesEntity[] newArray(int size) {
            return new MucChangeRoomNotesEntity[size];
        }
    };
}
