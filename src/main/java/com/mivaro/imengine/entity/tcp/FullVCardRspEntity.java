/*
 * Wraps a list of staff vcards and carries it across Android Parcels as a typed list.
 * writeToParcel writes only the list, and the Parcel constructor rebuilds each element with
 * StaffBean.CREATOR, so every element must be a StaffBean.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.StaffBean;

import java.util.ArrayList;

/**
 * 全量更新vcard返回
 */
public class FullVCardRspEntity extends ProtocolEntity {
    public ArrayList<StaffBean> staffs;

    public ArrayList<StaffBean> getStaffs() {
        return staffs;
    }

    public void setStaffs(ArrayList<StaffBean> staffs) {
        this.staffs = staffs;
    }

    @Override
    public String toString() {
        return "FullVCardRspEntity{" +
                "mStaffs=" + staffs +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.staffs);
    }

    public FullVCardRspEntity() {
    }

    public FullVCardRspEntity(Parcel in) {
        // A list written as null comes back null, not as an empty list.
        this.staffs = in.createTypedArrayList(StaffBean.CREATOR);
    }

    public static final Parcelable.Creator<FullVCardRspEntity> CREATOR = new Parcelable.Creator<FullVCardRspEntity>() {
        @Override
        public FullVCardRspEntity createFromParcel(Parcel source) {
            return new FullVCardRspEntity(source);
        }

        @Override
        public FullVCardRspEntity[] newArray(int size) {
            return new FullVCardRspEntity[size];
        }
    };
}
