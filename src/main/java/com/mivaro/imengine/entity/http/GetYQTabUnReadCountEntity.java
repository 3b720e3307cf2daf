/*
 * Holds a result code and one int value, carried through Android Parcels after HttpEntity's
 * fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class GetYQTabUnReadCountEntity extends HttpEntity {
    public int code;
    /**
     * A plain int, so on an instance made with the no-argument constructor it reads 0 until
     * setData runs.
     */
    public int data;

    public int getCode() {
        return code;
    }

    public int getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(int data) {
        this.data = data;
    }

    @NonNull
    @Override
    public String toString() {
        return "GetCardCommentListEntity{" +
                "mCode=" + code +
                ", data=" + data +
                '}';
    }

    /**
     * Parcelable
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(code);
        // Two fixed-size ints follow HttpEntity's part, so the constructor reads exactly two ints
        // after super(parcel).
        parcel.writeInt(data);
    }

    public GetYQTabUnReadCountEntity(Parcel parcel) {
        super(parcel);
        code = parcel.readInt();
        data = parcel.readInt();
    }

    public GetYQTabUnReadCountEntity() {

    }

    /**
     * Android uses this to recreate the entity and to allocate typed arrays of it.
     */
    public static final Parcelable.Creator<GetYQTabUnReadCountEntity> CREATOR = new Parcelable.Creator<GetYQTabUnReadCountEntity>() {

        @Override
        public GetYQTabUnReadCountEntity createFromParcel(Parcel parcel) {
            return new GetYQTabUnReadCountEntity( parcel);
        }

        @Override
        public GetYQTabUnReadCountEntity[] newArray(int size) {
            return new GetYQTabUnReadCountEntity[size];
        }
    };

}
