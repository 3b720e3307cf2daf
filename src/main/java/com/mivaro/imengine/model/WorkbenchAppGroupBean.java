/*
 * Models a desktop group of workbench entries, identified by mId and carrying child entries, an
 * icon, a parent group id, a red-dot flag and an on-desktop flag. equals and hashCode depend only
 * on mId, so two groups with the same id count as one whatever their children. As a Parcelable it
 * writes superclass state first, then its own fields in a fixed order that the Parcel constructor
 * reads back identically. The child list is written with writeList so each element is stored
 * together with its concrete type.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 桌面应用分组
 */
public class WorkbenchAppGroupBean extends WorkbenchAppBaseBean {

    /** 分组ID */
    public String mId;

    /** 所属应用列表 */
    public ArrayList<WorkbenchAppBaseBean> mChildren;

    /** 图标 */
    public String mIcon;

    /** 父分组ID */
    public String mParentId;

    /** 红点标识 */
    public boolean mRedMark;

    /** 是否被添加到桌面 */
    public boolean mIsAdd;

    public WorkbenchAppGroupBean() {

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match is required, so a subclass of this group never equals a plain
        // group.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        WorkbenchAppGroupBean wbaBean = (WorkbenchAppGroupBean) obj;
        // Two groups with null ids are equal because TextUtils.equals(null, null) is true.
        return TextUtils.equals(this.mId, wbaBean.getId());
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps hashCode consistent with equals for null ids.
        return mId == null ? 0 : mId.hashCode();
    }

    public ArrayList<WorkbenchAppBaseBean> getChildren() {
        return mChildren;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getId() {
        return mId;
    }

    public String getParentId() {
        return mParentId;
    }

    public boolean isAdd() {
        return mIsAdd;
    }

    public boolean isRedMark() {
        return mRedMark;
    }

    public void setChildren(ArrayList<WorkbenchAppBaseBean> children) {
        mChildren = children;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setIsAdd(boolean isAdd) {
        mIsAdd = isAdd;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public void setRedMark(boolean redMark) {
        mRedMark = redMark;
    }

    @Override
    public String toString() {
        return "WorkbenchAppGroupBean{" +
                "mId='" + mId + '\'' +
                ", mChildren=" + mChildren +
                ", mIcon='" + mIcon + '\'' +
                ", mParentId='" + mParentId + '\'' +
                ", mRedMark=" + mRedMark +
                ", mIsAdd=" + mIsAdd +
                '}';
    }

    public static final Parcelable.Creator<WorkbenchAppGroupBean> CREATOR = new Parcelable.Creator<WorkbenchAppGroupBean>() {

        @Override
        public WorkbenchAppGroupBean createFromParcel(Parcel source) {
            return new WorkbenchAppGroupBean(source);
        }

        @Override
        public WorkbenchAppGroupBean[] newArray(int size) {
            return new WorkbenchAppGroupBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mId);
        // The child list sits between the id and the icon in the stream, and the constructor reads
        // it back at the same position.
        dest.writeList(mChildren);
        dest.writeString(mIcon);
        dest.writeString(mParentId);
        dest.writeInt(mRedMark ? 1 : 0);
        dest.writeInt(mIsAdd ? 1 : 0);
    }

    public WorkbenchAppGroupBean(Parcel in) {
        super(in);
        mId = in.readString();
        // The base class's loader lets Parcel resolve each child's class, whichever subclass it
        // is.
        mChildren = in.readArrayList(WorkbenchAppBaseBean.class.getClassLoader());
        mIcon = in.readString();
        mParentId = in.readString();
        mRedMark = in.readInt() == 1;
        mIsAdd = in.readInt() == 1;
    }
}
