/*
 * Announces that one contact's card information changed, wrapping a single staff entry that it
 * passes through a Parcel as a nested Parcelable.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;

/**
 * 通讯录信息变更通知
 */
public class ChangeVcardEntity extends ProtocolEntity {

    private static final String TAG = ChangeVcardEntity.class.getSimpleName();

    private SmallStaffBean mSmallStaffBean;

    public ChangeVcardEntity() {
    }

    public ChangeVcardEntity(SmallStaffBean smallStaffBean) {
        mSmallStaffBean = smallStaffBean;
    }

    private ChangeVcardEntity(Parcel source) {
        // Uses the staff class's loader to locate its creator; a null written by writeToParcel
        // comes back as null.
        mSmallStaffBean = source.readParcelable(SmallStaffBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only field written, so this line and the Parcel constructor make up the whole Parcel
        // layout for this notice.
        dest.writeParcelable(mSmallStaffBean, flags);
    }

    public SmallStaffBean getSmallStaffBean() {
        return mSmallStaffBean;
    }

    public void setSmallStaffBean(SmallStaffBean smallStaffBean) {
        mSmallStaffBean = smallStaffBean;
    }

    @Override
    public String toString() {
        return String.format("mSmallStaffBean=%s", mSmallStaffBean);
    }

    /**
     * Creator that rebuilds the notice through the private Parcel constructor.
     */
    public static final Parcelable.Creator<ChangeVcardEntity> CREATOR = new Parcelable.Creator<ChangeVcardEntity>() {
        @Override
        public ChangeVcardEntity[] newArray(int size) {
            return new ChangeVcardEntity[size];
        }
        @Override
        public ChangeVcardEntity createFromParcel(Parcel source) {
            return new ChangeVcardEntity(source);
        }
    };
}
