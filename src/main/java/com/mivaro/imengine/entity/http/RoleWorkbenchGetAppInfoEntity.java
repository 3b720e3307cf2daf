/*
 * Carries the reply to a lookup of one workbench app: a result code, the app itself, the name of
 * the group it belongs to and whether it is among the frequently used apps. The Parcel
 * constructor, reached through CREATOR, mirrors writeToParcel. After the HttpEntity base part,
 * both use the order code, appBean, groupName, frequentlyUsed. That order differs from the field
 * declaration order, and it is the stream order, not the declarations, that must be kept in step
 * on both sides.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.WorkbenchAppBean;

public class RoleWorkbenchGetAppInfoEntity extends HttpEntity {
    /**
     * 响应码
     */
    public int code;
    /**
     * 作为appBean会常用返回true 否则返回false
     */
    public boolean frequentlyUsed;
    /**
     * 该应用所属分组名称
     */
    public String groupName;
    /**
     * 应用信息
     */
    public WorkbenchAppBean appBean;

    public RoleWorkbenchGetAppInfoEntity() {
        super();
    }

    public RoleWorkbenchGetAppInfoEntity(Parcel in) {
        super(in);
        code = in.readInt();
        appBean = in.readParcelable(WorkbenchAppBean.class.getClassLoader());
        groupName = in.readString();
        // The flag travels as an int. Only 1 reads back as true; any other value, for example 0 or
        // 2, reads back as false.
        frequentlyUsed = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeParcelable(appBean, flags);
        dest.writeString(groupName);
        // Writes 1 for true and 0 for false, matching the == 1 test in the Parcel constructor.
        dest.writeInt(frequentlyUsed ? 1 : 0);
    }

    public static final Parcelable.Creator<RoleWorkbenchGetAppInfoEntity> CREATOR = new Parcelable.Creator<RoleWorkbenchGetAppInfoEntity>() {
        @Override
        public RoleWorkbenchGetAppInfoEntity createFromParcel(Parcel source) {
            return new RoleWorkbenchGetAppInfoEntity(source);
        }

        @Override
        public RoleWorkbenchGetAppInfoEntity[] newArray(int size) {
            return new RoleWorkbenchGetAppInfoEntity[size];
        }
    };

    public WorkbenchAppBean getAppBean() {
        return appBean;
    }

    public int getCode() {
        return code;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isFrequentlyUsed() {
        return frequentlyUsed;
    }

    public void setAppBean(WorkbenchAppBean appBean) {
        this.appBean = appBean;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFrequentlyUsed(boolean frequentlyUsed) {
        this.frequentlyUsed = frequentlyUsed;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String toString() {
        return "RoleWorkbenchGetAppInfoEntity{" +
                "mCode=" + code +
                ", mAppBean=" + appBean +
                ", mGroupName='" + groupName + '\'' +
                ", mFrequentlyUsed=" + frequentlyUsed +
                '}';
    }
}
