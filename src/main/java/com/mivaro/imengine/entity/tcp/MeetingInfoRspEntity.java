/*
 * Pairs a MeetingInfoEntity with a long timestamp and moves both through an Android Parcel. The
 * layout matches MeetingCreateRspEntity exactly: a nested parcelable written with writeParcelable,
 * then the timestamp. The Parcel constructor reads them in that order through CREATOR.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingInfoRspEntity extends ProtocolEntity {
    /**
     * Evaluates to "MeetingInfoRspEntity".
     */
    public static final String TAG = MeetingInfoRspEntity.class.getSimpleName();

    public MeetingInfoEntity mMeetingInfoEntity;
    public long mTimestamp;

    public MeetingInfoEntity getMeetingInfoEntity() {
        return mMeetingInfoEntity;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setMeetingInfoEntity(MeetingInfoEntity meetingInfoEntity) {
        mMeetingInfoEntity = meetingInfoEntity;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    @Override
    public String toString() {
        return "MeetingInfoRspEntity{" +
                "mMeetingInfoEntity=" + mMeetingInfoEntity +
                ", mTimestamp=" + mTimestamp +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested entity's class name and its full 24-value payload come first. The timestamp
        // long is appended after them, so it can only be read once the nested object has been
        // fully consumed.
        dest.writeParcelable(this.mMeetingInfoEntity, flags);
        dest.writeLong(this.mTimestamp);
    }

    public MeetingInfoRspEntity() {
    }

    public MeetingInfoRspEntity(Parcel in) {
        // Uses the app class loader so the recorded class name can be resolved. A null entity
        // written here comes back as null, and the timestamp read still lines up.
        this.mMeetingInfoEntity = in.readParcelable(MeetingInfoEntity.class.getClassLoader());
        this.mTimestamp = in.readLong();
    }

    /**
     * The framework finds this field by name. createFromParcel delegates to the Parcel
     * constructor, and newArray allocates nulls.
     */
    public static final Parcelable.Creator<MeetingInfoRspEntity> CREATOR = new Parcelable.Creator<MeetingInfoRspEntity>() {
        @Override
        public MeetingInfoRspEntity createFromParcel(Parcel source) {
            return new MeetingInfoRspEntity(source);
        }

        @Override
        public MeetingInfoRspEntity[] newArray(int size) {
            return new MeetingInfoRspEntity[size];
        }
    };
}
