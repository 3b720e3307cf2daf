/*
 * Describes one replay file with a replayId, a cid, a fileName and a fileSize, and lets it be
 * passed as a Parcelable. It implements Parcelable directly, with no HttpEntity base, so its
 * parcel holds only these four values. They go in the order replayId, cid, fileName, fileSize, and
 * the Parcel constructor reads them in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveReplayEntity implements Parcelable {

    public String replayId;
    public String cid;
    public String fileName;
    /**
     * This is a long, so sizes above the int limit of 2147483647 still fit. It is written with
     * writeLong and must be read with readLong.
     */
    public long fileSize;

    public String getCid() {
        return cid;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getReplayId() {
        return replayId;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setReplayId(String replayId) {
        this.replayId = replayId;
    }

    @Override
    public String toString() {
        return "LiveReplayEntity{" +
                "mReplayId='" + replayId + '\'' +
                ", mCid='" + cid + '\'' +
                ", mFileName='" + fileName + '\'' +
                ", mFileSize=" + fileSize +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three strings come before the long, so reading fileSize at any other position would
        // misalign every value after it.
        dest.writeString(this.replayId);
        dest.writeString(this.cid);
        dest.writeString(this.fileName);
        dest.writeLong(this.fileSize);
    }

    public LiveReplayEntity() {
    }

    public LiveReplayEntity(Parcel in) {
        this.replayId = in.readString();
        this.cid = in.readString();
        this.fileName = in.readString();
        this.fileSize = in.readLong();
    }

    public static final Creator<LiveReplayEntity> CREATOR = new Creator<LiveReplayEntity>() {
        @Override
        public LiveReplayEntity createFromParcel(Parcel source) {
            return new LiveReplayEntity(source);
        }

        @Override
        public LiveReplayEntity[] newArray(int size) {
            return new LiveReplayEntity[size];
        }
    };
}
