/*
 * Wraps a list of room beans and carries it through Android Parcels as its only field. It uses
 * writeList on the way out and readArrayList with RoomBean's class loader on the way back.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.RoomBean;

import java.util.ArrayList;

public class GetRoomsEntity extends ProtocolEntity {

    public ArrayList<RoomBean> rooms;

    public ArrayList<RoomBean> getRooms() {
        return rooms;
    }

    public void setRooms(ArrayList<RoomBean> rooms) {
        this.rooms = rooms;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "GetRoomsEntity{" +
                "mRooms=" + rooms +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element carries its own type tag, so the reader rebuilds elements by their recorded
        // class. A null list is kept as null, and an empty list reads back empty.
        dest.writeList(this.rooms);
    }

    public GetRoomsEntity() {
    }

    public GetRoomsEntity(Parcel in) {
        this.rooms = in.readArrayList(RoomBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetRoomsEntity> CREATOR = new Parcelable.Creator<GetRoomsEntity>() {
        @Override
        public GetRoomsEntity createFromParcel(Parcel source) {
            return new GetRoomsEntity(source);
        }

        @Override
        public GetRoomsEntity[] newArray(int size) {
            return new GetRoomsEntity[size];
        }
    };
}
