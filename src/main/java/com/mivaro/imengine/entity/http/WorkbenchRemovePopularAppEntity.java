/*
 * Holds the result of removing a popular app: a numeric code and a description, exposed as public
 * fields and through getters and setters. Parceling writes the base HttpEntity state, then the
 * code, then the description. CREATOR rebuilds an instance with the Parcel constructor, which
 * reads the same sequence.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * @描述：删除常用应用
 */
public class WorkbenchRemovePopularAppEntity extends HttpEntity {
    /**
     * 系统异常
     */
    public static final int HTTP_RESULT_SYSTEM_EXCEPTION = 99999;
    /**
     * 非法用户
     */
    public static final int HTTP_RESULT_ILLEGAL_USER = 10001;
    /**
     * 参数异常
     */
    public static final int HTTP_RESULT_ARGUMENT_EXCEPTION = 10002;

    public int mCode;
    public String mDesc;

    public WorkbenchRemovePopularAppEntity() {

    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    @Override
    public String toString() {
        return "WorkbenchRemovePopularAppEntity{" +
                "mCode=" + mCode +
                ", mDesc='" + mDesc + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base state must come first because the Parcel constructor reads it through super(in)
        // before the code and description.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        dest.writeString(this.mDesc);
    }

    public WorkbenchRemovePopularAppEntity(Parcel in) {
        // The reads mirror the writes exactly, so a new field must be added at the same position
        // in both methods.
        super(in);
        this.mCode = in.readInt();
        this.mDesc = in.readString();
    }

    public static final Creator<WorkbenchRemovePopularAppEntity> CREATOR = new Creator<WorkbenchRemovePopularAppEntity>() {
        @Override
        public WorkbenchRemovePopularAppEntity createFromParcel(Parcel source) {
            return new WorkbenchRemovePopularAppEntity(source);
        }

        @Override
        public WorkbenchRemovePopularAppEntity[] newArray(int size) {
            return new WorkbenchRemovePopularAppEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
