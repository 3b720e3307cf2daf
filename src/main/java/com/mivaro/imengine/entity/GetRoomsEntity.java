/*
 * Holds the list of rooms the user has joined and passes it through a Parcel as a single list of
 * room entries.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.RoomBean;

import java.util.ArrayList;

/**
 * 获取已加入群组
 */
public class GetRoomsEntity extends ProtocolEntity {

    private ArrayList<RoomBean> mRooms;

    public GetRoomsEntity() {
    }

    private GetRoomsEntity(Parcel source) {
        // The room class loader locates each element's creator; this read mirrors the single
        // writeList in writeToParcel.
        mRooms = source.readArrayList(RoomBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mRooms);
    }

    public ArrayList<RoomBean> getRooms() {
        return mRooms;
    }

    /**
     * Keeps the given list reference as it is, with no copy.
     */
    public void setRooms(ArrayList<RoomBean> rooms) {
        mRooms = rooms;
    }

    @Override
    public String toString() {
        return String.format("mRooms=%s", mRooms);
    }

    public static final Parcelable.Creator<GetRoomsEntity> CREATOR = new Parcelable.Creator<GetRoomsEntity>() {
        @Override
        public GetRoomsEntity[] newArray(int size) {
            return new GetRoomsEntity[size];
        }

        @Override
        public GetRoomsEntity createFromParcel(Parcel source) {
            return new GetRoomsEntity(source);
        }
    };

}
