/*
 * Carries a single DuuMessageBx through a Parcel: writeToParcel writes it as a nested Parcelable,
 * and the Parcel constructor, used by CREATOR, reads it back.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.DuuMessageBx;

public class DuuSessionRspEntity extends ProtocolEntity {

    public static final Parcelable.Creator<DuuSessionRspEntity> CREATOR
            = new Parcelable.Creator<DuuSessionRspEntity>() {

        public DuuSessionRspEntity createFromParcel(Parcel source) {
            return new DuuSessionRspEntity(source);
        }

        public DuuSessionRspEntity[] newArray(int size) {
            return new DuuSessionRspEntity[size];
        }
    };

    public DuuMessageBx messageBx;

    public DuuSessionRspEntity() {
        super();
    }

    public DuuMessageBx getMessageBx() {
        return messageBx;
    }

    public void setMessageBx(DuuMessageBx messageBx) {
        this.messageBx = messageBx;
    }

    @Override
    public String toString() {
        return "DuuSessionRspEntity{"
                + "mMessageBx="
                + messageBx
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the concrete class name along with the object, so both a subclass
        // instance and a null value survive the round trip.
        dest.writeParcelable(this.messageBx, flags);
    }

    public DuuSessionRspEntity(Parcel in) {
        // DuuMessageBx's class loader resolves the stored class name when the object is read back.
        this.messageBx = in.readParcelable(DuuMessageBx.class.getClassLoader());
    }
}
