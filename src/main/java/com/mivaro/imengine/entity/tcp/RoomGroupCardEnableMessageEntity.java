/*
 * Carries whether the group-card switch is on for one session, and moves that pair through Parcel.
 * The flag is stored as a single byte, written after the session id.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomGroupCardEnableMessageEntity extends ProtocolEntity {
    public String sessionId;
    public boolean openGroupCard;

    public RoomGroupCardEnableMessageEntity() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isOpenGroupCard() {
        return openGroupCard;
    }

    public void setOpenGroupCard(boolean openGroupCard) {
        this.openGroupCard = openGroupCard;
    }

    @Override
    public String toString() {
        return "RoomGroupCardEnableMessageEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mOpenGroupCard=" + openGroupCard +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        // Writes one byte, 1 for true and 0 for false.
        dest.writeByte(this.openGroupCard ? (byte) 1 : (byte) 0);
    }

    public RoomGroupCardEnableMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        // Any nonzero byte decodes as true, so a byte of 1 and a byte of 5 both give true. The
        // int-coded flags in the other notices differ: they require exactly 1.
        this.openGroupCard = in.readByte() != 0;
    }

    public static final Parcelable.Creator<RoomGroupCardEnableMessageEntity> CREATOR = new Parcelable.Creator<RoomGroupCardEnableMessageEntity>() {
        @Override
        public RoomGroupCardEnableMessageEntity createFromParcel(Parcel source) {
            return new RoomGroupCardEnableMessageEntity(source);
        }

        @Override
        public RoomGroupCardEnableMessageEntity[] newArray(int size) {
            return new RoomGroupCardEnableMessageEntity[size];
        }
    };
}
