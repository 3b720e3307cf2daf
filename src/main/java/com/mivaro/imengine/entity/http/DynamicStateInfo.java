/*
 * Holds one page of dynamic posts as an HttpEntity: the main list, a separate list of pinned posts
 * and a cover id. The fields are set through setters, and the object is moved between components
 * as a Parcelable, writing its three fields after the superclass data.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import com.mivaro.imengine.model.ext.DynamicStateBx;

import java.util.ArrayList;

public class DynamicStateInfo extends HttpEntity {
    public ArrayList<DynamicStateBx> dynamicStateList;
    //置顶内容
    public ArrayList<DynamicStateBx> stickyStatuses = null;
    public String dynamicStateCoverId;

    public String getDynamicStateCoverId() {
        return dynamicStateCoverId;
    }

    public ArrayList<DynamicStateBx> getDynamicStateList() {
        return dynamicStateList;
    }

    public ArrayList<DynamicStateBx> getStickyStatuses() {
        return stickyStatuses;
    }

    public void setDynamicStateCoverId(String dynamicStateCoverId) {
        this.dynamicStateCoverId = dynamicStateCoverId;
    }

    public void setDynamicStateList(ArrayList<DynamicStateBx> dynamicStateList) {
        this.dynamicStateList = dynamicStateList;
    }

    public void setStickyStatuses(ArrayList<DynamicStateBx> stickyStatuses) {
        this.stickyStatuses = stickyStatuses;
    }

    @Override
    public String toString() {
        return "DynamicStateInfo{" +
                "mList=" + dynamicStateList +
                ", mStickyStatuses=" + stickyStatuses +
                ", mCoverId='" + dynamicStateCoverId + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Write order is main list, pinned list, cover id; the Parcel constructor reads them back
        // in the same order.
        dest.writeList(this.dynamicStateList);
        dest.writeList(this.stickyStatuses);
        dest.writeString(this.dynamicStateCoverId);
    }

    public DynamicStateInfo() {
    }

    public DynamicStateInfo(Parcel in) {
        super(in);
        // Passing the DynamicStateBx class loader lets the list elements be rebuilt; a null list
        // written by writeList reads back as null.
        this.dynamicStateList = in.readArrayList(DynamicStateBx.class.getClassLoader());
        this.stickyStatuses = in.readArrayList(DynamicStateBx.class.getClassLoader());
        this.dynamicStateCoverId = in.readString();
    }

    public static final Creator<DynamicStateInfo> CREATOR = new Creator<DynamicStateInfo>() {
        @Override
        public DynamicStateInfo createFromParcel(Parcel source) {
            return new DynamicStateInfo(source);
        }

        @Override
        public DynamicStateInfo[] newArray(int size) {
            return new DynamicStateInfo[size];
        }
    };
}
