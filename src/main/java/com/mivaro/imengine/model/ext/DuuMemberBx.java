/*
 * Holds a DuuMemberBean alongside a SmallStaffBean and passes the two through a Parcel as one
 * object. The Parcel constructor reads them in the order writeToParcel wrote them, member before
 * staff, and CREATOR calls that constructor.
 */
package com.mivaro.imengine.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.DuuMemberBean;
import com.mivaro.imengine.model.SmallStaffBean;

public class DuuMemberBx implements Parcelable {

    public DuuMemberBean mMember;

    public SmallStaffBean mStaff;

    public DuuMemberBx() {

    }

    public DuuMemberBean getMember() {
        return mMember;
    }

    public SmallStaffBean getStaff() {
        return mStaff;
    }

    public void setMember(DuuMemberBean member) {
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
        return "DuuMemberBx{" + "mMember=" + mMember + ", mStaff=" + mStaff + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null bean is allowed here, because writeParcelable records it as null and the matching
        // readParcelable gives null back.
        dest.writeParcelable(this.mMember, flags);
        dest.writeParcelable(this.mStaff, flags);
    }


    public DuuMemberBx(Parcel source) {
        // Each read passes the bean's class loader so that the Parcelable class named in the
        // stream can be found.
        this.mMember = source.readParcelable(DuuMemberBean.class.getClassLoader());
        this.mStaff = source.readParcelable(SmallStaffBean.class.getClassLoader());
    }

    public static final Creator<DuuMemberBx> CREATOR = new Creator<DuuMemberBx>() {

        @Override
        public DuuMemberBx createFromParcel(Parcel source) {
            return new DuuMemberBx(source);
        }

        @Override
        public DuuMemberBx[] newArray(int size) {
            return new DuuMemberBx[size];
        }
    };

}
