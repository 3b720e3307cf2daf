/*
 * Pairs a count with an image id and carries them through a Parcel, the int first and the string
 * second, in the same order on write and read.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicStatusNotifyEntity extends ProtocolEntity {

    public static final Parcelable.Creator<DynamicStatusNotifyEntity> CREATOR
            = new Parcelable.Creator<DynamicStatusNotifyEntity>() {

        public DynamicStatusNotifyEntity createFromParcel(Parcel source) {
            return new DynamicStatusNotifyEntity(source);
        }

        public DynamicStatusNotifyEntity[] newArray(int size) {
            return new DynamicStatusNotifyEntity[size];
        }
    };

    public int count;

    public String imgId;

    public DynamicStatusNotifyEntity() {
        super();
    }

    public int getCount() {
        return count;
    }

    public String getImgId() {
        return imgId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    @Override
    public String toString() {
        // String.format uses the default locale for %d, so the digit characters can vary by
        // locale. Count 3 with imgId "p1" gives mCount=3, mImgId=p1, and a null imgId prints as
        // null.
        return String.format("mCount=%d, mImgId=%s", count, imgId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeString(this.imgId);
    }

    public DynamicStatusNotifyEntity(Parcel in) {
        this.count = in.readInt();
        this.imgId = in.readString();
    }
}
