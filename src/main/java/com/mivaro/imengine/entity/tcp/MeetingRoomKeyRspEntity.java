/*
 * Wraps a single room key string, with accessors, a debug text and Parcelable support whose write
 * and read each handle that one string, with CREATOR calling the Parcel constructor.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingRoomKeyRspEntity extends ProtocolEntity {
    /**
     * Set once at class load to the simple name MeetingRoomKeyRspEntity.
     */
    public static final String TAG = MeetingRoomKeyRspEntity.class.getSimpleName();

    public String roomKey;

    public MeetingRoomKeyRspEntity() {
    }

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    /**
     * An unset key prints as MeetingRoomKeyRspEntity{mRoomKey='null'}.
     */
    @Override
    public String toString() {
        final StringBuffer sb =
            new StringBuffer("MeetingRoomKeyRspEntity{");
        sb.append("mRoomKey='").append(roomKey).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Writes only roomKey; a null value comes back as null from readString.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.roomKey);
    }

    public MeetingRoomKeyRspEntity(Parcel in) {
        this.roomKey = in.readString();
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns an array of null
     * entries.
     */
    public static final Parcelable.Creator<MeetingRoomKeyRspEntity> CREATOR =
        new Parcelable.Creator<MeetingRoomKeyRspEntity>() {
            @Override public MeetingRoomKeyRspEntity createFromParcel(Parcel source) {
                return new MeetingRoomKeyRspEntity(source);
            }

            @Override public MeetingRoomKeyRspEntity[] newArray(int size) {
                return new MeetingRoomKeyRspEntity[size];
            }
        };
}
