/*
 * Records one frequently used desktop entry by id and kind, where the kind is TYPE_APP (0),
 * TYPE_GROUP (1) or TYPE_FOLDER (2), so the same id field can name an app, a group or a folder. It
 * is Parcelable, writing mId and then mType and reading them back in that order.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 桌面常用应用
 */
public class WorkbenchPopularBean extends BaseBean {

    /** 应用 */
    public static final int TYPE_APP = 0;

    /** 应用集合 */
    public static final int TYPE_GROUP = 1;

    /** 文件夹 */
    public static final int TYPE_FOLDER = 2;

    /** 应用、应用分组或文件夹id */
    public String mId;

    /** 类型（应用、应用集合或文件夹）（0,1,2） */
    public int mType;

    public WorkbenchPopularBean() {

    }

    public String getId() {
        return mId;
    }

    public int getType() {
        return mType;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public String toString() {
        return "WorkbenchPopularBean{" +
                "mId='" + mId + '\'' +
                ", mType=" + mType +
                '}';
    }

    public static final Parcelable.Creator<WorkbenchPopularBean> CREATOR =
            new Parcelable.Creator<WorkbenchPopularBean>() {

        @Override
        public WorkbenchPopularBean createFromParcel(Parcel source) {
            return new WorkbenchPopularBean(source);
        }

        @Override
        public WorkbenchPopularBean[] newArray(int size) {
            return new WorkbenchPopularBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No superclass state is written or read; only the id and the type travel, in this order.
        // mType is not checked against the three known values.
        dest.writeString(mId);
        dest.writeInt(mType);
    }

    public WorkbenchPopularBean(Parcel in) {
        mId = in.readString();
        mType = in.readInt();
    }
}
