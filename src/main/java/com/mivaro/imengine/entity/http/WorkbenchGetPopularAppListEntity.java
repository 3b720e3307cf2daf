/*
 * Carries the response to fetching popular apps: a result code, a description, a version number,
 * and three lists of popular entries, app folders and apps. writeToParcel writes the base
 * HttpEntity state and then these fields in a fixed order. The Parcel constructor reads them back
 * in the same order, which is how CREATOR rebuilds a copy on the receiving side.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.WorkbenchAppFolderBean;
import com.mivaro.imengine.model.WorkbenchPopularBean;

import java.util.ArrayList;

/**
 * @描述：获取常用应用列表
 */
public class WorkbenchGetPopularAppListEntity extends HttpEntity {
    /**
     * 系统异常
     */
    public static final int HTTP_RESULT_SYSTEM_EXCEPTION = 99999;
    /**
     * 非法用户
     */
    public static final int HTTP_RESULT_ILLEGAL_USER = 10001;
    /**
     * 参数异常
     */
    public static final int HTTP_RESULT_ARGUMENT_EXCEPTION = 10002;

    public int mCode;
    public String mDesc;
    public long mVersion;
    /**
     * The three lists can be null, for example after the no-argument constructor; nothing in this
     * class creates them.
     */
    public ArrayList<WorkbenchPopularBean> mPopulars;
    public ArrayList<WorkbenchAppFolderBean> mFolders;
    public ArrayList<WorkbenchAppBean> mApps;

    public WorkbenchGetPopularAppListEntity() {

    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public long getVersion() {
        return mVersion;
    }

    public void setVersion(long version) {
        this.mVersion = version;
    }

    public ArrayList<WorkbenchPopularBean> getPopulars() {
        return mPopulars;
    }

    public void setPopulars(ArrayList<WorkbenchPopularBean> populars) {
        this.mPopulars = populars;
    }

    public ArrayList<WorkbenchAppFolderBean> getFolders() {
        return mFolders;
    }

    public void setFolders(ArrayList<WorkbenchAppFolderBean> folders) {
        this.mFolders = folders;
    }

    public ArrayList<WorkbenchAppBean> getApps() {
        return mApps;
    }

    public void setApps(ArrayList<WorkbenchAppBean> apps) {
        this.mApps = apps;
    }

    @Override
    public String toString() {
        return "WorkbenchGetPopularAppListEntity{" +
                "mCode=" + mCode +
                ", mDesc='" + mDesc + '\'' +
                ", mVersion=" + mVersion +
                ", mPopulars=" + mPopulars +
                ", mFolders=" + mFolders +
                ", mApps=" + mApps +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base state goes first because the Parcel constructor calls super(in) before reading
        // anything else.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        dest.writeString(this.mDesc);
        dest.writeLong(this.mVersion);
        // writeList writes each element through the Parcel's generic value writer, so every
        // element must be a type a Parcel can write. A null list is written as a marker and read
        // back as null.
        dest.writeList(this.mPopulars);
        dest.writeList(this.mFolders);
        dest.writeList(this.mApps);
    }

    public WorkbenchGetPopularAppListEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        this.mDesc = in.readString();
        this.mVersion = in.readLong();
        // Each list is read with its element class's loader so that Parcelable elements can be
        // recreated. The three reads must keep the order populars, folders, apps that the writes
        // use.
        this.mPopulars = in.readArrayList(WorkbenchPopularBean.class.getClassLoader());
        this.mFolders = in.readArrayList(WorkbenchAppFolderBean.class.getClassLoader());
        this.mApps = in.readArrayList(WorkbenchAppBean.class.getClassLoader());
    }

    public static final Creator<WorkbenchGetPopularAppListEntity> CREATOR = new Creator<WorkbenchGetPopularAppListEntity>() {
        @Override
        public WorkbenchGetPopularAppListEntity createFromParcel(Parcel source) {
            return new WorkbenchGetPopularAppListEntity(source);
        }

        @Override
        public WorkbenchGetPopularAppListEntity[] newArray(int size) {
            return new WorkbenchGetPopularAppListEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
