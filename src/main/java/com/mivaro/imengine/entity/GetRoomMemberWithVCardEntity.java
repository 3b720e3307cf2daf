/*
 * Carries a room's members together with their card details as a list of staff entries, sent
 * through a Parcel with writeList and read back with readArrayList.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;

/**
 * 获取群成员信息带名片
 */
public class GetRoomMemberWithVCardEntity extends ProtocolEntity {

    /**
     * 群成员列表
     */
    private ArrayList<SmallStaffBean> mMemberVCards;

    public GetRoomMemberWithVCardEntity() {
    }

    private GetRoomMemberWithVCardEntity(Parcel source) {
        // Each element is unmarshalled with the staff class loader so its creator can be found; a
        // list written as null is read as null.
        mMemberVCards = source.readArrayList(SmallStaffBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element as a generic value, which for Parcelable elements includes
        // the class name that the generic read in the constructor relies on.
        dest.writeList(mMemberVCards);
    }

    public ArrayList<SmallStaffBean> getMemberVCards() {
        return mMemberVCards;
    }

    public void setMemberVCards(ArrayList<SmallStaffBean> memberVCards) {
        mMemberVCards = memberVCards;
    }

    @Override
    public String toString() {
        return String.format("mMemberVCards=%s", mMemberVCards);
    }

    public static final Parcelable.Creator<GetRoomMemberWithVCardEntity> CREATOR = new Parcelable.Creator<GetRoomMemberWithVCardEntity>() {
        @Override
        public GetRoomMemberWithVCardEntity[] newArray(int size) {
            return new GetRoomMemberWithVCardEntity[size];
        }

        @Override
        public GetRoomMemberWithVCardEntity createFromParcel(Parcel source) {
            return new GetRoomMemberWithVCardEntity(source);
        }
    };

}
