/*
 * Holds a result code, a success value and an int errorMsg, with constants naming two success
 * values, and carries the three ints through Android Parcels after HttpEntity's fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 点赞实体
 */

public class GiveLikeEntity extends HttpEntity {

    /**
     * Named values for success: 0 for not liked and 1 for liked, as the names read. setSuccess
     * does not reject other ints.
     */
    public final static int SUCCESS_STATE_NOT_LIKED = 0;
    public final static int SUCCESS_STATE_HAS_LIKED = 1;

    public int code;
    public int success;
    /**
     * Held as an int, not text, so it round-trips through writeInt and readInt like the other
     * fields.
     */
    public int errorMsg;

    public int getCode() {
        return code;
    }

    public int getErrorMsg() {
        return errorMsg;
    }

    public int getSuccess() {
        return success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorMsg(int errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "GiveLikeEntity{" +
                "mCode=" + code +
                ", mSuccess=" + success +
                ", mErrorMsg=" + errorMsg +
                '}';
    }

    //Parcelable

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(code);
        parcel.writeInt(success);
        parcel.writeInt(errorMsg);
    }

    public GiveLikeEntity(Parcel parcel) {
        super(parcel);
        // Reads code, success and errorMsg in the order writeToParcel wrote them; a mismatch would
        // swap values silently.
        code = parcel.readInt();
        success = parcel.readInt();
        errorMsg = parcel.readInt();
    }

    public GiveLikeEntity() {

    }

    /**
     * Returns 0 because the Parcel content here has no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GiveLikeEntity> CREATOR = new Parcelable.Creator<GiveLikeEntity>() {
        @Override
        public GiveLikeEntity createFromParcel(Parcel parcel) {
            return new GiveLikeEntity(parcel);
        }

        @Override
        public GiveLikeEntity[] newArray(int size) {
            return new GiveLikeEntity[size];
        }
    };
}
