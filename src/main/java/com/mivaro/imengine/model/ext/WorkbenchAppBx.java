/*
 * Wraps a workbench app with the name of the group it sits in and whether it is marked as
 * frequently used, and moves all three across a Parcel. The boolean travels as an int using the
 * TRUE and FALSE codes, so both sides must use the same constants and field order.
 */
package com.mivaro.imengine.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.WorkbenchAppBean;

public class WorkbenchAppBx implements Parcelable {


    /**
     * Int codes that carry frequentlyUsed through the Parcel, since the flag is written with
     * writeInt.
     */
    public static final int TRUE = 1;
    public static final int FALSE = 0;

    /**
     * 应用信息
     */
    public WorkbenchAppBean appBean;
    /**
     * 所属分组的名称
     */
    public String groupName;
    /**
     * 是否为常用app
     */
    public boolean frequentlyUsed;

    public WorkbenchAppBx() {
    }

    /**
     * Reads the app, then the group name, then the flag, in writeToParcel's order. Only an int
     * equal to TRUE reads as true, so any other value, not just FALSE, gives false.
     */
    public WorkbenchAppBx(Parcel in) {
        appBean = in.readParcelable(WorkbenchAppBean.class.getClassLoader());
        groupName = in.readString();
        frequentlyUsed = in.readInt() == TRUE;
    }

    /**
     * getter
     */
    public WorkbenchAppBean getAppBean() {
        return appBean;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isFrequentlyUsed() {
        return frequentlyUsed;
    }

    /**
     * setter
     */
    public void setAppBean(WorkbenchAppBean appBean) {
        this.appBean = appBean;
    }

    public void setFrequentlyUsed(boolean frequentlyUsed) {
        this.frequentlyUsed = frequentlyUsed;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String toString() {
        return "WorkbenchAppBx{" +
                "mAppBean=" + appBean +
                ", mGroupName='" + groupName + '\'' +
                ", mFrequentlyUsed=" + frequentlyUsed +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(appBean, flags);
        dest.writeString(groupName);
        // The flag is encoded as TRUE or FALSE for the comparison in the Parcel constructor.
        dest.writeInt(frequentlyUsed ? TRUE : FALSE);
    }

    public static final Creator<WorkbenchAppBx> CREATOR = new Creator<WorkbenchAppBx>() {
        @Override
        public WorkbenchAppBx createFromParcel(Parcel in) {
            return new WorkbenchAppBx(in);
        }

        @Override
        public WorkbenchAppBx[] newArray(int size) {
            return new WorkbenchAppBx[size];
        }
    };
}
