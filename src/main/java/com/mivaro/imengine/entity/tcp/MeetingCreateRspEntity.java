/*
 * Pairs a MeetingInfoEntity with a long timestamp and moves both through an Android Parcel.
 * writeToParcel nests the info entity first through writeParcelable and then appends the
 * timestamp. The Parcel constructor reads them back in that order, using MeetingInfoEntity's own
 * CREATOR for the nested part.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingCreateRspEntity extends ProtocolEntity {
    /**
     * Evaluates to "MeetingCreateRspEntity".
     */
    public static final String TAG = MeetingCreateRspEntity.class.getSimpleName();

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
        return "MeetingCreateRspEntity{" +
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
        // writeParcelable records the nested object's class name before that object's own
        // writeToParcel output, so a null entity is written as a null name and read back as null.
        // The timestamp sits after the nested bytes and can only be read once they have been
        // consumed.
        dest.writeParcelable(this.mMeetingInfoEntity, flags);
        dest.writeLong(this.mTimestamp);
    }

    public MeetingCreateRspEntity() {
    }

    public MeetingCreateRspEntity(Parcel in) {
        // The app's class loader is passed because the framework's default loader cannot resolve
        // app classes by the recorded name. The nested read consumes exactly what
        // MeetingInfoEntity wrote, which leaves the parcel positioned at the timestamp.
        this.mMeetingInfoEntity = in.readParcelable(MeetingInfoEntity.class.getClassLoader());
        this.mTimestamp = in.readLong();
    }

    public static final Parcelable.Creator<MeetingCreateRspEntity> CREATOR = new Parcelable.Creator<MeetingCreateRspEntity>() {
        @Override
        public MeetingCreateRspEntity createFromParcel(Parcel source) {
            return new MeetingCreateRspEntity(source);
        }

        @Override
        public MeetingCreateRspEntity[] newArray(int size) {
            return new MeetingCreateRspEntity[size];
        }
    };
}
