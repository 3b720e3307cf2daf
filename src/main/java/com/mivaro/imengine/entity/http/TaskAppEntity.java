/*
 * Holds the app code and menu name of the subscribed app a work item belongs to, and moves them
 * through a Parcel as two strings.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工作事项所属订阅工作
 */
public class TaskAppEntity implements Parcelable {

    public String mAppCode;
    public String mMenuName;


    public TaskAppEntity() {
    }

    public String getAppCode() {
        return mAppCode;
    }

    public String getMenuName() {
        return mMenuName;
    }

    public void setAppCode(String appCode) {
        mAppCode = appCode;
    }

    public void setMenuName(String menuName) {
        mMenuName = menuName;
    }


    @Override
    public String toString() {
        return "TaskAppEntity{" +
                "mAppCode='" + mAppCode + '\'' +
                ", mMenuName='" + mMenuName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, app code then menu name, must match the reads in the Parcel
        // constructor. Either string may be null, and it is read back as null.
        dest.writeString(this.mAppCode);
        dest.writeString(this.mMenuName);
    }

    public TaskAppEntity(Parcel in) {
        this.mAppCode = in.readString();
        this.mMenuName = in.readString();
    }

    /**
     * Android needs a public static CREATOR field on a Parcelable to rebuild instances; this one
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<TaskAppEntity> CREATOR = new Parcelable.Creator<TaskAppEntity>() {
        @Override
        public TaskAppEntity createFromParcel(Parcel source) {
            return new TaskAppEntity(source);
        }

        @Override
        public TaskAppEntity[] newArray(int size) {
            return new TaskAppEntity[size];
        }
    };
}
