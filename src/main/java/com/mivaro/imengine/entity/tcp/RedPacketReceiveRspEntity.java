/*
 * Returns a list of RedPacketReceiveNotifyEntity records, together with a long timestamp, as one
 * protocol entity over an Android Parcel. writeToParcel writes the list first with writeList and
 * then the timestamp, and the Parcel constructor reads them in that order, with CREATOR calling
 * that constructor. Each list element is written and rebuilt through the element class's own
 * Parcelable code.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * @Desc 红包领取响应
 */

public class RedPacketReceiveRspEntity extends ProtocolEntity {
    public static final String TAG = RedPacketReceiveRspEntity.class.getSimpleName();

    public ArrayList<RedPacketReceiveNotifyEntity> redPacketReceiveNotifyEntities;
    public long timestamp;

    /**
     * The list stays null and timestamp 0 until they are set.
     */
    public RedPacketReceiveRspEntity() {}

    public RedPacketReceiveRspEntity(Parcel in) {
        // The element class loader lets readArrayList load RedPacketReceiveNotifyEntity for each
        // stored element. The unchecked cast is confined to this local declaration, and a null
        // list reads back as null.
        @SuppressWarnings("unchecked") ArrayList<RedPacketReceiveNotifyEntity> redPacketReceiveNotifyEntities = in.readArrayList(RedPacketReceiveNotifyEntity.class.getClassLoader());
        this.redPacketReceiveNotifyEntities = redPacketReceiveNotifyEntities;
        // The long is read after the list because writeToParcel writes the list first. Reading the
        // long first would consume the list's bytes.
        timestamp = in.readLong();
    }

    public ArrayList<RedPacketReceiveNotifyEntity> getRedPacketReceiveNotifyEntities() {
        return redPacketReceiveNotifyEntities;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setRedPacketReceiveNotifyEntities(ArrayList<RedPacketReceiveNotifyEntity> redPacketReceiveNotifyEntities) {
        this.redPacketReceiveNotifyEntities = redPacketReceiveNotifyEntities;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Shows each element through RedPacketReceiveNotifyEntity's toString, inside the list's
        // brackets.
        return "RedPacketReceiveRspEntity{" +
                "mRedPacketReceiveNotifyEntities=" + redPacketReceiveNotifyEntities +
                ", mTimestamp=" + timestamp +
                '}';
    }

    public static final Parcelable.Creator<RedPacketReceiveRspEntity> CREATOR = new Parcelable.Creator<RedPacketReceiveRspEntity>() {
        @Override
        public RedPacketReceiveRspEntity createFromParcel(Parcel in) {
            return new RedPacketReceiveRspEntity(in);
        }

        @Override
        public RedPacketReceiveRspEntity[] newArray(int size) {
            return new RedPacketReceiveRspEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element as a Parcelable value, so each element's writeToParcel
        // runs here.
        dest.writeList(redPacketReceiveNotifyEntities);
        dest.writeLong(timestamp);
    }
}
