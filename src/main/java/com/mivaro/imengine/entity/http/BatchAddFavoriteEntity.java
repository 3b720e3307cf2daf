/*
 * Carries two integers from a batch request, a result code and a failure count, and makes them
 * Parcelable on top of HttpEntity. The writer and the Parcel constructor both handle the parent's
 * data, then code, then failNumber. Swapping either pair of writes or reads would put the count
 * into code.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *   批量加好友
 */
public class BatchAddFavoriteEntity extends HttpEntity {

    public int code;
    /**
     * Defaults to 0 when never set. The Parcel constructor restores it second, after code.
     */
    public int failNumber;

    public int getCode() {
        return code;
    }

    public int getFailNumber() {
        return failNumber;
    }

    public void setCode(int mCode) {
        this.code = mCode;
    }

    public void setFailNumber(int mFailNumber) {
        this.failNumber = mFailNumber;
    }

    @Override
    public String toString() {
        return "BatchAddFavoriteEntity{" +
                "mCode=" + code +
                ", mFailNumber=" + failNumber +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // code is written before failNumber, and the constructor reads them in that order.
        dest.writeInt(this.code);
        dest.writeInt(this.failNumber);
    }

    public BatchAddFavoriteEntity() {
    }

    public BatchAddFavoriteEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.failNumber = in.readInt();
    }

    /**
     * Android's hook for unparcelling this type. Each call returns a new instance built from the
     * Parcel.
     */
    public static final Parcelable.Creator<BatchAddFavoriteEntity> CREATOR = new Parcelable.Creator<BatchAddFavoriteEntity>() {
        @Override
        public BatchAddFavoriteEntity createFromParcel(Parcel source) {
            return new BatchAddFavoriteEntity(source);
        }

        @Override
        public BatchAddFavoriteEntity[] newArray(int size) {
            return new BatchAddFavoriteEntity[size];
        }
    };
}
