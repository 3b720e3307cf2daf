/*
 * Holds the integer result of an HTTP call and makes it Parcelable on top of the parent
 * HttpEntity's data. A set of named code values sits beside the field for callers to compare
 * against. Serialisation writes the parent first and then code, and the Parcel constructor reads
 * them back in the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 企业互信申请结果实体
 */

public class ApplyCompanyTrustEntity extends HttpEntity {

    /**
     * Values 1 through 4 and 99999 are for callers to compare with code. This class never checks
     * them, and the default code of 0 matches none of them.
     */
    public static final int HTTP_RESULT_PARAM_ERROR = 1;
    public static final int HTTP_RESULT_NO_AUTHORITY = 2;
    public static final int HTTP_RESULT_APPLY_ALREADY = 3;
    public static final int HTTP_RESULT_MUTUAL_TRUST_ALREADY = 4;
    public static final int HTTP_RESULT_INTERFACE_ERROR = 99999;
    public int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "ApplyCompanyTrustEntity{" +
                "mCode=" + code +
                '}';
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android that the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's data, which matches the constructor's super(in) followed by
        // readInt.
        dest.writeInt(this.code);
    }

    public ApplyCompanyTrustEntity() {
    }

    public ApplyCompanyTrustEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    public static final Parcelable.Creator<ApplyCompanyTrustEntity> CREATOR = new Parcelable.Creator<ApplyCompanyTrustEntity>() {
        @Override
        public ApplyCompanyTrustEntity createFromParcel(Parcel source) {
            return new ApplyCompanyTrustEntity(source);
        }

        @Override
        public ApplyCompanyTrustEntity[] newArray(int size) {
            return new ApplyCompanyTrustEntity[size];
        }
    };

}
