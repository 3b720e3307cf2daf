/*
 * Carries the result of looking up a company by invite code: a result code and the company name.
 * The superclass state, code and companyName are written to a Parcel in that order and restored by
 * the Parcel constructor in the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 选择邀请码接口响应实体
 *
 */

public class GetCompanyInfoByInviteCodeEntity extends HttpEntity {

    /**
     * Result code values to compare with code. Codes 2 and 3 separate an invalid invite code from
     * an expired one, and 99999 is the system-exception value.
     */
    public static final int HTTP_RESULT_SYSTEM_EXCEPTION = 99999;
    public static final int HTTP_RESULT_GET_COMPANY_INFO_INVALID_CODE = 2;
    public static final int HTTP_RESULT_INVITED_CODE_EXPIRED = 3;

    public int code;
    public String companyName;

    public int getCode() {
        return code;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    @Override
    public String toString() {
        return "GetCompanyInfoByInviteCodeEntity{" +
            "mCode=" + code +
            ", mCompanyName='" + companyName + '\'' +
            '}';
    }

    @Override
    public int describeContents() {
        // 0 means nothing in the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // A null companyName survives the round trip as null.
        dest.writeString(this.companyName);
    }

    public static final Creator<GetCompanyInfoByInviteCodeEntity> CREATOR = new Creator<GetCompanyInfoByInviteCodeEntity>() {
        @Override
        public GetCompanyInfoByInviteCodeEntity createFromParcel(Parcel source) {
            return new GetCompanyInfoByInviteCodeEntity(source);
        }

        @Override
        public GetCompanyInfoByInviteCodeEntity[] newArray(int size) {
            return new GetCompanyInfoByInviteCodeEntity[size];
        }
    };

    public GetCompanyInfoByInviteCodeEntity() {
    }

    public GetCompanyInfoByInviteCodeEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.companyName = in.readString();
    }
}
