/*
 * Response entity reporting the latest short video version: a status code and a long version
 * number. It parcels the superclass data first, then code as an int and version as a long, and the
 * Parcel constructor reads them back in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 短视频版本实体
 */
public class ShortVideoVersionLatestEntity extends HttpEntity {
    public int code;
    public long version; // 版本号

    public static final Parcelable.Creator<ShortVideoVersionLatestEntity> CREATOR = new Parcelable.Creator<ShortVideoVersionLatestEntity>() {
        @Override
        public ShortVideoVersionLatestEntity createFromParcel(Parcel in) {
            return new ShortVideoVersionLatestEntity(in);
        }

        @Override
        public ShortVideoVersionLatestEntity[] newArray(int size) {
            return new ShortVideoVersionLatestEntity[size];
        }
    };

    public ShortVideoVersionLatestEntity() {
    }

    public int getCode() {
        return code;
    }

    public long getVersion() {
        return version;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "ShortVideoVersionLatestEntity{" +
                "mCode=" + code +
                ", mVersion=" + version +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // version is written as a 64-bit long, so the constructor must use readLong, not readInt,
        // to get the same value back.
        dest.writeLong(this.version);
    }

    public ShortVideoVersionLatestEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // Reading order matches writing: the superclass part, then code, then version.
        this.version = in.readLong();
    }
}
