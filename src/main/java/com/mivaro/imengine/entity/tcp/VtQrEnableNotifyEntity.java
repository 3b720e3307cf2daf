/*
 * Carries a notification pairing an id with a qrEnable flag and moves it through a Parcel as a
 * string followed by one byte.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 客服开启其他渠道接入通知
 */
public class VtQrEnableNotifyEntity extends ProtocolEntity {

    public static final Parcelable.Creator<VtQrEnableNotifyEntity> CREATOR = new Parcelable.Creator<VtQrEnableNotifyEntity>() {
        @Override
        public VtQrEnableNotifyEntity createFromParcel(Parcel source) {
            return new VtQrEnableNotifyEntity(source);
        }

        @Override
        public VtQrEnableNotifyEntity[] newArray(int size) {
            return new VtQrEnableNotifyEntity[size];
        }
    };
    public boolean qrEnable;
    public String  vtId;

    public VtQrEnableNotifyEntity() {
    }

    public VtQrEnableNotifyEntity(final Parcel source) {
        // vtId is read before the flag because writeToParcel writes it first; changing the order
        // on only one side misreads both values.
        vtId = source.readString();
        // Any nonzero byte is true; writeToParcel only ever writes 1 or 0.
        qrEnable = source.readByte() != 0;
    }

    @Override
    public String toString() {
        return "VtQrEnableNotifyEntity{" + "mVtId='" + vtId + '\'' + ", mQrEnable=" + qrEnable + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vtId);
        dest.writeByte(qrEnable ? (byte) 1 : (byte) 0);
    }

    public boolean getQrEnable() {
        return qrEnable;
    }

    public void setQrEnable(boolean qrEnable) {
        this.qrEnable = qrEnable;
    }

    public String getVtId() {
        return vtId;
    }

    public void setVtId(String vtId) {
        this.vtId = vtId;
    }
}
