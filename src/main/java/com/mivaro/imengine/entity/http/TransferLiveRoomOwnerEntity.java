/*
 * Response entity for handing over room ownership. It adds one integer result code to HttpEntity,
 * and describeContents reports 0.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 转让房主接口响应内容
 */
public class TransferLiveRoomOwnerEntity extends HttpEntity {

    public int mCode;


    public TransferLiveRoomOwnerEntity() {
    }


    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }


    @Override
    public String toString() {
        return "TransferLiveRoomOwnerEntity{" +
                "mCode=" + mCode +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's data, and the Parcel constructor reads it with readInt at the
        // same point, so the two must change together.
        dest.writeInt(this.mCode);
    }

    /**
     * Used by CREATOR. It reads the parent's fields through super(in) and then one int.
     */
    public TransferLiveRoomOwnerEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
    }

    public static final Parcelable.Creator<TransferLiveRoomOwnerEntity> CREATOR = new Parcelable.Creator<TransferLiveRoomOwnerEntity>() {
        @Override
        public TransferLiveRoomOwnerEntity createFromParcel(Parcel source) {
            return new TransferLiveRoomOwnerEntity(source);
        }

        @Override
        public TransferLiveRoomOwnerEntity[] newArray(int size) {
            return new TransferLiveRoomOwnerEntity[size];
        }
    };
}
