/*
 * Holds a notice about a room-level review request: the session, request id, status code, and the
 * id and name tied to the review, packaged as an Android Parcelable. writeToParcel writes the
 * fields and the Parcel constructor reads them back in the same order. CREATOR builds instances
 * from parcels through that constructor.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * 群等级审核提示内容
 */
public class RoomOwnerAuditNotifyEntity extends ProtocolEntity{
    public String mSessionId;
    public String mReqId;
    /**
     * Numeric status kept as the raw int from the message. No values are interpreted in this
     * class.
     */
    public int mStatus;
    public String mAuditId;
    public String mAuditName;

    public RoomOwnerAuditNotifyEntity() {}

    /**
     * Reads session id, request id, status, review id and review name, matching writeToParcel. The
     * single int sits between strings, so misplacing it would misread every later string.
     */
    public RoomOwnerAuditNotifyEntity(Parcel in) {
        mSessionId = in.readString();
        mReqId = in.readString();
        mStatus = in.readInt();
        mAuditId = in.readString();
        mAuditName = in.readString();
    }


    public String getAuditId() {
        return mAuditId;
    }

    public String getAuditName() {
        return mAuditName;
    }

    public String getReqId() {
        return mReqId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setAuditId(String auditId) {
        mAuditId = auditId;
    }

    public void setAuditName(String auditName) {
        mAuditName = auditName;
    }

    public void setReqId(String reqId) {
        mReqId = reqId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    @Override
    public String toString() {
        // Appends each field in declaration order and quotes the string values, so null strings
        // print as 'null'.
        final StringBuffer sb = new StringBuffer("RoomOwnerAuditNotifyEntity{");
        sb.append("mSessionId='").append(mSessionId).append('\'');
        sb.append(", mReqId='").append(mReqId).append('\'');
        sb.append(", mStatus=").append(mStatus);
        sb.append(", mAuditId='").append(mAuditId).append('\'');
        sb.append(", mAuditName='").append(mAuditName).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSessionId);
        dest.writeString(mReqId);
        dest.writeInt(mStatus);
        dest.writeString(mAuditId);
        dest.writeString(mAuditName);
    }

    public static final Parcelable.Creator<RoomOwnerAuditNotifyEntity> CREATOR = new Parcelable.Creator<RoomOwnerAuditNotifyEntity>() {
        @Override
        public RoomOwnerAuditNotifyEntity createFromParcel(Parcel in) {
            return new RoomOwnerAuditNotifyEntity(in);
        }

        @Override
        public RoomOwnerAuditNotifyEntity[] newArray(int size) {
            return new RoomOwnerAuditNotifyEntity[size];
        }
    };
}
