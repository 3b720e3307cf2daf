/*
 * Carries a list of SmallStaffBean records across a Parcel boundary. The sending side builds it
 * with the empty constructor plus setVcards, and the receiving side gets an instance back through
 * CREATOR, which calls the private constructor.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;

/**
 * Description: 获取群成员实体
 */

@SuppressWarnings("unused")
public class GetVcardEntity extends ProtocolEntity {

    private ArrayList<SmallStaffBean> mVcards;

    public GetVcardEntity() {
    }

    private GetVcardEntity(Parcel in) {
        // Reads back the single list written by writeToParcel, using the SmallStaffBean class
        // loader to create its elements; a list written as null comes back as null.
        this.mVcards = in.readArrayList(SmallStaffBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This must stay the only value written, matching the private constructor, because the
        // parcel holds values by position and not by name.
        dest.writeList(this.mVcards);
    }

    public ArrayList<SmallStaffBean> getVcards() {
        return mVcards;
    }

    public void setVcards(ArrayList<SmallStaffBean> vcards) {
        mVcards = vcards;
    }

    @Override
    public String toString() {
        return String.format("mVcards=%s", mVcards);
    }

    public static final Parcelable.Creator<GetVcardEntity> CREATOR = new Parcelable.Creator<GetVcardEntity>() {
        @Override
        public GetVcardEntity[] newArray(int size) {
            return new GetVcardEntity[size];
        }

        @Override
        public GetVcardEntity createFromParcel(Parcel in) {
            return new GetVcardEntity(in);
        }
    };
}
