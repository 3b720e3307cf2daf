/*
 * Carries a result code and a test push URL from an HTTP response, and makes them parcelable after
 * the HttpEntity superclass fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 测试推送地址
 */

public class GetTestPushUrlEntity extends HttpEntity {

    /** 返回结果代码 */
    public int code;

    /** 测试推送地址 */
    public String testPushUrl;

    public GetTestPushUrlEntity() {
    }

    public int getCode() {
        return code;
    }

    public String getTestPushUrl() {
        return testPushUrl;
    }

    public void setCode(int pCode) {
        code = pCode;
    }

    public void setTestPushUrl(String pTestPushUrl) {
        testPushUrl = pTestPushUrl;
    }

    @Override
    public String toString() {
        return "GetTestPushUrlEntity{" +
                "mCode=" + code +
                ", mTestPushUrl='" + testPushUrl + '\'' +
                '}';
    }

    /**
     * Creator the framework uses to rebuild instances; it calls the Parcel constructor.
     */
    public static final Parcelable.Creator<GetTestPushUrlEntity> CREATOR
            = new Parcelable.Creator<GetTestPushUrlEntity>() {
        @Override
        public GetTestPushUrlEntity createFromParcel(Parcel in) {
            return new GetTestPushUrlEntity(in);
        }

        @Override
        public GetTestPushUrlEntity[] newArray(int size) {
            return new GetTestPushUrlEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the superclass first, then code, then testPushUrl. This is the order the Parcel
        // constructor reads, so keep the two in step.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.testPushUrl);
    }

    /**
     * Reads code as an int and testPushUrl as a string, which may be null.
     */
    public GetTestPushUrlEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.testPushUrl = in.readString();
    }
}
