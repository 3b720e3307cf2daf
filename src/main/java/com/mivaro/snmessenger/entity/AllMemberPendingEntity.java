/*
 * Holds a list of SmallStaffBean behind the IPendingEntity marker and parcels it as one list.
 * writeToParcel writes the list, and the Parcel constructor, reached through CREATOR, reads it
 * back.
 */
package com.mivaro.snmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;

import java.util.List;

/**
 * 全部成员待定数据实体
 */
public class AllMemberPendingEntity implements IPendingEntity, Parcelable {
    /**
     * May be null; writeList then writes a null marker and readArrayList gives back null.
     */
    private List<SmallStaffBean> mStaff;

    public AllMemberPendingEntity() {
    }

    public List<SmallStaffBean> getStaff() {
        return mStaff;
    }

    public void setStaff(List<SmallStaffBean> staff) {
        mStaff = staff;
    }

    @Override
    public String toString() {
        return "AllMemberPendingEntity{" +
                ", mStaff=" + mStaff +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element through Parcel's generic value writer, so every element
        // must be a type that writer handles, such as a Parcelable.
        dest.writeList(this.mStaff);
    }

    public AllMemberPendingEntity(Parcel in) {
        // readArrayList always builds an ArrayList, so after unparcelling the field holds an
        // ArrayList whatever List type was set before. The class loader lets the element class be
        // found.
        this.mStaff = in.readArrayList(SmallStaffBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<AllMemberPendingEntity> CREATOR = new Parcelable.Creator<AllMemberPendingEntity>() {
        @Override
        public AllMemberPendingEntity createFromParcel(Parcel source) {
            return new AllMemberPendingEntity(source);
        }

        @Override
        public AllMemberPendingEntity[] newArray(int size) {
            return new AllMemberPendingEntity[size];
        }
    };
}
