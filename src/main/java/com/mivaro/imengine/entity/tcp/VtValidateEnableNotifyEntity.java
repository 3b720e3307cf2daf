/*
 * Carries a notification pairing an id with a validate flag, passed between Android components as
 * a Parcelable whose layout is the id string followed by one flag byte. CREATOR rebuilds it
 * through the reading constructor, and the getters and setters only read and assign the two public
 * fields.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 客服开启认证通知
 */
public class VtValidateEnableNotifyEntity extends ProtocolEntity {

    public static final Parcelable.Creator<VtValidateEnableNotifyEntity> CREATOR = new Parcelable.Creator<VtValidateEnableNotifyEntity>() {
        @Override
        public VtValidateEnableNotifyEntity createFromParcel(Parcel source) {
            return new VtValidateEnableNotifyEntity(source);
        }

        @Override
        public VtValidateEnableNotifyEntity[] newArray(int size) {
            return new VtValidateEnableNotifyEntity[size];
        }
    };
    public String  vtId;
    public boolean validate;

    public VtValidateEnableNotifyEntity() {
    }

    public VtValidateEnableNotifyEntity(final Parcel source) {
        vtId = source.readString();
        // A byte of 1 or 0 from writeToParcel maps back to true or false; any other nonzero value
        // would also read as true.
        validate = source.readByte() != 0;
    }

    @Override
    public String toString() {
        return "VtValidateEnableNotifyEntity{" + "mVtId='" + vtId + '\'' + ", mValidate="
                + validate + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vtId);
        // The flag must stay after vtId to match the constructor's read order.
        dest.writeByte(validate ? (byte) 1 : (byte) 0);
    }

    public boolean getValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public String getVtId() {
        return vtId;
    }

    public void setVtId(String vtId) {
        this.vtId = vtId;
    }
}
