/*
 * Holds the result code of a video room deletion and carries it through Android Parcels.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class DeleteMyVideoRoomEntity extends HttpEntity {

    /**
     * Server result code, the only field this class adds; it is parcelled as one int after the
     * parent's data.
     */
    public int code;

    public DeleteMyVideoRoomEntity() {
        super();
    }

    public DeleteMyVideoRoomEntity(Parcel parcel) {
        super(parcel);
        code = parcel.readInt();
    }

    /**
     * Android uses this static creator to unparcel; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<DeleteMyVideoRoomEntity> CREATOR = new Parcelable.Creator<DeleteMyVideoRoomEntity>() {
        @Override
        public DeleteMyVideoRoomEntity createFromParcel(final Parcel source) {
            return new DeleteMyVideoRoomEntity(source);
        }

        @Override
        public DeleteMyVideoRoomEntity[] newArray(final int size) {
            return new DeleteMyVideoRoomEntity[size];
        }
    };


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


    @Override
    public String toString() {
        return "DeleteMyVideoRoomEntity{" + "mCode=" + code + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    /**
     * Returns 0, declaring no special objects such as file descriptors in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
