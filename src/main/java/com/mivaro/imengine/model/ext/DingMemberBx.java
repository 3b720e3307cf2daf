/*
 * Bundles a DingMemberBean with a SmallStaffBean as a single Parcelable value. Both are written
 * and read in the same order, member then staff, and CREATOR rebuilds instances through the Parcel
 * constructor.
 */
package com.mivaro.imengine.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.DingMemberBean;
import com.mivaro.imengine.model.SmallStaffBean;

public class DingMemberBx implements Parcelable {

    public DingMemberBean mMember;

    public SmallStaffBean mStaff;

    public DingMemberBx() {

    }

    public DingMemberBean getMember() {
        return mMember;
    }

    public SmallStaffBean getStaff() {
        return mStaff;
    }

    public void setMember(DingMemberBean member) {
        mMember = member;
    }

    public void setStaff(SmallStaffBean staff) {
        mStaff = staff;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "DingMemberBx{" + "mMember=" + mMember + ", mStaff=" + mStaff + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeParcelable stores the bean's class name ahead of its data. A null field is
        // written as a null marker, and readParcelable returns it as null.
        dest.writeParcelable(this.mMember, flags);
        dest.writeParcelable(this.mStaff, flags);
    }


    public DingMemberBx(Parcel source) {
        // The class loader lets readParcelable resolve the bean class named in the parcel.
        // Swapping these two reads would put the staff data into the member field.
        this.mMember = source.readParcelable(DingMemberBean.class.getClassLoader());
        this.mStaff = source.readParcelable(SmallStaffBean.class.getClassLoader());
    }

    public static final Creator<DingMemberBx> CREATOR = new Creator<DingMemberBx>() {

        @Override
        public DingMemberBx createFromParcel(Parcel source) {
            return new DingMemberBx(source);
        }

        @Override
        public DingMemberBx[] newArray(int size) {
            return new DingMemberBx[size];
        }
    };

}
