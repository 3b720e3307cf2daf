/*
 * Holds a task-application list response: a result code, a description and a list of TaskAppEntity
 * items. It also declares three named result-code constants that callers can compare code against.
 * Parcel support writes these fields after the HttpEntity superclass fields and reads them back in
 * the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 任务应用列表
 */

public class GetTaskAppListEntity extends HttpEntity {

    /**
     * 参数异常
     */
    public static final int HTTP_RESULT_ARGUMENT_EXCEPTION = 10002;

    /**
     * 非法用户
     */
    public static final int HTTP_RESULT_ILLEGAL_USER = 10001;

    /**
     * 系统异常
     */
    public static final int HTTP_RESULT_SYSTEM_EXCEPTION = 99999;

    /** 返回结果代码 */
    public int code;

    /** 返回结果描述 */
    public String desc;

    /** 任务应用信息 */
    public ArrayList<TaskAppEntity> taskAppList;

    public GetTaskAppListEntity() {
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public ArrayList<TaskAppEntity> getTaskAppList() {
        return taskAppList;
    }

    public void setCode(int pCode) {
        code = pCode;
    }

    public void setDesc(String pDesc) {
        desc = pDesc;
    }

    public void setTaskAppList(ArrayList<TaskAppEntity> pTaskAppList) {
        taskAppList = pTaskAppList;
    }

    @Override
    public String toString() {
        return "GetTaskAppListEntity{" +
                "mCode=" + code +
                ", mDesc='" + desc + '\'' +
                ", mTaskAppList=" + taskAppList +
                '}';
    }

    /**
     * Creator used by the framework; it forwards to the Parcel constructor.
     */
    public static final Parcelable.Creator<GetTaskAppListEntity> CREATOR
            = new Parcelable.Creator<GetTaskAppListEntity>() {
        @Override
        public GetTaskAppListEntity createFromParcel(Parcel in) {
            return new GetTaskAppListEntity(in);
        }

        @Override
        public GetTaskAppListEntity[] newArray(int size) {
            return new GetTaskAppListEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.desc);
        // writeTypedList writes each element's own fields without a class name, so the reader must
        // name the element type explicitly. A null list is written as a marker and becomes null
        // again when read.
        dest.writeTypedList(this.taskAppList);
    }

    public GetTaskAppListEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.desc = in.readString();
        // Uses TaskAppEntity.CREATOR rather than a class loader because the typed list carries no
        // class names. The element layout is therefore whatever TaskAppEntity writes and reads for
        // itself.
        this.taskAppList = in.createTypedArrayList(TaskAppEntity.CREATOR);
    }
}
