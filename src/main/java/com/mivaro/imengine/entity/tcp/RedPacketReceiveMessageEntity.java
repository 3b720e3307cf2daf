/*
 * Pairs an id string with a nested RedPacketReceiveNotifyEntity so both travel through an Android
 * Parcel as one protocol entity. writeToParcel writes the id and then the nested entity with
 * writeParcelable, and the Parcel constructor reads them back in that order. The nested entity is
 * rebuilt by its own CREATOR, while CREATOR here calls this class's Parcel constructor.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Desc 红包领取推送
 */

public class RedPacketReceiveMessageEntity extends ProtocolEntity {
    public static final String TAG = RedPacketReceiveMessageEntity.class.getSimpleName();

    public String id;
    public RedPacketReceiveNotifyEntity redPacketReceiveNotifyEntity;

    public RedPacketReceiveMessageEntity() {}

    public RedPacketReceiveMessageEntity(Parcel in) {
        id = in.readString();
        // writeParcelable stores the class name before the contents, so readParcelable needs a
        // class loader that can load RedPacketReceiveNotifyEntity. A null nested entity comes back
        // null.
        redPacketReceiveNotifyEntity = in.readParcelable(RedPacketReceiveNotifyEntity.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public RedPacketReceiveNotifyEntity getRedPacketReceiveNotifyEntity() {
        return redPacketReceiveNotifyEntity;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRedPacketReceiveNotifyEntity(RedPacketReceiveNotifyEntity redPacketReceiveNotifyEntity) {
        this.redPacketReceiveNotifyEntity = redPacketReceiveNotifyEntity;
    }

    @Override
    public String toString() {
        // Embeds the nested entity's own toString, so the output lists all of its fields after
        // mId.
        return "RedPacketReceiveMessageEntity{" +
                "mId='" + id + '\'' +
                ", mRedPacketReceiveNotifyEntity=" + redPacketReceiveNotifyEntity +
                '}';
    }

    public static final Parcelable.Creator<RedPacketReceiveMessageEntity> CREATOR = new Parcelable.Creator<RedPacketReceiveMessageEntity>() {
        @Override
        public RedPacketReceiveMessageEntity createFromParcel(Parcel in) {
            return new RedPacketReceiveMessageEntity(in);
        }

        @Override
        public RedPacketReceiveMessageEntity[] newArray(int size) {
            return new RedPacketReceiveMessageEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // The flags are passed on to the nested entity's writeToParcel through writeParcelable.
        dest.writeParcelable(redPacketReceiveNotifyEntity, flags);
    }
}
