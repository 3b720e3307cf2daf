/*
 * Carries the reply for the app-center group tree: a result code, its description, the child
 * groups of a parent group and the version of the set held on the server. Groups are sent as a
 * typed list, written with writeTypedList and rebuilt with WorkbenchAppGroupBean.CREATOR, so no
 * class name is stored per element. After the HttpEntity base part, writeToParcel and the Parcel
 * constructor both use the order code, desc, appList, version. The no-argument constructor leaves
 * code and version at 0 and desc and appList null until the setters run.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.WorkbenchAppGroupBean;

import java.util.ArrayList;

public class RoleWorkbenchListAppCenterTreeEntity extends HttpEntity {
    public static final String GROUP_ROOT_ID = "root";
    /**
     * These result codes use the same values as the commented constants of the other workbench
     * entities, for example 10002 for a parameter error.
     */
    public static final int HTTP_RESULT_SYSTEM_EXCEPTION = 99999;
    public static final int HTTP_RESULT_ILLEGAL_USER = 10001;
    public static final int HTTP_RESULT_ARGUMENT_EXCEPTION = 10002;

    /**
     实体-响应码
     */
    public int code;
    /**
     实体-响应码描述
     */
    public String desc;
    /**
     实体-父分组下属分组列表
     */
    public ArrayList<WorkbenchAppGroupBean> appList;
    /**
     实体-套餐于服务器版本
     */
    public long version;

    public RoleWorkbenchListAppCenterTreeEntity(final Parcel in) {
        super(in);
        this.code = in.readInt();
        this.desc = in.readString();
        // A list written as null comes back null, so callers of getAppList must handle null as
        // well as an empty list.
        this.appList = in.createTypedArrayList(WorkbenchAppGroupBean.CREATOR);
        this.version = in.readLong();
    }

    public static final Parcelable.Creator<RoleWorkbenchListAppCenterTreeEntity> CREATOR = new Parcelable.Creator<RoleWorkbenchListAppCenterTreeEntity>() {
        @Override
        public RoleWorkbenchListAppCenterTreeEntity createFromParcel(final Parcel source) {
            return new RoleWorkbenchListAppCenterTreeEntity(source);
        }

        @Override
        public RoleWorkbenchListAppCenterTreeEntity[] newArray(final int size) {
            return new RoleWorkbenchListAppCenterTreeEntity[size];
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
        dest.writeString(this.desc);
        dest.writeTypedList(this.appList);
        dest.writeLong(this.version);
    }

    public RoleWorkbenchListAppCenterTreeEntity() {
    }

    public int getCode() {
        return this.code;
    }

    public String getDesc() {
        return this.desc;
    }

    public ArrayList<WorkbenchAppGroupBean> getAppList() {
        return this.appList;
    }

    public long getVersion() {
        return this.version;
    }

    public void setCode(final int code) {
        this.code = code;
    }

    public void setDesc(final String desc) {
        this.desc = desc;
    }

    public void setAppList(final ArrayList<WorkbenchAppGroupBean> appList) {
        this.appList = appList;
    }

    public void setVersion(final long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "RoleWorkbenchListAppCenterTreeEntity{" +
                "mCode=" + code +
                ", mDesc='" + desc + '\'' +
                ", mAppList=" + appList +
                ", mVersion=" + version +
                '}';
    }
}
