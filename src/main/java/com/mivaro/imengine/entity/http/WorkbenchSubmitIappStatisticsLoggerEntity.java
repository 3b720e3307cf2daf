/*
 * Holds the result code returned after an app operation record is submitted. The code is parceled
 * after the base HttpEntity state and read back in the same order by the Parcel constructor that
 * CREATOR calls. describeContents is inherited from the base class.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * @描述：提交应用操作记录 返回code
 */
public class WorkbenchSubmitIappStatisticsLoggerEntity extends HttpEntity {

    public int code;

    public WorkbenchSubmitIappStatisticsLoggerEntity() {

    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "WorkbenchSubmitIappStatisticsLoggerEntity{" +
                "mCode=" + code +
                '}';
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    public WorkbenchSubmitIappStatisticsLoggerEntity(Parcel in) {
        // Reading the base state first keeps the stream aligned with writeToParcel, which writes
        // the base state before the code.
        super(in);
        this.code = in.readInt();
    }

    public static final Creator<WorkbenchSubmitIappStatisticsLoggerEntity> CREATOR = new Creator<WorkbenchSubmitIappStatisticsLoggerEntity>() {
        @Override
        public WorkbenchSubmitIappStatisticsLoggerEntity createFromParcel(Parcel source) {
            return new WorkbenchSubmitIappStatisticsLoggerEntity(source);
        }

        @Override
        public WorkbenchSubmitIappStatisticsLoggerEntity[] newArray(int size) {
            return new WorkbenchSubmitIappStatisticsLoggerEntity[size];
        }
    };
}
