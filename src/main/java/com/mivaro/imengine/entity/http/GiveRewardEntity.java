/*
 * Holds a result code, a success value and an already value, with constants naming two success
 * values, and passes all three ints through Android Parcels after HttpEntity's fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class GiveRewardEntity extends HttpEntity {
    /**
     * For the success field, 0 is named success and 1 is named failure, so a success value of 0 is
     * the good case here.
     */
    public static final int SUCCESS_GIVE_REWARD_SUCCESS = 0;
    public static final int SUCCESS_GIVE_REWARD_FAIL = 1;


    public int code;
    public int success;
    /**
     * An int written and read like the others; the code here attaches no constant to it.
     */
    public int already;

    public int getAlready() {
        return already;
    }

    public int getCode() {
        return code;
    }

    public int getSuccess() {
        return success;
    }

    public void setAlready(int already) {
        this.already = already;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "GiveRewardEntity{" +
                "mCode=" + code +
                ", mSuccess=" + success +
                ", mAlready=" + already +
                '}';
    }

    //Parcelable

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(code);
        parcel.writeInt(success);
        parcel.writeInt(already);
    }

    public GiveRewardEntity(Parcel parcel) {
        super(parcel);
        // The three ints come back in the order code, success, already, matching writeToParcel; a
        // mismatch would swap values silently.
        code = parcel.readInt();
        success = parcel.readInt();
        already = parcel.readInt();
    }

    public GiveRewardEntity() {

    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GiveRewardEntity> CREATOR = new Parcelable.Creator<GiveRewardEntity>() {
        @Override
        public GiveRewardEntity createFromParcel(Parcel parcel) {
            return new GiveRewardEntity(parcel);
        }

        @Override
        public GiveRewardEntity[] newArray(int size) {
            return new GiveRewardEntity[size];
        }
    };
}
