/*
 * Carries one integer result code for a response and moves it through a Parcel after the base
 * fields. writeToParcel and the Parcel constructor must keep the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Complete room todo entity. It`s used for saving http response entity.
 */
public class CompleteRoomToDoEntity extends HttpEntity {
    /**
     * Holds 0 when the instance is built with the no-argument constructor and the code is never
     * set.
     */
    public int mCode;

    public CompleteRoomToDoEntity() {

    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    @Override
    public String toString() {
        return "CompleteRoomToDoEntity{" +
                "mCode=" + mCode +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
    }

    /**
     * Rebuilds the entity from a Parcel. super(in) consumes the base fields before the code is
     * read, matching the write order.
     */
    public CompleteRoomToDoEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
    }

    public static final Parcelable.Creator<CompleteRoomToDoEntity> CREATOR = new Parcelable.Creator<CompleteRoomToDoEntity>() {
        @Override
        public CompleteRoomToDoEntity createFromParcel(Parcel source) {
            return new CompleteRoomToDoEntity(source);
        }

        @Override
        public CompleteRoomToDoEntity[] newArray(int size) {
            return new CompleteRoomToDoEntity[size];
        }
    };
}
