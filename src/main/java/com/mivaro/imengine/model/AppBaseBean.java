/*
 * Holds the fields shared by app entries and app groups: icon, name, sort order, description,
 * parent id and a red-mark flag. The class can travel between Android components as a Parcelable.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them. AppBean and
 * AppGroupBean call these two methods first and then read or write their own fields, so this order
 * also fixes where subclass data sits in the parcel.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 应用基础信息实体类
 */

public class AppBaseBean extends BaseBean {

    /**
     * 业务图标
     */
    protected String mIcon;

    /**
     * 业务名称
     */
    protected String mName;

    /**
     * 序号（0|1|2|3|...|n）
     */
    protected int mSort;

    /**
     * 描述
     */
    protected String mDescription;

    /**
     * 父节点id
     */
    protected String mParentId;

    /**
     * 小红点标识
     */
    protected boolean mRedMark;

    public AppBaseBean() {
    }

    /**
     * Protected so that subclass Parcel constructors can chain to it. Any field added here must be
     * read at the matching position in writeToParcel, or every later read (including subclass
     * fields) shifts and gets the wrong value.
     */
    protected AppBaseBean(Parcel source) {
        this.mIcon = source.readString();
        this.mName = source.readString();
        this.mSort = source.readInt();
        this.mDescription = source.readString();
        this.mParentId = source.readString();
        // The flag is stored as an int because writeToParcel writes 1 for true and 0 for false;
        // any other value read back counts as false.
        this.mRedMark = source.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the same order the Parcel constructor reads them: icon, name, sort,
        // description, parent id, then the red mark.
        dest.writeString(this.mIcon);
        dest.writeString(this.mName);
        dest.writeInt(this.mSort);
        dest.writeString(this.mDescription);
        dest.writeString(this.mParentId);
        dest.writeInt(this.mRedMark ? 1 : 0);
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getSort() {
        return mSort;
    }

    public void setSort(int sort) {
        mSort = sort;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public boolean isRedMark() {
        return mRedMark;
    }

    public void setRedMark(boolean redMark) {
        mRedMark = redMark;
    }

    @Override
    public String toString() {
        // Nulls print as "null" through String.format; subclasses prepend this string to their own
        // output.
        return String.format("Icon=%s Name=%s Sort=%d Description=%s ParentId=%s RedMark=%b",
                mIcon, mName, mSort, mDescription, mParentId, mRedMark);
    }

    /**
     * Rebuilds only an AppBaseBean; subclasses declare their own CREATOR so they come back as the
     * right type.
     */
    public static final Parcelable.Creator<AppBaseBean> CREATOR = new Parcelable.Creator<AppBaseBean>() {
        @Override
        public AppBaseBean createFromParcel(Parcel source) {
            return new AppBaseBean(source);
        }

        @Override
        public AppBaseBean[] newArray(int size) {
            return new AppBaseBean[size];
        }
    };
}
