package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The LATER_STATUS_* and TYPE_* values are strings, so compare them with status and type using
 * equals, never ==.
 */
public class LaterEntity implements Parcelable {

    public static final String LATER_STATUS_ILLEGAL = "-1";

    public static final String LATER_STATUS_PENDING_DISPOSAL = "0";

    public static final String LATER_STATUS_FINISHED = "1";

    public static final String LATER_STATUS_HAVE_BEEN_READ = "2";

    /**
     * TYPE_NORMAL and LATER_STATUS_PENDING_DISPOSAL are both "0". Check each against its own field
     * only.
     */
    public static final String TYPE_NORMAL = "0";

    public static final String TYPE_TODO = "1";

    /**
     * Id.
     */
    public String id;

    /**
     * The owner id.
     */
    public String ownerId;

    /**
     * The owner name.
     */
    public String ownerName;

    /**
     * The photo name.
     */
    public String photoName;

    /**
     * The content.
     */
    public String content;

    /**
     * The status.
     */
    public String status;

    /**
     * The time stamp.
     */
    public long timestamp;

    /**
     * The participants.
     */
    public ArrayList<LaterParticipantEntity> participants;

    /**
     * The expire.
     */
    public boolean expire;

    /**
     * The origin.
     */
    public String origin;

    /**
     * SessionId.
     */
    public String sessionId;

    /**
     * Later Type.
     */
    public String type;

    /**
     * Gets the content.
     *
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * Gets the Id.
     *
     * @return the Id
     */
    public String getId() {
        return id;
    }

    /**
     * Gets the origin.
     *
     * @return the origin
     */
    public String getOrigin() {
        return origin;
    }

    /**
     * Gets the owner id.
     *
     * @return the owner id
     */
    public String getOwnerId() {
        return ownerId;
    }

    /**
     * Gets the owner name.
     *
     * @return the owner name
     */
    public String getOwnerName() {
        return ownerName;
    }

    /**
     * Gets the participants.
     *
     * @return the participants
     */
    public ArrayList<LaterParticipantEntity> getParticipants() {
        return participants;
    }

    /**
     * Gets the photo name.
     *
     * @return the photo name
     */
    public String getPhotoName() {
        return photoName;
    }

    /**
     * Gets SessionId.
     *
     * @return the SessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Gets status.
     *
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * Gets the time stamp.
     *
     * @return the time stamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Gets Later Type.
     *
     * @return the Later Type
     */
    public String getType() {
        return type;
    }

    /**
     * Gets the expire.
     *
     * @return the expire
     */
    public boolean isExpire() {
        return expire;
    }

    /**
     * Sets the content.
     *
     * @param content the new content
     */
    public void setContent(final String content) {
        this.content = content;
    }

    /**
     * Sets the expire.
     *
     * @param expire the new expire
     */
    public void setExpire(final boolean expire) {
        this.expire = expire;
    }

    /**
     * Sets the id.
     *
     * @param id the new id
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * Sets the origin.
     *
     * @param origin the new origin
     */
    public void setOrigin(final String origin) {
        this.origin = origin;
    }

    /**
     * Sets the owner id.
     *
     * @param ownerId the new owner id
     */
    public void setOwnerId(final String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Sets the owner name.
     *
     * @param ownerName the new owner name
     */
    public void setOwnerName(final String ownerName) {
        this.ownerName = ownerName;
    }

    /**
     * Sets the participants.
     *
     * @param participants the new participants
     */
    public void setParticipants(final ArrayList<LaterParticipantEntity> participants) {
        this.participants = participants;
    }

    /**
     * Sets the photo name.
     *
     * @param photoName the new photo name
     */
    public void setPhotoName(final String photoName) {
        this.photoName = photoName;
    }

    /**
     * Sets the SessionId.
     *
     * @param sessionId the new SessionId
     */
    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Sets the status.
     *
     * @param status the new status
     */
    public void setStatus(final String status) {
        this.status = status;
    }

    /**
     * Sets the time stamp.
     *
     * @param timestamp the new time stamp
     */
    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Sets the Later Type.
     *
     * @param type the new Later Type
     */
    public void setType(final String type) {
        this.type = type;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "LaterEntity{" +
                "mId='" + id + '\'' +
                ", mOwnerId='" + ownerId + '\'' +
                ", mOwnerName='" + ownerName + '\'' +
                ", mPhotoName='" + photoName + '\'' +
                ", mContent='" + content + '\'' +
                ", mStatus='" + status + '\'' +
                ", mTimestamp='" + timestamp + '\'' +
                ", mParticipants='" + participants + '\'' +
                ", mExpire='" + expire + '\'' +
                ", mOrigin='" + origin + '\'' +
                ", mSessionId='" + sessionId +
                ", mType='" + type +
                '}';
    }

    public static final Parcelable.Creator<LaterEntity> CREATOR = new Parcelable.Creator<LaterEntity>() {
        @Override
        public LaterEntity createFromParcel(Parcel source) {
            return new LaterEntity(source);
        }

        @Override
        public LaterEntity[] newArray(int size) {
            return new LaterEntity[size];
        }
    };

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.ownerId);
        dest.writeString(this.ownerName);
        dest.writeString(this.photoName);
        dest.writeString(this.content);
        dest.writeString(this.status);
        dest.writeLong(this.timestamp);
        // A null participant list is written with length -1 and read back as null.
        dest.writeList(this.participants);
        // Stored as 1 or 0. Only 1 reads back as true.
        dest.writeInt(this.expire ? 1 : 0);
        dest.writeString(this.origin);
        dest.writeString(this.sessionId);
        dest.writeString(this.type);
    }

    /**
     * Leaves all strings and participants null, timestamp 0 and expire false.
     */
    public LaterEntity() {
    }

    /**
     * Mirrors writeToParcel. Strings written as null come back as null.
     */
    public LaterEntity(Parcel src) {
        this.id = src.readString();
        this.ownerId = src.readString();
        this.ownerName = src.readString();
        this.photoName = src.readString();
        this.content = src.readString();
        this.status = src.readString();
        this.timestamp = src.readLong();
        // Participants are rebuilt with LaterParticipantEntity's class loader. The raw list is
        // assigned unchecked.
        this.participants = src.readArrayList(LaterParticipantEntity.class.getClassLoader());
        this.expire = src.readInt() == 1;
        this.origin = src.readString();
        this.sessionId = src.readString();
        this.type = src.readString();
    }

}
