/*
 * Carries a notice that a member's group card changed, giving the room, the member's jid and the
 * new signature. The three strings are written to a Parcel in the order roomId, jid, signature.
 * The Parcel constructor, which CREATOR calls when Android rebuilds the object, reads them back in
 * that same order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群名片修改通知
 */
public class RoomVcardNotifyEntity extends ProtocolEntity {

    /**
     * Holds the simple class name; nothing in this class reads it.
     */
    public static final String TAG = RoomVcardNotifyEntity.class.getSimpleName();

    public String roomId;
    public String jid;
    public String signature;

    public RoomVcardNotifyEntity() {
    }

    public String getJid() {
        return jid;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSignature() {
        return signature;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String toString() {
        return "RoomVcardNotifyEntity [mRoomId=" + roomId + ", mJid=" + jid + ", mSignature=" + signature + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor. All three fields are strings, so a swap
        // would silently mix up values instead of failing.
        dest.writeString(this.roomId);
        dest.writeString(this.jid);
        dest.writeString(this.signature);
    }

    public RoomVcardNotifyEntity(Parcel in) {
        this.roomId = in.readString();
        this.jid = in.readString();
        this.signature = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RoomVcardNotifyEntity> CREATOR = new Parcelable.Creator<RoomVcardNotifyEntity>() {
        @Override
        public RoomVcardNotifyEntity createFromParcel(Parcel source) {
            return new RoomVcardNotifyEntity(source);
        }

        @Override
        public RoomVcardNotifyEntity[] newArray(int size) {
            return new RoomVcardNotifyEntity[size];
        }
    };
}
