/*
 * Pairs one member with an int status and parcels the two as a unit, which lets the owner-change
 * entity embed a list of these through writeTypedList. The member is written with writeParcelable
 * and then the status. The Parcel constructor reads them back in that same order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;

public class RoomModifyVcardResultEntity extends ProtocolEntity {

    /**
     * Neither setStatus nor the Parcel constructor restricts status to these two values; any int
     * round-trips.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAIL = 1;

    public SmallStaffBean modifyVcard;
    public int status;

    /**
     * A default instance has a null member and status 0, which equals STATUS_SUCCESS.
     */
    public RoomModifyVcardResultEntity() {
    }

    public SmallStaffBean getModifyVcard() {
        return modifyVcard;
    }

    public int getStatus() {
        return status;
    }

    public void setModifyVcard(SmallStaffBean modifyVcard) {
        this.modifyVcard = modifyVcard;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "RoomModifyVcardResultEntity{" +
                "mModifyVcard=" + modifyVcard +
                ", mStatus=" + status +
                '}';
    }

    /* 以下为Parcel实现  */
    public static final Parcelable.Creator<RoomModifyVcardResultEntity> CREATOR = new Parcelable.Creator<RoomModifyVcardResultEntity>() {
        @Override
        public RoomModifyVcardResultEntity createFromParcel(Parcel in) {
            // Also reached by createTypedArrayList in the owner-change entity for each list
            // element.
            return new RoomModifyVcardResultEntity(in);
        }

        @Override
        public RoomModifyVcardResultEntity[] newArray(int size) {
            return new RoomModifyVcardResultEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the member's class name first, and a null member comes back as
        // null.
        dest.writeParcelable(modifyVcard, flags);
        dest.writeInt(status);
    }

    public RoomModifyVcardResultEntity(Parcel in) {
        // SmallStaffBean's class loader resolves the stored class name; the status slot must
        // follow.
        modifyVcard = in.readParcelable(SmallStaffBean.class.getClassLoader());
        status = in.readInt();
    }
}
