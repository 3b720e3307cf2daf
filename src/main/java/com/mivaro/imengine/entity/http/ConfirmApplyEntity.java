/*
 * Carries an integer result code for a confirm response, with one named code to match it against.
 * The code is moved through a Parcel after the base fields and read back in that same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * Confirm apply entity. It`s used for saving http response entity.
 */
public class ConfirmApplyEntity extends HttpEntity {
    // 验证信息已到期。请重新发起申请
    public static final int HTTP_RESULT_PAST_DUE = 1;
    /**
     * A fresh instance holds 0. That differs from HTTP_RESULT_PAST_DUE, which is 1, so an unset
     * code never reads as that result.
     */
    public int mCode;

    public ConfirmApplyEntity() {

    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    @Override
    public String toString() {
        return "ConfirmApplyEntity{" +
                "mCode=" + mCode +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
    }

    /**
     * super(in) reads the base fields first, and then the code is read, so the layout matches
     * writeToParcel.
     */
    public ConfirmApplyEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
    }

    public static final Creator<ConfirmApplyEntity> CREATOR = new Creator<ConfirmApplyEntity>() {
        @Override
        public ConfirmApplyEntity createFromParcel(Parcel source) {
            return new ConfirmApplyEntity(source);
        }

        @Override
        public ConfirmApplyEntity[] newArray(int size) {
            return new ConfirmApplyEntity[size];
        }
    };

    /**
     * A result of 0 means the flattened form contains no file descriptors or other special
     * objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
