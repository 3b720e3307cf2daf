/*
 * Holds a response that carries a staff record and an integer user type, with getters, setters and
 * a readable dump. The entity is flattened into an Android Parcel and rebuilt from it.
 * writeToParcel writes the base fields, then the staff bean, then the type, and the Parcel
 * constructor reads them back in that same order, so the two must always change together.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import com.mivaro.imengine.model.SmallStaffBean;

/**
 * Company admin entity. It`s used for saving http response entity.
 */
public class CompanyAdminEntity extends HttpEntity {
    public SmallStaffBean mSmallStaffBean;
    public int mUserType;

    public CompanyAdminEntity() {
    }

    public SmallStaffBean getSmallStaffBean() {
        return mSmallStaffBean;
    }

    public int getUserType() {
        return mUserType;
    }

    public void setSmallStaffBean(SmallStaffBean smallStaffBean) {
        mSmallStaffBean = smallStaffBean;
    }

    public void setUserType(int userType) {
        mUserType = userType;
    }

    @Override
    public String toString() {
        return "CompanyAdminEntity{" +
                "mSmallStaffBean=" + mSmallStaffBean +
                ", mUserType=" + mUserType +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the bean's class ahead of its data so readParcelable can rebuild
        // it. A null bean is recorded as null and comes back as null.
        dest.writeParcelable(this.mSmallStaffBean, flags);
        dest.writeInt(this.mUserType);
    }

    /**
     * super(in) must consume the base fields first so that the reads below line up with the values
     * writeToParcel wrote after them.
     */
    public CompanyAdminEntity(Parcel in) {
        super(in);
        // The bean's own class loader lets the Parcel resolve its class name when rebuilding it.
        this.mSmallStaffBean = in.readParcelable(SmallStaffBean.class.getClassLoader());
        this.mUserType = in.readInt();
    }

    public static final Creator<CompanyAdminEntity> CREATOR = new Creator<CompanyAdminEntity>() {
        @Override
        public CompanyAdminEntity createFromParcel(Parcel source) {
            return new CompanyAdminEntity(source);
        }

        @Override
        public CompanyAdminEntity[] newArray(int size) {
            return new CompanyAdminEntity[size];
        }
    };
}
