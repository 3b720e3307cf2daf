package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class UploadEntity extends HttpEntity {

    public static final Parcelable.Creator<UploadEntity> CREATOR = new Parcelable.Creator<UploadEntity>() {
        @Override
        public UploadEntity createFromParcel(Parcel source) {
            return new UploadEntity(source);
        }

        @Override
        public UploadEntity[] newArray(int size) {
            return new UploadEntity[size];
        }
    };

    public String key;

    public UploadEntity() {
    }

    public UploadEntity(Parcel in) {
        super(in);
        this.key = in.readString();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.key);
    }

    @Override
    public String toString() {
        return "UploadEntity{" + "key=" + key + "}";
    }
}
