/*
 * Describes one smart-recommendation entry: the id of an app or app group, its kind as TYPE_APP
 * (0) or TYPE_GROUP (1), and the role id it applies to. Instances are Parcelable, writing and
 * reading exactly these three fields in the same order.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 智能推荐应用
 */
public class WorkbenchAppIntellectRecommendBean extends BaseBean {

    /** 应用 */
    public static final int TYPE_APP = 0;

    /** 应用集合 */
    public static final int TYPE_GROUP = 1;

    /** 应用或者应用分组id */
    public String mId;

    /** 类型（应用或者应用集合）（0,1） */
    public int mType;

    /** 角色id */
    public String mRoleId;

    public WorkbenchAppIntellectRecommendBean() {

    }

    public String getId() {
        return mId;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public int getType() {
        return mType;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setRoleId(String roleId) {
        mRoleId = roleId;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public String toString() {
        return "WorkbenchAppIntellectRecommendBean{" +
                "mId='" + mId + '\'' +
                ", mType=" + mType +
                "', mRoleId=" + mRoleId + "}";
    }

    public static final Parcelable.Creator<WorkbenchAppIntellectRecommendBean> CREATOR =
            new Parcelable.Creator<WorkbenchAppIntellectRecommendBean>() {

        @Override
        public WorkbenchAppIntellectRecommendBean createFromParcel(Parcel source) {
            return new WorkbenchAppIntellectRecommendBean(source);
        }

        @Override
        public WorkbenchAppIntellectRecommendBean[] newArray(int size) {
            return new WorkbenchAppIntellectRecommendBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing from BaseBean is written, and the Parcel constructor reads nothing back for it,
        // so both sides carry only these three values.
        dest.writeString(mId);
        dest.writeInt(mType);
        dest.writeString(mRoleId);
    }

    public WorkbenchAppIntellectRecommendBean(Parcel in) {
        mId = in.readString();
        // mType is restored as stored, with no check that it is 0 or 1.
        mType = in.readInt();
        mRoleId = in.readString();
    }
}
