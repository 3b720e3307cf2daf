/*
 * Holds the result of a search for workbench apps by name (a result code, a description text and
 * the list of matched apps) and can be written to and rebuilt from a Parcel. writeToParcel writes
 * the superclass state first, then the code, the description and the list, and the Parcel
 * constructor reads them back in that same order, so any new field has to go at the same position
 * on both sides.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.WorkbenchAppBean;

import java.util.ArrayList;

/**
 * 根据应用名称搜索应用实体类
 */

public class RoleWorkbenchSearchAppsByNameEntity extends HttpEntity {
    public int mCode;
    public String mDesc;
    public ArrayList<WorkbenchAppBean> mApps;

    public ArrayList<WorkbenchAppBean> getAppList() {
        return mApps;
    }

    public int getCode() {
        return mCode;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setAppList(ArrayList<WorkbenchAppBean> apps) {
        this.mApps = apps;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    @Override
    public String toString() {
        return "RoleWorkbenchSearchAppsByNameEntity{" +
                "mCode=" + mCode +
                ", mDesc='" + mDesc + '\'' +
                ", mApps=" + mApps +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        dest.writeString(this.mDesc);
        // writeTypedList stores no class name per element, and a null list is written as a marker
        // that createTypedArrayList turns back into null, so a missing app list comes back as null
        // rather than empty.
        dest.writeTypedList(this.mApps);
    }

    public RoleWorkbenchSearchAppsByNameEntity() {
    }

    public RoleWorkbenchSearchAppsByNameEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        this.mDesc = in.readString();
        // Each element is rebuilt with WorkbenchAppBean.CREATOR, which matches the untagged format
        // that writeTypedList wrote.
        this.mApps = in.createTypedArrayList(WorkbenchAppBean.CREATOR);
    }

    /**
     * Parcel readers look up this CREATOR to rebuild the type, and it simply calls the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<RoleWorkbenchSearchAppsByNameEntity> CREATOR = new Parcelable.Creator<RoleWorkbenchSearchAppsByNameEntity>() {
        @Override
        public RoleWorkbenchSearchAppsByNameEntity createFromParcel(Parcel source) {
            return new RoleWorkbenchSearchAppsByNameEntity(source);
        }

        @Override
        public RoleWorkbenchSearchAppsByNameEntity[] newArray(int size) {
            return new RoleWorkbenchSearchAppsByNameEntity[size];
        }
    };
}
