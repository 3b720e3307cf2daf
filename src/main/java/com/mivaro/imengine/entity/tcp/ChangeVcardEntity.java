/*
 * Wraps a single staff bean that describes a changed contact card, so it can be passed through an
 * Android Parcel. writeToParcel writes only that bean, and the Parcel constructor, which CREATOR
 * calls, reads it back. A null bean survives the round trip as null.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;

public class ChangeVcardEntity extends ProtocolEntity {
    public static final String TAG = ChangeVcardEntity.class.getSimpleName();
    public SmallStaffBean smallStaffBean;

    public SmallStaffBean getSmallStaffBean() {
        return smallStaffBean;
    }

    public void setSmallStaffBean(SmallStaffBean smallStaffBean) {
        this.smallStaffBean = smallStaffBean;
    }

    @Override
    public String toString() {
        return String.format("mSmallStaffBean=%s", smallStaffBean);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This single write must stay paired with the single readParcelable in the Parcel
        // constructor. Any field added later has to be written and read in matching positions.
        dest.writeParcelable(smallStaffBean, flags);
    }

    public ChangeVcardEntity() {
    }

    public ChangeVcardEntity(SmallStaffBean smallStaffBean) {
        this.smallStaffBean = smallStaffBean;
    }

    public static final Parcelable.Creator<ChangeVcardEntity> CREATOR = new Parcelable.Creator<ChangeVcardEntity>() {
        @Override
        public ChangeVcardEntity createFromParcel(Parcel source) {
            return new ChangeVcardEntity(source);
        }

        @Override
        public ChangeVcardEntity[] newArray(int size) {
            return new ChangeVcardEntity[size];
        }
    };

    public ChangeVcardEntity(Parcel in) {
        // Passing SmallStaffBean's class loader lets readParcelable resolve the bean class named
        // in the parcel and reach its CREATOR.
        smallStaffBean = in.readParcelable(SmallStaffBean.class.getClassLoader());
    }
}
