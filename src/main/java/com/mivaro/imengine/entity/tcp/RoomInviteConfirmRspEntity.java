/*
 * Holds the result of an invite confirmation for one session: a sequence number, an int status,
 * and the id and name of the auditor. These are passed through Parcel. The field order in
 * writeToParcel and in the Parcel constructor is string, long, int, string, string, and the two
 * must stay aligned.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomInviteConfirmRspEntity extends ProtocolEntity {
    public String sessionId;
    public long seq;
    /**
     * Kept as a raw int. This class assigns no meaning to the values and passes any int through
     * unchanged.
     */
    public int status;
    public String auditId;
    public String auditName;

    public RoomInviteConfirmRspEntity() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAuditId() {
        return auditId;
    }

    public void setAuditId(String auditId) {
        this.auditId = auditId;
    }

    public String getAuditName() {
        return auditName;
    }

    public void setAuditName(String auditName) {
        this.auditName = auditName;
    }

    @Override
    public String toString() {
        // Null strings are appended as the text null. A default-constructed entity therefore
        // prints mSessionId='null', mSeq=0, mStatus=0 and null for both auditor fields.
        return new StringBuffer("RoomInviteConfirmRspEntity{")
                .append("mSessionId='").append(sessionId).append('\'')
                .append(", mSeq=").append(seq)
                .append(", mStatus=").append(status)
                .append(", mAuditId='").append(auditId).append('\'')
                .append(", mAuditName='").append(auditName).append('\'')
                .append('}')
                .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write is positional, and the Parcel constructor pulls the values back by type in
        // the same order.
        dest.writeString(this.sessionId);
        dest.writeLong(this.seq);
        dest.writeInt(this.status);
        dest.writeString(this.auditId);
        dest.writeString(this.auditName);
    }

    /**
     * Round-tripping a default-constructed entity gives null strings and zeros, because a null
     * written by writeString reads back as null.
     */
    public RoomInviteConfirmRspEntity(Parcel in) {
        this.sessionId = in.readString();
        this.seq = in.readLong();
        this.status = in.readInt();
        this.auditId = in.readString();
        this.auditName = in.readString();
    }

    public static final Parcelable.Creator<RoomInviteConfirmRspEntity> CREATOR = new Parcelable.Creator<RoomInviteConfirmRspEntity>() {
        @Override
        public RoomInviteConfirmRspEntity createFromParcel(Parcel source) {
            return new RoomInviteConfirmRspEntity(source);
        }

        @Override
        public RoomInviteConfirmRspEntity[] newArray(int size) {
            return new RoomInviteConfirmRspEntity[size];
        }
    };
}
