/*
 * Holds one roster change: an int sub-type saying whether a contact was added, removed or updated,
 * plus the staff bean and the roster group bean it concerns. Instances cross Android component
 * boundaries as a Parcel. writeToParcel writes subType, then the staff bean, then the group bean.
 * CREATOR hands the parcel to the Parcel constructor, which reads the values back in that same
 * order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.RosterGroupBean;
import com.mivaro.imengine.model.SmallStaffBean;

public class ChangeRosterEntity extends ProtocolEntity {

    public static final String TAG = ChangeRosterEntity.class.getSimpleName();

    /**
     * These are the values subType is meant to hold, but nothing here checks it against them, so
     * any int is parcelled and read back unchanged.
     */
    public static final int SUB_TYPE_ADD = 1;

    public static final int SUB_TYPE_REMOVE = 2;

    public static final int SUB_TYPE_UPDATE = 3;

    public int subType;

    public SmallStaffBean smallStaffBean;

    public RosterGroupBean rosterGroupBean;

    public RosterGroupBean getRosterGroupBean() {
        return rosterGroupBean;
    }

    public SmallStaffBean getSmallStaffBean() {
        return smallStaffBean;
    }

    public int getSubType() {
        return subType;
    }

    public void setRosterGroupBean(RosterGroupBean rosterGroupBean) {
        this.rosterGroupBean = rosterGroupBean;
    }

    public void setSmallStaffBean(SmallStaffBean smallStaffBean) {
        this.smallStaffBean = smallStaffBean;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public String toString() {
        return String.format("mSubType=%d, mSmallStaffBean=%s, mRosterGroupBean=%s",
                subType, smallStaffBean, rosterGroupBean);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor below. Reordering a write,
        // or adding one without a matching read in the same position, shifts every later value.
        dest.writeInt(subType);
        // writeParcelable records the bean's class name next to its data, so a null bean is
        // written as null and comes back as null.
        dest.writeParcelable(smallStaffBean, flags);
        dest.writeParcelable(rosterGroupBean, flags);
    }

    public ChangeRosterEntity() {
    }

    public ChangeRosterEntity(int mSubType, SmallStaffBean mSmallStaffBean, RosterGroupBean mRosterGroupBean) {
        this.subType = mSubType;
        this.smallStaffBean = mSmallStaffBean;
        this.rosterGroupBean = mRosterGroupBean;
    }

    public static final Parcelable.Creator<ChangeRosterEntity> CREATOR = new Parcelable.Creator<ChangeRosterEntity>() {
        @Override
        public ChangeRosterEntity createFromParcel(Parcel source) {
            return new ChangeRosterEntity(source);
        }

        @Override
        public ChangeRosterEntity[] newArray(int size) {
            return new ChangeRosterEntity[size];
        }
    };

    public ChangeRosterEntity(Parcel in) {
        subType = in.readInt();
        // Each bean is read with its own class's loader so that readParcelable can find that
        // bean's CREATOR. The two reads must stay in the order they were written.
        smallStaffBean = in.readParcelable(SmallStaffBean.class.getClassLoader());
        rosterGroupBean = in.readParcelable(RosterGroupBean.class.getClassLoader());
    }
}
