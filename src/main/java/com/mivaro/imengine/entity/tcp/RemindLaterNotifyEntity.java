/*
 * Holds a reminder notification made of an id, a content string and a long timestamp, and moves it
 * between processes through Android Parcel. Each field has a getter and a setter, and toString
 * renders the fields for logging. writeToParcel and the Parcel constructor must handle the three
 * fields in the same order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class RemindLaterNotifyEntity extends ProtocolEntity {

    public String mLaterId;
    public String mContent;
    public long mTimestamp;

    public String getLaterId() {
        return mLaterId;
    }

    public void setLaterId(String laterId) {
        mLaterId = laterId;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    @Override
    public String toString() {
        return "RemindLaterNotifyEntity{" +
                "mLaterId='" + mLaterId + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mTimestamp=" + mTimestamp +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is string, string, long. The Parcel constructor reads them back in
        // exactly this order, so reordering or inserting a field on one side only would shift
        // every later value.
        dest.writeString(this.mLaterId);
        dest.writeString(this.mContent);
        dest.writeLong(this.mTimestamp);
    }

    public RemindLaterNotifyEntity() {
    }

    public RemindLaterNotifyEntity(Parcel in) {
        this.mLaterId = in.readString();
        this.mContent = in.readString();
        this.mTimestamp = in.readLong();
    }

    /**
     * Parcel uses this to rebuild instances. createFromParcel hands the source straight to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<RemindLaterNotifyEntity> CREATOR = new Parcelable.Creator<RemindLaterNotifyEntity>() {
        @Override
        public RemindLaterNotifyEntity createFromParcel(Parcel source) {
            return new RemindLaterNotifyEntity(source);
        }

        @Override
        public RemindLaterNotifyEntity[] newArray(int size) {
            return new RemindLaterNotifyEntity[size];
        }
    };
}
