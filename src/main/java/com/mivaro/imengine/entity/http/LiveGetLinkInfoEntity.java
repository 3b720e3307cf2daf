/*
 * Carries a code, a roomId string and an int status on top of HttpEntity. After the base-class
 * state, they are written to the parcel in the order code, roomId, status, and the Parcel
 * constructor reads them back in that same sequence.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

public class LiveGetLinkInfoEntity extends HttpEntity {

    public int code;
    public String roomId;
    public int status;

    public int getCode() {
        return code;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("LiveGetLinkInfoEntity{");
        sb.append("mCode=").append(code);
        sb.append(", mRoomId='").append(roomId).append('\'');
        sb.append(", mStatus=").append(status);
        sb.append('}');
        return sb.toString();
    }

    public LiveGetLinkInfoEntity() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // roomId sits between two ints, so the reader must read int, string, int in exactly this
        // order. A null roomId comes back as null.
        dest.writeString(this.roomId);
        dest.writeInt(this.status);
    }

    public LiveGetLinkInfoEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.roomId = in.readString();
        this.status = in.readInt();
    }

    public static final Creator<LiveGetLinkInfoEntity> CREATOR = new Creator<LiveGetLinkInfoEntity>() {
        @Override
        public LiveGetLinkInfoEntity createFromParcel(Parcel source) {
            return new LiveGetLinkInfoEntity(source);
        }

        @Override
        public LiveGetLinkInfoEntity[] newArray(int size) {
            return new LiveGetLinkInfoEntity[size];
        }
    };

    /**
     * Returning 0 tells the parcel framework that no special objects, such as file descriptors,
     * are included.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
