/*
 * Describes one app group: its group id, display level, enabled flag, group type, company code and
 * a list of child entries. The group can parcel its whole subtree. Base fields come first, then
 * this class's fields, then the child list. Children are written with writeList, which tags each
 * Parcelable element with its class name. As a result the list can hold AppBean and nested
 * AppGroupBean entries, and each comes back as its own type.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 应用分类实体类
 */

public class AppGroupBean extends AppBaseBean {

    /**
     * 分类id
     */
    private String mGroupId;

    /**
     * 展现层级
     */
    private int mLevel;

    /**
     * 启用状态
     */
    private boolean mEnable;

    /**
     * 分类类型
     */
    private int mType;

    /**
     * 所属公司
     */
    private String mCompanyCode;

    /**
     * 孩子
     */
    private ArrayList<AppBaseBean> mChildren;

    public AppGroupBean() {
    }

    /**
     * Chains to the base Parcel constructor first so the shared fields are read before this
     * class's fields.
     */
    private AppGroupBean(Parcel source) {
        super(source);
        this.mGroupId = source.readString();
        this.mLevel = source.readInt();
        this.mEnable = source.readInt() == 1;
        this.mType = source.readInt();
        this.mCompanyCode = source.readString();
        // The class loader lets Parcel find each child's class and its CREATOR. If the list was
        // written as null, readArrayList returns null, so mChildren can be null after
        // unparcelling.
        this.mChildren = source.readArrayList(AppBaseBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mGroupId);
        dest.writeInt(this.mLevel);
        dest.writeInt(this.mEnable ? 1 : 0);
        dest.writeInt(this.mType);
        dest.writeString(this.mCompanyCode);
        // Written last, so any field added later must go before this line here and before
        // readArrayList in the constructor.
        dest.writeList(this.mChildren);
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getCompanyCode() {
        return mCompanyCode;
    }

    public void setCompanyCode(String companyCode) {
        mCompanyCode = companyCode;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by callers change this group's
     * children.
     */
    public ArrayList<AppBaseBean> getChildren() {
        return mChildren;
    }

    public void setChildren(ArrayList<AppBaseBean> children) {
        mChildren = children;
    }

    @Override
    public String toString() {
        // The Children part calls toString on each child, so nested groups print their whole
        // subtree.
        return String.format("%s GroupId=%s Level=%d Enable=%b Type=%d CompanyCode=%s Children=%s",
                super.toString(), mGroupId, mLevel, mEnable, mType, mCompanyCode, mChildren);
    }

    public static final Parcelable.Creator<AppGroupBean> CREATOR = new Parcelable.Creator<AppGroupBean>() {
        @Override
        public AppGroupBean createFromParcel(Parcel source) {
            return new AppGroupBean(source);
        }

        @Override
        public AppGroupBean[] newArray(int size) {
            return new AppGroupBean[size];
        }
    };
}
