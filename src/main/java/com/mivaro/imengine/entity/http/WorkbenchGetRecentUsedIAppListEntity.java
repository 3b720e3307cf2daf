/*
 * Holds the response listing recently used apps: a result code, a version number and the app list.
 * Parceling writes the base HttpEntity state, then code, version and apps. The Parcel constructor,
 * called by CREATOR, reads them back in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import com.mivaro.imengine.model.WorkbenchAppBean;

import java.util.ArrayList;

/**
 * 查询最近使用的应用列表
 */
public class WorkbenchGetRecentUsedIAppListEntity extends HttpEntity {
    public int code;
    public long version;
    /**
     * Stays null until it is set or read from a Parcel; a null list survives parceling as null.
     */
    public ArrayList<WorkbenchAppBean> apps;

    public WorkbenchGetRecentUsedIAppListEntity() {

    }

    public ArrayList<WorkbenchAppBean> getApps() {
        return apps;
    }

    public int getCode() {
        return code;
    }

    public long getVersion() {
        return version;
    }

    public void setApps(ArrayList<WorkbenchAppBean> apps) {
        this.apps = apps;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "getRecentUsedIAppListEntity{" +
                "code=" + code +
                ", version='" + version + '\'' +
                ", apps=" + apps +
                '}';
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeLong(this.version);
        // The list's elements go through the Parcel's generic value writer and are read back in
        // the constructor with the WorkbenchAppBean class loader.
        dest.writeList(this.apps);
    }

    public WorkbenchGetRecentUsedIAppListEntity(Parcel in) {
        // This must run before the field reads so that the base state is consumed first, matching
        // the write order in writeToParcel.
        super(in);
        this.code = in.readInt();
        this.version = in.readLong();
        this.apps = in.readArrayList(WorkbenchAppBean.class.getClassLoader());
    }

    public static final Creator<WorkbenchGetRecentUsedIAppListEntity> CREATOR = new Creator<WorkbenchGetRecentUsedIAppListEntity>() {
        @Override
        public WorkbenchGetRecentUsedIAppListEntity createFromParcel(Parcel source) {
            return new WorkbenchGetRecentUsedIAppListEntity(source);
        }

        @Override
        public WorkbenchGetRecentUsedIAppListEntity[] newArray(int size) {
            return new WorkbenchGetRecentUsedIAppListEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
