/*
 * Holds one invite status result: a sequence number, an int status, and the auditor's id and name.
 * It is also the element type of the result list in RoomInviteStatusRspEntity. There, each element
 * is written via writeList and rebuilt through this CREATOR. The Parcel order is long, int,
 * string, string.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomInviteStatusResultEntity extends ProtocolEntity {
    public long seq;
    /**
     * Raw int copied through unchanged. No check limits its range.
     */
    public int inviteStatus;
    public String auditId;
    public String auditName;

    public RoomInviteStatusResultEntity() {
    }


    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public int getInviteStatus() {
        return inviteStatus;
    }

    public void setInviteStatus(int inviteStatus) {
        this.inviteStatus = inviteStatus;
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
        // Null auditor fields print as 'null'.
        return new StringBuffer("RoomInviteStatusResultEntity{")
                .append("mSeq=").append(seq)
                .append(", mInviteStatus=").append(inviteStatus)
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
        // The Parcel constructor reads these back in the same order. A new field must go in at the
        // same position on both sides.
        dest.writeLong(this.seq);
        dest.writeInt(this.inviteStatus);
        dest.writeString(this.auditId);
        dest.writeString(this.auditName);
    }

    public RoomInviteStatusResultEntity(Parcel in) {
        this.seq = in.readLong();
        this.inviteStatus = in.readInt();
        this.auditId = in.readString();
        this.auditName = in.readString();
    }

    /**
     * When this type sits inside a list written with writeList, Parcel finds this static field by
     * name through the class loader. It must therefore stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<RoomInviteStatusResultEntity> CREATOR = new Parcelable.Creator<RoomInviteStatusResultEntity>() {
        @Override
        public RoomInviteStatusResultEntity createFromParcel(Parcel source) {
            return new RoomInviteStatusResultEntity(source);
        }

        @Override
        public RoomInviteStatusResultEntity[] newArray(int size) {
            return new RoomInviteStatusResultEntity[size];
        }
    };
}
