/*
 * Carries a list of room beans together with a version number and passes both through Android
 * Parcels. The list goes first via writeList and the version second. The Parcel constructor reads
 * them in that order and resolves each list element's class with RoomBean's class loader.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.RoomBean;

import java.util.ArrayList;

public class GetMyFavRoomsEntity extends ProtocolEntity {

    public ArrayList<RoomBean> rooms;

    public long version;

    public ArrayList<RoomBean> getRooms() {
        return rooms;
    }

    public long getVersion() {
        return version;
    }

    public void setRooms(ArrayList<RoomBean> rooms) {
        this.rooms = rooms;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "GetMyFavRoomsEntity{" +
                "mRooms=" + rooms +
                ", mVersion=" + version +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element with a type tag, so each element is rebuilt by its own
        // recorded type rather than assumed to be a RoomBean. A null list reads back as null.
        dest.writeList(this.rooms);
        dest.writeLong(this.version);
    }

    public GetMyFavRoomsEntity() {
    }

    public GetMyFavRoomsEntity(Parcel in) {
        this.rooms = in.readArrayList(RoomBean.class.getClassLoader());
        this.version = in.readLong();
    }

    public static final Parcelable.Creator<GetMyFavRoomsEntity> CREATOR = new Parcelable.Creator<GetMyFavRoomsEntity>() {
        @Override
        public GetMyFavRoomsEntity createFromParcel(Parcel source) {
            return new GetMyFavRoomsEntity(source);
        }

        @Override
        public GetMyFavRoomsEntity[] newArray(int size) {
            return new GetMyFavRoomsEntity[size];
        }
    };
}
