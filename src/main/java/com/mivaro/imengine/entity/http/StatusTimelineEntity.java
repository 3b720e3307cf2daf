/*
 * Holds a list of DynamicStateBx records together with a status code, a description and a cover
 * ID, parcelled after the parent HttpEntity's state. Fields go out and come back in the order
 * code, desc, coverId, statuses. The list uses the generic writeList and readArrayList pair, so
 * each element carries its class name and is resolved with DynamicStateBx's class loader.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.DynamicStateBx;

import java.util.ArrayList;

/**
 * 功能：查询 RTC 动态返回结果
 */
public class StatusTimelineEntity extends HttpEntity {

    public int code;                           // 状态码
    public String desc;                        // 描述
    public String coverId;                     // 封面 ID
    /**
     * Null on a new instance. getStatuses returns whatever was set or read, including null.
     */
    public ArrayList<DynamicStateBx> statuses;// 动态列表
    
    public int getCode() {
        return code;
    }

    public String getCoverId() {
        return coverId;
    }

    public String getDesc() {
        return desc;
    }

    public ArrayList<DynamicStateBx> getStatuses() {
        return statuses;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setStatuses(ArrayList<DynamicStateBx> statuses) {
        this.statuses = statuses;
    }

    @Override
    public String toString() {
        return "StatusTimelineEntity [mCode=" + code + ", mDesc=" + desc
                + ", mCoverId=" + coverId + ", mStatuses=" + statuses + "]";
    }

    public StatusTimelineEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.desc);
        // desc is written before coverId. Both are plain strings, so reversing them in only one of
        // the two methods would swap the values with no error.
        dest.writeString(this.coverId);
        dest.writeList(this.statuses);
    }

    public StatusTimelineEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.desc = in.readString();
        this.coverId = in.readString();
        // readArrayList returns an untyped ArrayList, and this assignment relies on every element
        // having been written from a list of DynamicStateBx. A list written as null reads back as
        // null.
        this.statuses = in.readArrayList(DynamicStateBx.class.getClassLoader());
    }

    public static final Parcelable.Creator<StatusTimelineEntity> CREATOR = new Parcelable.Creator<StatusTimelineEntity>() {
        @Override
        public StatusTimelineEntity createFromParcel(Parcel source) {
            return new StatusTimelineEntity(source);
        }

        @Override
        public StatusTimelineEntity[] newArray(int size) {
            return new StatusTimelineEntity[size];
        }
    };
}
