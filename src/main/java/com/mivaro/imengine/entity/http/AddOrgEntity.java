/*
 * Holds the reply to creating an organisation: a result code and the org id, kept as a String. It
 * goes through a Parcel as base data, code, then orgId, and the Parcel constructor reads them back
 * in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class AddOrgEntity extends HttpEntity {
    public static final Parcelable.Creator<AddOrgEntity> CREATOR = new Parcelable.Creator<AddOrgEntity>() {
        @Override
        public AddOrgEntity createFromParcel(Parcel in) {
            return new AddOrgEntity(in);
        }

        @Override
        public AddOrgEntity[] newArray(int size) {
            return new AddOrgEntity[size];
        }
    };

    public int code;  //应答码

    public String orgId; //企业ID

    public AddOrgEntity() {
    }

    public int getCode() {
        return code;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    @Override
    public String toString() {
        return "AddOrgEntity{" +
                "mCode=" + code +
                ", mOrgId='" + orgId + '\'' +
                '}';
    }

    /**
     * Returning 0 means no file descriptors in the parcelled content; only an int and a String are
     * added.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.orgId);
    }

    /**
     * Reads code before orgId to match writeToParcel. A null orgId written by writeString reads
     * back as null.
     */
    public AddOrgEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.orgId = in.readString();
    }
}
