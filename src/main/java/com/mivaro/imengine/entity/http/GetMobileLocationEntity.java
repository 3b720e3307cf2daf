/*
 * Carries the reply to a lookup of a user's location and staff data: a response code, a user state
 * code, and three lists holding parent organisations, organisations and employees. It extends
 * HttpEntity and is Parcelable. writeToParcel emits the parent's fields, then stateCode, code and
 * the three lists, and the Parcel constructor consumes exactly that sequence.
 * ERROR_CODE_INVALID_EMPLOYEE names the value 20001, meaning the employee was not found, for
 * comparison against the response code.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 获取用户归属地及员工信息请求
 *
 */
public class GetMobileLocationEntity extends HttpEntity {
    /**
     * 查询失败，未查到该员工
     */
    public static final int ERROR_CODE_INVALID_EMPLOYEE = 20001;
    // 响应码
    public int code;
    // 用户状态码
    public int stateCode;
    // 上级组织列表
    public ArrayList<UserOrganizeEntity> parentOrgList;
    // 组织列表
    public ArrayList<UserOrganizeEntity> orgList;
    // 员工列表
    public ArrayList<UserEmployeeEntity> empList;

    /**
     * Both ints start at 0 and all three lists start as null.
     */
    public GetMobileLocationEntity() {
    }

    public int getCode() {
        return code;
    }

    public ArrayList<UserEmployeeEntity> getEmpList() {
        return empList;
    }

    public ArrayList<UserOrganizeEntity> getOrgList() {
        return orgList;
    }

    public ArrayList<UserOrganizeEntity> getParentOrgList() {
        return parentOrgList;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEmpList(ArrayList<UserEmployeeEntity> empList) {
        this.empList = empList;
    }

    public void setOrgList(ArrayList<UserOrganizeEntity> orgList) {
        this.orgList = orgList;
    }

    public void setParentOrgList(ArrayList<UserOrganizeEntity> parentOrgList) {
        this.parentOrgList = parentOrgList;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    @Override
    public String toString() {
        // Each list prints through its own toString, so the output grows with the number of
        // entries.
        return "GetMobileLocationEntity{"
                + "mCode='"
                + code
                + '\''
                + ", mStateCode="
                + stateCode
                + ", mParentOrgList="
                + parentOrgList
                + ", mOrgList="
                + orgList
                + ", mEmpList="
                + empList
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Here stateCode is written before code, unlike the field declarations, and the
        // constructor reads in the same stateCode-then-code order. Both sides must change
        // together, or the two ints trade places.
        dest.writeInt(this.stateCode);
        dest.writeInt(this.code);
        // writeList stores each element with its class name so that readArrayList can rebuild it.
        // A null list is written as a marker and read back as null.
        dest.writeList(this.parentOrgList);
        dest.writeList(this.orgList);
        dest.writeList(this.empList);
    }

    public GetMobileLocationEntity(Parcel in) {
        super(in);
        this.stateCode = in.readInt();
        this.code = in.readInt();
        // Each list needs its element type's class loader so the stored class names resolve.
        // parentOrgList and orgList both hold UserOrganizeEntity items, and empList holds
        // UserEmployeeEntity items.
        this.parentOrgList = in.readArrayList(UserOrganizeEntity.class.getClassLoader());
        this.orgList = in.readArrayList(UserOrganizeEntity.class.getClassLoader());
        this.empList = in.readArrayList(UserEmployeeEntity.class.getClassLoader());
    }

    /**
     * Parcel uses this to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<GetMobileLocationEntity> CREATOR = new Parcelable.Creator<GetMobileLocationEntity>() {
        @Override
        public GetMobileLocationEntity createFromParcel(Parcel source) {
            return new GetMobileLocationEntity(source);
        }

        @Override
        public GetMobileLocationEntity[] newArray(int size) {
            return new GetMobileLocationEntity[size];
        }
    };
}
