/*
 * Holds a validation notice for a session: a session id string, a long sequence id and an int
 * status. It is flattened into a Parcel in the fixed order string, long, int. CREATOR delegates to
 * the Parcel constructor, which reads the same three values in the same sequence.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonValidateNotifyEntity extends ProtocolEntity {

    public static final String TAG = CommonValidateNotifyEntity.class.getSimpleName();

    public String sessionId;

    /**
     * Written with writeLong and read with readLong, so the full 64-bit range round-trips.
     */
    public long seqId;

    /**
     * This class gives status values no meaning and checks none, so any int is kept as given.
     */
    public int status;

    public long getSeqId() {
        return seqId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getStatus() {
        return status;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "CommonValidateNotifyEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mSeqId=" + seqId +
                ", mStatus=" + status +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString returns null for it, so an unset sessionId
        // survives the round trip.
        dest.writeString(sessionId);
        dest.writeLong(seqId);
        dest.writeInt(status);
    }

    public CommonValidateNotifyEntity() {
    }

    public static final Parcelable.Creator<CommonValidateNotifyEntity> CREATOR = new Parcelable.Creator<CommonValidateNotifyEntity>() {
        @Override
        public CommonValidateNotifyEntity createFromParcel(Parcel source) {
            return new CommonValidateNotifyEntity(source);
        }

        @Override
        public CommonValidateNotifyEntity[] newArray(int size) {
            return new CommonValidateNotifyEntity[size];
        }
    };

    public CommonValidateNotifyEntity(Parcel in) {
        // The reads must mirror writeToParcel exactly: session id, then seqId, then status.
        // Swapping the long and int reads would misalign the parcel and corrupt both numbers.
        sessionId = in.readString();
        seqId = in.readLong();
        status = in.readInt();
    }
}
