/*
 * Holds a square-feed response: a result code, a description, and two lists of DynamicStateBx
 * items, one ordinary and one sticky. It is passed between Android components as a Parcel.
 * writeToParcel appends these four fields after the HttpEntity superclass data, and the Parcel
 * constructor reads them back in the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.DynamicStateBx;

import java.util.ArrayList;

/**
 * 返回广场数据
 */

public class GetSquareStatusEntity extends HttpEntity {

    /** 返回结果代码  */
    public int code;

    /** 返回结果描述  */
    public String desc;

    /**
     * 动态数据
     */
    public ArrayList<DynamicStateBx> statuses;

    /**
     * 置顶动态数据
     */
    public ArrayList<DynamicStateBx> stickyStatuses;

    public GetSquareStatusEntity() {}

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes the caller makes show up in
     * this entity and in anything parcelled from it later.
     */
    public ArrayList<DynamicStateBx> getStatuses() {
        return statuses;
    }

    public ArrayList<DynamicStateBx> getStickyStatuses() {
        return stickyStatuses;
    }

    public void setCode(int pCode) {
        code = pCode;
    }

    public void setDesc(String pDesc) {
        desc = pDesc;
    }

    public void setStatuses(ArrayList<DynamicStateBx> pStatuses) {
        statuses = pStatuses;
    }

    public void setStickyStatuses(ArrayList<DynamicStateBx> pStickyStatuses) {
        stickyStatuses = pStickyStatuses;
    }

    @Override
    public String toString() {
        return "GetSquareStatusEntity ["
                + "mCode=" + code
                + ", mDesc=" + desc
                + ", mStatuses=" + statuses
                + ", mStickyStatuses=" + stickyStatuses
                + "]";
    }

    /**
     * Creator delegating to the Parcel constructor; the framework uses it when unparcelling this
     * type.
     */
    public static final Parcelable.Creator<GetSquareStatusEntity> CREATOR =
            new Parcelable.Creator<GetSquareStatusEntity>() {
                public GetSquareStatusEntity createFromParcel(Parcel source) {
                    return new GetSquareStatusEntity(source);
                }

                public GetSquareStatusEntity[] newArray(int size) {
                    return new GetSquareStatusEntity[size];
                }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.desc);
        // writeList stores each element together with its type information, so every
        // DynamicStateBx must be something a Parcel can write. A null list is recorded as null and
        // reads back as null.
        dest.writeList(this.statuses);
        dest.writeList(this.stickyStatuses);
    }

    public GetSquareStatusEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.desc = in.readString();
        // The DynamicStateBx class loader lets the parcel resolve the element class when it
        // recreates each item. The sticky list is read second because it was written second.
        this.statuses = in.readArrayList(DynamicStateBx.class.getClassLoader());
        this.stickyStatuses = in.readArrayList(DynamicStateBx.class.getClassLoader());
    }
}
