/*
 * Carries the outcome of a lookup of vcards by mobile number: a result code and an ArrayList of
 * VcardEntity, with Parcel support. Public constants name specific negative codes, so callers can
 * compare them against code instead of repeating the raw numbers. The Parcel order on both sides
 * is base data, code, then the list.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GetVCardsByMobileEntity extends HttpEntity {

    /**
     * These values are only declared here. Code is filled from the response or the Parcel, and
     * matching it against one of them, as in code == HTTP_RESULT_INVOKE_TOO_FREQUENT, is left to
     * the caller.
     */
    public static final int HTTP_RESULT_NO_THIS_PERSON = -1201;

    public static final int HTTP_RESULT_NO_AUTHORITY = -1202;

    public static final int HTTP_RESULT_INVALID_PARAM = -1209;

    public static final int HTTP_RESULT_SERVER_ERROR = -1210;

    public static final int HTTP_RESULT_INVOKE_TOO_FREQUENT = -1211;

    public int code;
    public ArrayList<VcardEntity> vcardEntities;


    public int getCode() {
        return code;
    }

    public ArrayList<VcardEntity> getVcardEntities() {
        return vcardEntities;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setVcardEntities(ArrayList<VcardEntity> vcardEntities) {
        this.vcardEntities = vcardEntities;
    }

    @Override
    public String toString() {
        return "GetVCardsByMobileEntity{" +
                "mCode=" + code +
                ", mVcardEntities=" + vcardEntities +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.code);
        parcel.writeList(vcardEntities);
    }

    public GetVCardsByMobileEntity() {
    }

    public GetVCardsByMobileEntity(Parcel parcel) {
        super(parcel);
        this.code = parcel.readInt();
        // The list is rebuilt through VcardEntity's class loader, and a null list written by
        // writeList reads back as null, not empty.
        this.vcardEntities = parcel.readArrayList(VcardEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetVCardsByMobileEntity> CREATOR = new Parcelable.Creator<GetVCardsByMobileEntity>() {
        @Override
        public GetVCardsByMobileEntity createFromParcel(Parcel parcel) {
            return new GetVCardsByMobileEntity(parcel);
        }

        @Override
        public GetVCardsByMobileEntity[] newArray(int size) {
            return new GetVCardsByMobileEntity[size];
        }
    };

}
