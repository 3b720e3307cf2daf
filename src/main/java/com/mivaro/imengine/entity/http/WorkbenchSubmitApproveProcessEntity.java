/*
 * Holds the result code returned after an approval process is submitted. Parceling writes the base
 * HttpEntity state and then mCode, and the Parcel constructor reached through CREATOR reads them
 * in the same order. describeContents is not overridden, so it comes from the base class.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * @描述：提交审批流程
 */
public class WorkbenchSubmitApproveProcessEntity extends HttpEntity {

    public int mCode;

    public WorkbenchSubmitApproveProcessEntity() {

    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    @Override
    public String toString() {
        return "WorkbenchSubmitApproveProcessEntity{" +
                "mCode=" + mCode +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This must come before the code is written, because super(in) reads the base state first.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
    }

    public WorkbenchSubmitApproveProcessEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
    }

    public static final Creator<WorkbenchSubmitApproveProcessEntity> CREATOR = new Creator<WorkbenchSubmitApproveProcessEntity>() {
        @Override
        public WorkbenchSubmitApproveProcessEntity createFromParcel(Parcel source) {
            return new WorkbenchSubmitApproveProcessEntity(source);
        }

        @Override
        public WorkbenchSubmitApproveProcessEntity[] newArray(int size) {
            return new WorkbenchSubmitApproveProcessEntity[size];
        }
    };
}
