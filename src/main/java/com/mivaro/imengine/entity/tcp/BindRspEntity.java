/*
 * Holds a bind reply made of the invalidApnsToken flag and a device token, and moves them through
 * a Parcel as an int followed by a string.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;

public class BindRspEntity extends ProtocolEntity {

    public boolean invalidApnsToken;
    public String deviceToken;

    public BindRspEntity() {
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public boolean isInvalidApnsToken() {
        return invalidApnsToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setInvalidApnsToken(boolean invalidApnsToken) {
        this.invalidApnsToken = invalidApnsToken;
    }

    @Override
    public String toString() {
        // Builds the same text a concatenation would; a null deviceToken appears as null between
        // the quotes.
        return new StringBuffer("BindRspEntity{").append("mInvalidApnsToken=").append(invalidApnsToken)
                .append(", mDeviceToken='").append(deviceToken).append('\'').append('}').toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The boolean travels as 1 or 0 because it is written with writeInt.
        out.writeInt(invalidApnsToken ? 1 : 0);
        out.writeString(deviceToken);
    }

    public static final Creator<BindRspEntity> CREATOR = new Creator<BindRspEntity>() {

        @Override
        public BindRspEntity createFromParcel(Parcel in) {
            return new BindRspEntity(in);
        }

        @Override
        public BindRspEntity[] newArray(int size) {
            return new BindRspEntity[size];
        }
    };

    public BindRspEntity(Parcel in) {
        // Only the exact value 1 turns back into true; any other int read here gives false.
        invalidApnsToken = in.readInt() == 1;
        deviceToken = in.readString();
    }
}
