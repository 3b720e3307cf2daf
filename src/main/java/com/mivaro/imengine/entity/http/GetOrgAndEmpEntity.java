/*
 * Holds the organisations and employees returned for an organisation query, with a state code in
 * place of a response code. It passes between components as a Parcelable. The parent fields come
 * first, then stateCode, the organisation list and the employee list, and they are read back in
 * the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 获取组织机构及其下员工信息请求
 *
 */
public class GetOrgAndEmpEntity extends HttpEntity {
    // 状态码
    public int stateCode;
    // 组织列表
    public ArrayList<UserOrganizeEntity> orgList;
    // 员工列表
    public ArrayList<UserEmployeeEntity> empList;

    /**
     * stateCode starts at 0 and both lists start as null.
     */
    public GetOrgAndEmpEntity() {
    }

    public ArrayList<UserEmployeeEntity> getEmpList() {
        return empList;
    }

    public ArrayList<UserOrganizeEntity> getOrgList() {
        return orgList;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setEmpList(ArrayList<UserEmployeeEntity> empList) {
        this.empList = empList;
    }

    public void setOrgList(ArrayList<UserOrganizeEntity> orgList) {
        this.orgList = orgList;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    @Override
    public String toString() {
        // Both lists print through their own toString, so long lists give long output.
        return "GetOrgAndEmpEntity{"
                + "mStateCode="
                + stateCode
                + ", mOrgList="
                + orgList
                + ", mEmpList="
                + empList
                + '}';
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.stateCode);
        // writeList stores each element with its class name, and null lists come back as null.
        dest.writeList(this.orgList);
        dest.writeList(this.empList);
    }

    public GetOrgAndEmpEntity(Parcel in) {
        super(in);
        this.stateCode = in.readInt();
        // Each list is rebuilt with its element type's class loader so the stored class names
        // resolve. Reading the lists in the opposite order would put employees in orgList.
        this.orgList = in.readArrayList(UserOrganizeEntity.class.getClassLoader());
        this.empList = in.readArrayList(UserEmployeeEntity.class.getClassLoader());
    }

    /**
     * Parcel uses this to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<GetOrgAndEmpEntity> CREATOR = new Parcelable.Creator<GetOrgAndEmpEntity>() {
        @Override
        public GetOrgAndEmpEntity createFromParcel(Parcel source) {
            return new GetOrgAndEmpEntity(source);
        }

        @Override
        public GetOrgAndEmpEntity[] newArray(int size) {
            return new GetOrgAndEmpEntity[size];
        }
    };
}
