/*
 * Carries the progress and outcome of one upload: the remote id on success, bytes sent and total
 * during loading, and the failure text on error. Instances travel inside upload events and are
 * returned by progress lookups, and as a Parcelable they can be written into and rebuilt from a
 * Parcel.
 */
package com.mivaro.logic.manager.transfer.uploader;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 上传文件时所包含的信息
 */
public class UploadDataEntity implements Parcelable {

    /**
     * Filled in by the success handlers with the remote id; stays null while an upload is loading
     * or after a failure.
     */
    public String achievedId;
    public long current;
    public long total;
    public String failMessage;

    public UploadDataEntity() { }

    public String getAchievedId() {
        return achievedId;
    }

    public long getCurrent() {
        return current;
    }

    public String getFailMessage() {
        return failMessage;
    }

    public long getTotal() {
        return total;
    }

    public void setAchievedId(String achievedId) {
        this.achievedId = achievedId;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public void setFailMessage(String failMessage) {
        this.failMessage = failMessage;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "UploadDataEntity{" +
                "mAchievedId='" + achievedId + '\'' +
                ", mCurrent=" + current +
                ", mTotal=" + total +
                ", mFailMessage='" + failMessage + '\'' +
                '}';
    }

    // Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order achievedId, current, total, failMessage must match the read order in the
        // Parcel constructor exactly; a new field has to go in at the same position in both.
        dest.writeString(achievedId);
        dest.writeLong(current);
        dest.writeLong(total);
        dest.writeString(failMessage);
    }

    public static final Creator<UploadDataEntity> CREATOR = new Creator<UploadDataEntity>() {
        @Override
        public UploadDataEntity createFromParcel(Parcel parcel) {
            return new UploadDataEntity(parcel);
        }

        @Override
        public UploadDataEntity[] newArray(int size) {
            return new UploadDataEntity[size];
        }
    };

    public UploadDataEntity(Parcel parcel) {
        achievedId = parcel.readString();
        current = parcel.readLong();
        total = parcel.readLong();
        failMessage = parcel.readString();
    }
}
