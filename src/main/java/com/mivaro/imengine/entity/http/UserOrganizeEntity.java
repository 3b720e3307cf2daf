/*
 * Describes one organization node as strings: its own id and name, its parent's id and name, a
 * full name and a company code, on top of the base HttpEntity data. writeToParcel writes the base
 * part followed by the six strings, and the Parcel constructor, called from CREATOR, reads them
 * back in the same order. Because every field is a String, a misordered read raises no error; it
 * simply puts values into the wrong fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: UserOrganizeEntity
 * @Description: 组织架构信息实体类
 */
public class UserOrganizeEntity extends HttpEntity {
    public String id;
    public String orgName;
    /**
     * parentId refers to another entity's id. parentName is stored as a separate copy, and nothing
     * here keeps the two in step.
     */
    public String parentId;
    public String parentName;
    public String fullName;
    public String companyCode;

    public String getCompanyCode() {
        return companyCode;
    }

    public String getFullName() {
        return fullName;
    }

    public String getId() {
        return id;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    @Override
    public String toString() {
        // Every value is wrapped in quotes, so an empty id prints as mId=''.
        return "UserOrganizeEntity{" +
                "mId='" + id + '\'' +
                ", mOrgName='" + orgName + '\'' +
                ", mParentId='" + parentId + '\'' +
                ", mParentName='" + parentName + '\'' +
                ", mFullName='" + fullName + '\'' +
                ", mCompanyCode='" + companyCode + '\'' +
                '}';
    }

    public static final Parcelable.Creator<UserOrganizeEntity> CREATOR = new Parcelable.Creator<UserOrganizeEntity>() {
        @Override
        public UserOrganizeEntity createFromParcel(Parcel source) {
            return new UserOrganizeEntity(source);
        }

        @Override
        public UserOrganizeEntity[] newArray(int size) {
            return new UserOrganizeEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base part goes first, matching super(in) in the constructor.
        super.writeToParcel(dest, flags);
        // The six strings go in a fixed order: id, orgName, parentId, parentName, fullName,
        // companyCode. The reads in the constructor must mirror this order.
        dest.writeString(this.id);
        dest.writeString(this.orgName);
        dest.writeString(this.parentId);
        dest.writeString(this.parentName);
        dest.writeString(this.fullName);
        dest.writeString(this.companyCode);
    }

    /**
     * Leaves all six strings null.
     */
    public UserOrganizeEntity() {
    }

    public UserOrganizeEntity(Parcel in) {
        super(in);
        this.id = in.readString();
        this.orgName = in.readString();
        this.parentId = in.readString();
        this.parentName = in.readString();
        this.fullName = in.readString();
        this.companyCode = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are in the written data.
        return 0;
    }
}
