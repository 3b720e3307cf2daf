/*
 * Holds a path string and an AudioDingMessageJex and parcels them. writeToParcel writes the path
 * and then the nested parcelable, and the Parcel constructor, reached through CREATOR, reads them
 * back in the same order. Both fields stay null after the no-arg constructor until their setters
 * are called.
 */
package com.mivaro.snmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.entity.tcp.ext.ding.AudioDingMessageJex;

/**
 * 叮信录音记录实体
 */
public class DingRecordEntity implements Parcelable {
    private static final String TAG = DingRecordEntity.class.getSimpleName();

    /**
     * A null path is written by writeString and read back as null.
     */
    private String mPath;
    private AudioDingMessageJex mAudioDingMessageJex;

    public DingRecordEntity() {}

    public AudioDingMessageJex getAudioDingMessageJex() {
        return mAudioDingMessageJex;
    }

    public String getPath() {
        return mPath;
    }

    public void setAudioDingMessageJex(AudioDingMessageJex audioDingMessageJex) {
        mAudioDingMessageJex = audioDingMessageJex;
    }

    public void setPath(String path) {
        mPath = path;
    }

    @Override
    public String toString()
    {
        return "DingRecordEntity{" +
            "mPath='" + mPath + '\'' +
            ", audioDingMessageJex=" + mAudioDingMessageJex +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The path comes first and the nested object second. The Parcel constructor must read them
        // in this order or the data will be misread.
        dest.writeString(this.mPath);
        dest.writeParcelable(this.mAudioDingMessageJex, flags);
    }

    public DingRecordEntity(Parcel in) {
        this.mPath = in.readString();
        // The AudioDingMessageJex class loader lets the nested class be resolved while
        // unparcelling.
        this.mAudioDingMessageJex = in.readParcelable(AudioDingMessageJex.class.getClassLoader());
    }

    public static final Creator<DingRecordEntity> CREATOR = new Creator<DingRecordEntity>() {
        @Override
        public DingRecordEntity createFromParcel(Parcel source) {
            return new DingRecordEntity(source);
        }

        @Override
        public DingRecordEntity[] newArray(int size) {
            return new DingRecordEntity[size];
        }
    };
}
