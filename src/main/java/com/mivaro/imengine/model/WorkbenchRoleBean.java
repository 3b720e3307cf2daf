/*
 * Holds one role as an id and a display name, and is passed between components as a Parcelable
 * that carries just those two strings.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 身份
 */
public class WorkbenchRoleBean extends BaseBean {

    /** 身份ID */
    public String mRoleId;

    /** 身份名称 */
    public String mRoleName;

    public WorkbenchRoleBean() {

    }

    public String getRoleId() {
        return mRoleId;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public void setRoleId(String roleId) {
        mRoleId = roleId;
    }

    public void setRoleName(String roleName) {
        mRoleName = roleName;
    }

    @Override
    public String toString() {
        return "WorkbenchRoleBean{" +
                "mRoleId='" + mRoleId + '\'' +
                ", mRoleName='" + mRoleName + '\'' +
                '}';
    }

    public static final Parcelable.Creator<WorkbenchRoleBean> CREATOR =
            new Parcelable.Creator<WorkbenchRoleBean>() {

        @Override
        public WorkbenchRoleBean createFromParcel(Parcel source) {
            return new WorkbenchRoleBean(source);
        }

        @Override
        public WorkbenchRoleBean[] newArray(int size) {
            return new WorkbenchRoleBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: the id goes first, then the name, matching the Parcel constructor.
        // Swapping either side would swap the two values on the way back.
        dest.writeString(mRoleId);
        dest.writeString(mRoleName);
    }

    public WorkbenchRoleBean(Parcel in) {
        mRoleId = in.readString();
        mRoleName = in.readString();
    }
}
