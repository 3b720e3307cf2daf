/*
 * Announces a change to the contact roster: a sub-type saying whether an entry was added, removed
 * or updated, plus the affected staff entry and roster group, each of which may be set
 * independently. The sub-type and both nested objects travel through a Parcel in the fixed order
 * int, staff, group, with each nested object marshalled by its own Parcelable implementation.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.RosterGroupBean;
import com.mivaro.imengine.model.SmallStaffBean;

/**
 * 通讯录变更通知
 */
public class ChangeRosterEntity extends ProtocolEntity {

    private static final String TAG = ChangeRosterEntity.class.getSimpleName();

    /**
     * Values expected in mSubType. The field is a plain int, and a new instance holds 0, which is
     * none of these three.
     */
    public static final int SUB_TYPE_ADD = 1;
    public static final int SUB_TYPE_REMOVE = 2;
    public static final int SUB_TYPE_UPDATE = 3;

    private int mSubType;
    private SmallStaffBean mSmallStaffBean;
    private RosterGroupBean mRosterGroupBean;

    public ChangeRosterEntity() {
    }

    public ChangeRosterEntity(int subType, SmallStaffBean smallStaffBean, RosterGroupBean rosterGroupBean) {
        mSubType = subType;
        mSmallStaffBean = smallStaffBean;
        mRosterGroupBean = rosterGroupBean;
    }

    private ChangeRosterEntity(Parcel source) {
        mSubType = source.readInt();
        // Each nested object needs its own class loader so the Parcel can find its creator. The
        // two reads must stay in the same order as the writes in writeToParcel.
        mSmallStaffBean = source.readParcelable(SmallStaffBean.class.getClassLoader());
        mRosterGroupBean = source.readParcelable(RosterGroupBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSubType);
        // Passes the caller's flags through to the nested objects. A null object is written as a
        // null marker and read back as null.
        dest.writeParcelable(mSmallStaffBean, flags);
        dest.writeParcelable(mRosterGroupBean, flags);
    }

    public int getSubType() {
        return mSubType;
    }

    public void setSubType(int subType) {
        mSubType = subType;
    }

    public SmallStaffBean getSmallStaffBean() {
        return mSmallStaffBean;
    }

    public void setSmallStaffBean(SmallStaffBean smallStaffBean) {
        mSmallStaffBean = smallStaffBean;
    }

    public RosterGroupBean getRosterGroupBean() {
        return mRosterGroupBean;
    }

    public void setRosterGroupBean(RosterGroupBean rosterGroupBean) {
        mRosterGroupBean = rosterGroupBean;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString, so their detail depends on those
        // classes.
        return String.format("mSubType=%d, mSmallStaffBean=%s, mRosterGroupBean=%s", mSubType, mSmallStaffBean, mRosterGroupBean);
    }

    public static final Parcelable.Creator<ChangeRosterEntity> CREATOR = new Parcelable.Creator<ChangeRosterEntity>() {
        @Override
        public ChangeRosterEntity[] newArray(int size) {
            return new ChangeRosterEntity[size];
        }
        @Override
        public ChangeRosterEntity createFromParcel(Parcel source) {
            return new ChangeRosterEntity(source);
        }
    };
}
