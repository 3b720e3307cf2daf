/*
 * Holds a response code and a list of CompanyAdminEntity items for an admin-list query, and
 * carries both across an Android Parcel. Fields can be set through the setters or directly.
 * writeToParcel and the Parcel constructor must mirror each other: base-class data first, then
 * code, then the list. A Parcel is read back strictly in the order it was written.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * 针对虚拟群，支持响应HTTP请求 -> 查询组织集团当前管理员列表
 */

public class QueryCompanyAdminsEntity extends HttpEntity {

    public ArrayList<CompanyAdminEntity> adminList; // 管理员列表
    public int code; // 消息请求响应码

    public ArrayList<CompanyAdminEntity> getAdminList() {
        return adminList;
    }

    public int getCode() {
        return code;
    }

    public void setAdminList(ArrayList<CompanyAdminEntity> adminList) {
        this.adminList = adminList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "QueryCompanyAdminsEntity{" +
                "mCode=" + code +
                ", mAdminList=" + adminList +
                '}';
    }

    // START - 实现序列化

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // writeList records each element with its type, so the reader can rebuild it. A null list
        // is written as a marker and read back as null; an empty list comes back empty.
        dest.writeList(this.adminList);
    }

    public QueryCompanyAdminsEntity(Parcel in) {
        // super(in) must run first, because the base class wrote its data before code in
        // writeToParcel.
        super(in);
        this.code = in.readInt();
        // The CompanyAdminEntity class loader lets readArrayList resolve the element class of each
        // stored item.
        this.adminList = in.readArrayList(CompanyAdminEntity.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances; createFromParcel delegates
     * to the Parcel constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Creator<QueryCompanyAdminsEntity> CREATOR = new Creator<QueryCompanyAdminsEntity>() {
        @Override
        public QueryCompanyAdminsEntity createFromParcel(Parcel source) {
            return new QueryCompanyAdminsEntity(source);
        }

        @Override
        public QueryCompanyAdminsEntity[] newArray(int size) {
            return new QueryCompanyAdminsEntity[size];
        }
    };

    /**
     * Leaves code at 0 and adminList null until they are set.
     */
    public QueryCompanyAdminsEntity() {
    }

    // END - 实现序列化
}
