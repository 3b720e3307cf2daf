/*
 * Carries one DuuMessageBx through an Android Parcel as a protocol entity. writeToParcel writes
 * the nested object with writeParcelable and the Parcel constructor reads it back, with CREATOR
 * calling that constructor. A null messageBx is written as null and reads back as null.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.DuuMessageBx;

/**
 * @Desc 新的uu会话通知，携带messageBx
 */

public class NewDuuSessionNotifyEntity extends ProtocolEntity {
    public DuuMessageBx messageBx;

    public NewDuuSessionNotifyEntity() {}

    public NewDuuSessionNotifyEntity(Parcel in) {
        // The DuuMessageBx class loader is needed because writeParcelable stores the nested
        // object's class name, which must be resolved on read.
        messageBx = in.readParcelable(DuuMessageBx.class.getClassLoader());
    }

    public DuuMessageBx getMessageBx() {
        return messageBx;
    }

    public void setMessageBx(DuuMessageBx messageBx) {
        this.messageBx = messageBx;
    }

    @Override
    public String toString() {
        return "NewDuuSessionNotifyEntity{" +
                "mMessageBx=" + messageBx +
                '}';
    }

    public static final Parcelable.Creator<NewDuuSessionNotifyEntity> CREATOR = new Parcelable.Creator<NewDuuSessionNotifyEntity>() {
        @Override
        public NewDuuSessionNotifyEntity createFromParcel(Parcel in) {
            return new NewDuuSessionNotifyEntity(in);
        }

        @Override
        public NewDuuSessionNotifyEntity[] newArray(int size) {
            return new NewDuuSessionNotifyEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the single write, mirrored by the single read in the Parcel constructor.
        dest.writeParcelable(messageBx, flags);
    }
}
