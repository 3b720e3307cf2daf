/*
 * Holds the reply listing the app groups under the root of the app center: only a result code and
 * a WorkbenchAppGroupBean list, with no description or version field. writeToParcel writes the
 * HttpEntity base part, then code, then the list as a typed list, and the Parcel constructor reads
 * them back in that order using the bean's CREATOR. The no-argument constructor leaves code at 0
 * and appList null.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.WorkbenchAppGroupBean;

import java.util.ArrayList;

public class RoleWorkbenchListAppsInCenterEntity extends HttpEntity {
    public static final String GROUP_ROOT_ID = "root";

    public static final int HTTP_RESULT_SYSTEM_EXCEPTION = 99999;
    /**
     * Only the system-exception and parameter-exception codes are declared here; there is no
     * illegal-user constant.
     */
    public static final int HTTP_RESULT_ARGUMENT_EXCEPTION = 10002;

    /**
     实体-响应码
     */
    public int code;

    /**
     实体-根分组下属应用列表
     */
    public ArrayList<WorkbenchAppGroupBean> appList;

    public RoleWorkbenchListAppsInCenterEntity(final Parcel in) {
        super(in);
        this.code = in.readInt();
        // Typed lists store no class names, so WorkbenchAppGroupBean.CREATOR must match the
        // writer. A null list reads back as null.
        this.appList = in.createTypedArrayList(WorkbenchAppGroupBean.CREATOR);
    }

    public static final Parcelable.Creator<RoleWorkbenchListAppsInCenterEntity> CREATOR = new Parcelable.Creator<RoleWorkbenchListAppsInCenterEntity>() {
        @Override
        public RoleWorkbenchListAppsInCenterEntity createFromParcel(final Parcel source) {
            return new RoleWorkbenchListAppsInCenterEntity(source);
        }

        @Override
        public RoleWorkbenchListAppsInCenterEntity[] newArray(final int size) {
            return new RoleWorkbenchListAppsInCenterEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeTypedList(this.appList);
    }

    public RoleWorkbenchListAppsInCenterEntity() {
    }

    public int getCode() {
        return this.code;
    }

    public ArrayList<WorkbenchAppGroupBean> getAppList() {
        return this.appList;
    }

    public void setCode(final int code) {
        this.code = code;
    }

    public void setAppList(final ArrayList<WorkbenchAppGroupBean> appList) {
        this.appList = appList;
    }

    @Override
    public String toString() {
        return "RoleWorkbenchListAppsInCenterEntity{" +
                "mCode=" + code +
                ", mAppList=" + appList +
                '}';
    }
}
