/*
 * Carries a result code and a to-do id from a create response. Both are moved through a Parcel
 * after the base fields, code first and then id. writeToParcel and the Parcel constructor must
 * keep that same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * Create room todo entity. It`s used for saving http response entity.
 */
public class CreateRoomToDoEntity extends HttpEntity {
    /**
     * Holds 0 on an instance built with the no-argument constructor until it is set.
     */
    public int mCode;
    /**
     * Null until it is set; writeString and readString carry a null id through unchanged.
     */
    public String mToDoId;

    public CreateRoomToDoEntity() {

    }

    public int getCode() {
        return mCode;
    }

    public String getToDoId() {
        return mToDoId;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setToDoId(String toDoId) {
        mToDoId = toDoId;
    }

    @Override
    public String toString() {
        return "CreateRoomToDoEntity{" +
                "mCode=" + mCode +
                ", mToDoId='" + mToDoId + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        dest.writeString(this.mToDoId);
    }

    /**
     * Reads the base fields via super(in), then the code and the id, mirroring writeToParcel.
     */
    public CreateRoomToDoEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        this.mToDoId = in.readString();
    }

    /**
     * Parcel readers rebuild instances through createFromParcel. newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<CreateRoomToDoEntity> CREATOR = new Creator<CreateRoomToDoEntity>() {
        @Override
        public CreateRoomToDoEntity createFromParcel(Parcel source) {
            return new CreateRoomToDoEntity(source);
        }

        @Override
        public CreateRoomToDoEntity[] newArray(int size) {
            return new CreateRoomToDoEntity[size];
        }
    };
}
