/*
 * Holds the result of adding a popular app: a numeric code and a description, exposed as public
 * fields and through getters and setters. It moves between Android components as a Parcel.
 * writeToParcel writes the base HttpEntity state, then the code, then the description. CREATOR
 * rebuilds an instance with the Parcel constructor, which reads the same values in the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * @描述：新增常用应用
 */
public class WorkbenchAddPopularAppEntity extends HttpEntity {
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

    public WorkbenchAddPopularAppEntity() {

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
        return "WorkbenchAddPopularAppEntity{" +
                "mCode=" + mCode +
                ", mDesc='" + mDesc + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base class state must be written before this class's fields, because the Parcel
        // constructor calls super(in) first and reads the values back in the same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        dest.writeString(this.mDesc);
    }

    public WorkbenchAddPopularAppEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        this.mDesc = in.readString();
    }

    public static final Creator<WorkbenchAddPopularAppEntity> CREATOR = new Creator<WorkbenchAddPopularAppEntity>() {
        @Override
        public WorkbenchAddPopularAppEntity createFromParcel(Parcel source) {
            return new WorkbenchAddPopularAppEntity(source);
        }

        @Override
        public WorkbenchAddPopularAppEntity[] newArray(int size) {
            return new WorkbenchAddPopularAppEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
