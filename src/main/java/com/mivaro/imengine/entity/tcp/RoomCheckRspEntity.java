/*
 * Wraps one RoomBean as the payload of a room check response and passes it through Parcel as a
 * nested Parcelable. The bean is the only thing written or read.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.RoomBean;

public class RoomCheckRspEntity extends ProtocolEntity {
    public static final String TAG = RoomCheckRspEntity.class.getSimpleName();
    public RoomBean mRoomBean;

    public RoomCheckRspEntity() {
    }

    public RoomBean getRoomBean() {
        return mRoomBean;
    }

    public void setRoomBean(RoomBean roomBean) {
        mRoomBean = roomBean;
    }

    @Override
    public String toString() {
        return "RoomCheckRspEntity{" +
                "mRoomBean=" + mRoomBean +
                '}';
    }

    public static final Parcelable.Creator<RoomCheckRspEntity> CREATOR = new Parcelable.Creator<RoomCheckRspEntity>() {
        @Override
        public RoomCheckRspEntity createFromParcel(Parcel source) {
            return new RoomCheckRspEntity(source);
        }

        @Override
        public RoomCheckRspEntity[] newArray(int size) {
            return new RoomCheckRspEntity[size];
        }
    };

    public RoomCheckRspEntity(Parcel in) {
        // RoomBean's class loader is passed so Parcel can resolve the stored class name to its
        // CREATOR. A null bean written by writeParcelable comes back here as null.
        mRoomBean = in.readParcelable(RoomBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes the caller's flags on to the nested bean. If mRoomBean is null, a null marker is
        // written instead.
        dest.writeParcelable(mRoomBean, flags);
    }
}
