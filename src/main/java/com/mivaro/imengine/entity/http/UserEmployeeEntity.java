/*
 * Groups a StaffBean, an org id string and a list of Presence entries with the base HttpEntity
 * data, and moves them across a Parcel. writeToParcel writes the base part, the staff bean as a
 * nested Parcelable, the org id and then the list. The Parcel constructor reads the same four
 * pieces in that order, using the element classes' loaders to rebuild the nested objects.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.entity.Presence;
import com.mivaro.imengine.model.StaffBean;

import java.util.ArrayList;

/**
 * @ClassName: UserEmployeeEntity
 * @Description: 查询员工信息实体类
 */
public class UserEmployeeEntity extends HttpEntity {
    public StaffBean staffBean;
    public String orgId;
    /**
     * The list starts empty rather than null. setPresenceList or unparceling can still replace it,
     * including with null.
     */
    public ArrayList<Presence> presenceList = new ArrayList<>();

    public StaffBean getStaffBean() {
        return staffBean;
    }

    public String getOrgId() {
        return orgId;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds to it changes this entity.
     */
    public ArrayList<Presence> getPresenceList() {
        return presenceList;
    }

    public void setStaffBean(StaffBean staffBean) {
        this.staffBean = staffBean;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setPresenceList(ArrayList<Presence> presenceList) {
        this.presenceList = presenceList;
    }

    @Override
    public String toString() {
        // The quote after orgId is closed by the next label string, so the output still reads
        // mOrgId='value'.
        return "UserEmployeeEntity{" +
                "mStaffBean=" + staffBean +
                ", mOrgId='" + orgId +
                "', mPresenceList=" + presenceList +
                '}';
    }

    public static final Parcelable.Creator<UserEmployeeEntity> CREATOR = new Parcelable.Creator<UserEmployeeEntity>() {
        @Override
        public UserEmployeeEntity createFromParcel(Parcel source) {
            return new UserEmployeeEntity(source);
        }

        @Override
        public UserEmployeeEntity[] newArray(int size) {
            return new UserEmployeeEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the concrete class along with the object, so readParcelable
        // needs a class loader that can find StaffBean. A null staffBean is written and read back
        // as null.
        dest.writeParcelable(this.staffBean, flags);
        dest.writeString(this.orgId);
        // writeList stores each element by its value type. readArrayList below rebuilds the
        // elements using Presence's class loader and returns null if a null list was written.
        dest.writeList(this.presenceList);
    }

    public UserEmployeeEntity() {
    }

    public UserEmployeeEntity(Parcel in) {
        super(in);
        this.staffBean = (StaffBean) in.readParcelable(StaffBean.class.getClassLoader());
        this.orgId = in.readString();
        this.presenceList = in.readArrayList(Presence.class.getClassLoader());
    }
}
