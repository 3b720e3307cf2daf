/*
 * Holds a medal display config response, an integer code plus a list of MedalEntity, and copies
 * both through an Android Parcel. writeToParcel writes the parent's data, then the code, then the
 * list, and the Parcel constructor reads them back in that same order, so the two methods must
 * always change together.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 获取勋章展示配置Entity
 */
public class GetConfigShowMedalsEntity extends HttpEntity {

    public int mCode;
    public ArrayList<MedalEntity> mMedals;

    public int getCode() {
        return mCode;
    }

    public ArrayList<MedalEntity> getMedals() {
        return mMedals;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setMedals(ArrayList<MedalEntity> medals) {
        mMedals = medals;
    }

    @Override
    public String toString() {
        return "GetConfigShowMedalsEntity{" +
                "mCode=" + mCode +
                ", mMedals=" + mMedals +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data goes first because the Parcel constructor calls super(in) before it
        // reads the code.
        super.writeToParcel(dest, flags);
        dest.writeInt(mCode);
        dest.writeList(mMedals);
    }

    public static final Parcelable.Creator<GetConfigShowMedalsEntity> CREATOR = new Parcelable.Creator<GetConfigShowMedalsEntity>() {

        @Override
        public GetConfigShowMedalsEntity createFromParcel(Parcel source) {
            return new GetConfigShowMedalsEntity(source);
        }

        @Override
        public GetConfigShowMedalsEntity[] newArray(int size) {
            return new GetConfigShowMedalsEntity[size];
        }
    };

    public GetConfigShowMedalsEntity() {
    }

    public GetConfigShowMedalsEntity(Parcel in) {
        super(in);
        mCode = in.readInt();
        // A list written as null by writeList comes back as null here; any other list comes back
        // as an ArrayList, and MedalEntity's class loader lets the Parcel resolve the element
        // classes.
        mMedals = in.readArrayList(MedalEntity.class.getClassLoader());
    }
}
