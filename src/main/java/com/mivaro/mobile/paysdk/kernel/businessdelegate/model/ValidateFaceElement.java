/*
 * Parcelable holder for face-verify data: serial number, user number, verification status and
 * first-verification flag. Values are filled through setters or rebuilt from a Parcel. The
 * manager's buildFaceCheckParams reads only the serial and user numbers. writeToParcel and the
 * Parcel constructor handle the four fields in the same order, and that order must stay aligned
 * whenever a field is added.
 */
package com.mivaro.mobile.paysdk.kernel.businessdelegate.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 刷脸验证
 */
public class ValidateFaceElement implements Parcelable {
    /**
     * 流水号
     */
    private String serialNo;
    /**
     * 用户号
     */
    private String userNo;
    /**
     * 人脸验证状态
     */
    private String validateFaceStatus;

    /**
     * 首次验证人脸标识
     */
    private String firstValidateFaceFlag;

    /**
     * All fields stay null until set.
     */
    public ValidateFaceElement() {
    }

    public String getFirstValidateFaceFlag() {
        return firstValidateFaceFlag;
    }

    /**
     * 获取用户号
     */
    public String getUserNo() {
        return userNo;
    }

    /**
     * 获取流水号
     */
    public String getSerialNo() {
        return serialNo;
    }

    public String getValidateFaceStatus() {
        return validateFaceStatus;
    }

    public void setFirstValidateFaceFlag(String first) {
        this.firstValidateFaceFlag = first;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public void setValidateFaceStatus(String validateFaceStatus) {
        this.validateFaceStatus = validateFaceStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order is serialNo, userNo, validateFaceStatus, firstValidateFaceFlag. writeString
        // accepts null, and readString gives the null back.
        out.writeString(this.serialNo);
        out.writeString(this.userNo);
        out.writeString(this.validateFaceStatus);
        out.writeString(this.firstValidateFaceFlag);
    }

    /**
     * Parcelable requires a static field named CREATOR; it rebuilds instances through the Parcel
     * constructor below.
     */
    public static final Creator<ValidateFaceElement> CREATOR = new Creator<ValidateFaceElement>() {
        @Override
        public ValidateFaceElement createFromParcel(Parcel in) {
            return new ValidateFaceElement(in);
        }

        @Override
        public ValidateFaceElement[] newArray(int size) {
            return new ValidateFaceElement[size];
        }
    };

    /**
     * Must read in exactly the write order; a mismatch would silently shift values into the wrong
     * fields instead of failing.
     */
    public ValidateFaceElement(Parcel in) {
        serialNo = in.readString();
        userNo = in.readString();
        validateFaceStatus = in.readString();
        firstValidateFaceFlag = in.readString();
    }
}
