/*
 * Wraps a list of small staff beans and moves it through Android Parcels as its only field. It is
 * written with writeList and read back with readArrayList using SmallStaffBean's class loader.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;

public class GetVcardEntity extends ProtocolEntity {

    public ArrayList<SmallStaffBean> vcards;

    public ArrayList<SmallStaffBean> getVcards() {
        return vcards;
    }

    public void setVcards(ArrayList<SmallStaffBean> vcards) {
        this.vcards = vcards;
    }

    @Override
    public String toString() {
        return String.format("mVcards=%s", vcards);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.vcards);
    }

    public GetVcardEntity() {
    }

    public GetVcardEntity(Parcel in) {
        // A null list reads back as null. The loader lets the Parcelable elements, written with
        // type tags, be resolved to their classes.
        this.vcards = in.readArrayList(SmallStaffBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetVcardEntity> CREATOR = new Parcelable.Creator<GetVcardEntity>() {
        @Override
        public GetVcardEntity createFromParcel(Parcel source) {
            return new GetVcardEntity(source);
        }

        @Override
        public GetVcardEntity[] newArray(int size) {
            return new GetVcardEntity[size];
        }
    };
}
