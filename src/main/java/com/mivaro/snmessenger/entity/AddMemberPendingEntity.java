/*
 * Holds one SmallStaffBean behind the IPendingEntity marker and carries it across Parcel
 * boundaries. writeToParcel writes the staff object, and the Parcel constructor, reached through
 * CREATOR, reads it back.
 */
package com.mivaro.snmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;

/**
 * 添加成员待定数据实体
 */
public class AddMemberPendingEntity implements IPendingEntity, Parcelable {
    /**
     * Stays null with the no-arg constructor until setStaff is called; writeParcelable and
     * readParcelable round-trip a null as null.
     */
    private SmallStaffBean mStaff;

    public AddMemberPendingEntity() {
    }

    public SmallStaffBean getStaff() {
        return mStaff;
    }

    public void setStaff(SmallStaffBean staff) {
        mStaff = staff;
    }

    @Override
    public String toString() {
        return "AddMemberPendingEntity{" +
                ", mStaff=" + mStaff +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only this one value is written, so the Parcel constructor must read exactly one
        // parcelable and nothing more.
        dest.writeParcelable(this.mStaff, flags);
    }

    public AddMemberPendingEntity(Parcel in) {
        // The SmallStaffBean class loader lets the nested parcelable's class be found while
        // unmarshalling.
        this.mStaff = in.readParcelable(SmallStaffBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<AddMemberPendingEntity> CREATOR = new Parcelable.Creator<AddMemberPendingEntity>() {
        @Override
        public AddMemberPendingEntity createFromParcel(Parcel source) {
            return new AddMemberPendingEntity(source);
        }

        @Override
        public AddMemberPendingEntity[] newArray(int size) {
            return new AddMemberPendingEntity[size];
        }
    };
}
