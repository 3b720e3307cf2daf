/*
 * Holds the result of a check: an id, a name, a uuid and two flags, validate and member. It
 * travels through a Parcel with both flags packed as single bytes between the id and the two other
 * strings, and CREATOR rebuilds it through the reading constructor. Getters and setters wrap the
 * public fields directly; setIsMember is the setter that writes the member field.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tcp 校验的响应实体
 */
public class VtCheckRspEntity extends ProtocolEntity {

    public static final Parcelable.Creator<VtCheckRspEntity> CREATOR = new Parcelable.Creator<VtCheckRspEntity>() {
        @Override
        public VtCheckRspEntity createFromParcel(Parcel source) {
            return new VtCheckRspEntity(source);
        }

        @Override
        public VtCheckRspEntity[] newArray(int size) {
            return new VtCheckRspEntity[size];
        }
    };
    public String  vtId;
    public String  vtName;
    public String  uuid;
    public boolean validate;
    public boolean member;

    public VtCheckRspEntity() {
    }

    /**
     * The read order is vtId, validate, member, vtName, uuid, matching writeToParcel.
     */
    public VtCheckRspEntity(final Parcel source) {
        vtId = source.readString();
        // Any nonzero byte reads as true, so this accepts more than the 1 that writeToParcel
        // produces.
        validate = source.readByte() != 0;
        member = source.readByte() != 0;
        vtName = source.readString();
        uuid = source.readString();
    }

    @Override
    public String toString() {
        return "VtCheckRspEntity{" + "mVtId='" + vtId + '\'' + ", mValidate=" + validate
                + ", mIsMember=" + member + ", mVtName='" + vtName + '\'' + ", mUuid='" + uuid
                + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vtId);
        // Each flag takes one byte; writing 1 or 0 here pairs with the != 0 test on read.
        // Inserting a new field among these writes needs the same insertion in the constructor, or
        // vtName and uuid will be read from the wrong positions.
        dest.writeByte(validate ? (byte) 1 : (byte) 0);
        dest.writeByte(member ? (byte) 1 : (byte) 0);
        dest.writeString(vtName);
        dest.writeString(uuid);
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean getValidate() {
        return validate;
    }

    public boolean isMember() {
        return member;
    }

    public void setIsMember(boolean isMember) {
        this.member = isMember;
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

    public String getVtName() {
        return vtName;
    }

    public void setVtName(String vtName) {
        this.vtName = vtName;
    }
}
