/*
 * Carries one DingMessageBx between Android components by flattening it into a Parcel. CREATOR
 * rebuilds an instance through the Parcel constructor, which reads back the single nested
 * Parcelable that writeToParcel wrote.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.DingMessageBx;

public class DingSessionRspEntity extends ProtocolEntity {

    public static final Parcelable.Creator<DingSessionRspEntity> CREATOR
            = new Parcelable.Creator<DingSessionRspEntity>() {

        public DingSessionRspEntity createFromParcel(Parcel source) {
            return new DingSessionRspEntity(source);
        }

        public DingSessionRspEntity[] newArray(int size) {
            return new DingSessionRspEntity[size];
        }
    };

    public DingMessageBx messageBx;

    public DingSessionRspEntity() {
        super();
    }

    public DingMessageBx getMessageBx() {
        return messageBx;
    }

    public void setMessageBx(DingMessageBx messageBx) {
        this.messageBx = messageBx;
    }

    @Override
    public String toString() {
        return "DingSessionRspEntity{"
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
        // writeParcelable records the concrete class name ahead of the object's own data, and a
        // null messageBx is written too and reads back as null.
        dest.writeParcelable(this.messageBx, flags);
    }

    public DingSessionRspEntity(Parcel in) {
        // The DingMessageBx class loader is what resolves that recorded class name when the object
        // is unparcelled.
        this.messageBx = in.readParcelable(DingMessageBx.class.getClassLoader());
    }
}
