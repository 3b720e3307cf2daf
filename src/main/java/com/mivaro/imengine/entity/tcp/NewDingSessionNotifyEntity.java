/*
 * Carries one DingMessageBx through an Android Parcel as a protocol entity. The Parcel constructor
 * and writeToParcel handle the single field, and CREATOR rebuilds instances by calling that
 * constructor. A null messageBx survives the round trip, because writeParcelable records the null
 * and readParcelable then returns null.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.DingMessageBx;

/**
 * @Desc 新的ding会话通知
 */

public class NewDingSessionNotifyEntity extends ProtocolEntity {
    public DingMessageBx messageBx;

    public NewDingSessionNotifyEntity() {}

    public NewDingSessionNotifyEntity(Parcel in) {
        // The DingMessageBx class loader lets the nested Parcelable's class be found when
        // unparcelling.
        messageBx = in.readParcelable(DingMessageBx.class.getClassLoader());
    }

    public DingMessageBx getMessageBx() {
        return messageBx;
    }

    public void setMessageBx(DingMessageBx messageBx) {
        this.messageBx = messageBx;
    }

    @Override
    public String toString() {
        return "NewDingSessionNotifyEntity{" +
                "mMessageBx=" + messageBx +
                '}';
    }

    public static final Parcelable.Creator<NewDingSessionNotifyEntity> CREATOR = new Parcelable.Creator<NewDingSessionNotifyEntity>() {
        @Override
        public NewDingSessionNotifyEntity createFromParcel(Parcel in) {
            return new NewDingSessionNotifyEntity(in);
        }

        @Override
        public NewDingSessionNotifyEntity[] newArray(int size) {
            return new NewDingSessionNotifyEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only write, and it matches the single read in the Parcel constructor.
        dest.writeParcelable(messageBx, flags);
    }
}
