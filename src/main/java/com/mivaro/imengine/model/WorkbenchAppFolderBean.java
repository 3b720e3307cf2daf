/*
 * Represents a desktop folder that holds other workbench entries in mChildren, a list typed by the
 * shared base class so it can contain any of its subclasses. It is a Parcelable. The superclass
 * writes its fields first and the child list follows, and the Parcel constructor reads them back
 * in that order.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 桌面应用文件夹
 */
public class WorkbenchAppFolderBean extends WorkbenchAppBaseBean {

    /** 应用 */
    public ArrayList<WorkbenchAppBaseBean> mChildren;

    public WorkbenchAppFolderBean() {

    }

    public ArrayList<WorkbenchAppBaseBean> getChildren() {
        return mChildren;
    }

    public void setChildren(ArrayList<WorkbenchAppBaseBean> children) {
        mChildren = children;
    }

    @Override
    public String toString() {
        return "WorkbenchAppFolderBean{" +
                "mChildren=" + mChildren +
                '}';
    }

    public static final Parcelable.Creator<WorkbenchAppFolderBean> CREATOR =
            new Parcelable.Creator<WorkbenchAppFolderBean>() {

        @Override
        public WorkbenchAppFolderBean createFromParcel(Parcel source) {
            return new WorkbenchAppFolderBean(source);
        }

        @Override
        public WorkbenchAppFolderBean[] newArray(int size) {
            return new WorkbenchAppFolderBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(mChildren);
    }

    public WorkbenchAppFolderBean(Parcel in) {
        super(in);
        // Children are rebuilt with the base class's class loader so that Parcel can resolve each
        // element's concrete Parcelable class. A list written as null reads back as null.
        mChildren = in.readArrayList(WorkbenchAppBaseBean.class.getClassLoader());
    }
}
