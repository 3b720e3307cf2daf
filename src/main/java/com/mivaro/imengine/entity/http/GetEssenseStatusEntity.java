/*
 * Holds a status list response made of a code, a description string and a list of DynamicStateBx,
 * and copies them through a Parcel. After the parent's data the fields are written as int, string,
 * list, and the Parcel constructor reads them in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.DynamicStateBx;

import java.util.ArrayList;

public class GetEssenseStatusEntity extends HttpEntity {

    public int mCode;
    public String mDesc;
    public ArrayList<DynamicStateBx> mStatuses;

    public int getCode() {
        return mCode;
    }

    public String getDesc() {
        return mDesc;
    }

    public ArrayList<DynamicStateBx> getStatuses() {
        return mStatuses;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setStatuses(ArrayList<DynamicStateBx> statuses) {
        mStatuses = statuses;
    }

    @Override
    public String toString() {
        return "GetEssenseSatusEntity [mCode=" + mCode + ", mDesc=" + mDesc
                + ", mStatuses=" + mStatuses + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mCode);
        dest.writeString(mDesc);
        // writeList records null lists as null, so getStatuses can return null after a round trip.
        dest.writeList(mStatuses);
    }

    public GetEssenseStatusEntity() {

    }

    public GetEssenseStatusEntity(Parcel in) {
        super(in);
        mCode = in.readInt();
        mDesc = in.readString();
        // DynamicStateBx's class loader lets the Parcel find the element class by name while
        // rebuilding the list; a null list is read back as null.
        mStatuses = in.readArrayList(DynamicStateBx.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetEssenseStatusEntity> CREATOR = new Parcelable.Creator<GetEssenseStatusEntity>() {

        @Override
        public GetEssenseStatusEntity createFromParcel(Parcel source) {
            return new GetEssenseStatusEntity(source);
        }

        @Override
        public GetEssenseStatusEntity[] newArray(int size) {
            return new GetEssenseStatusEntity[size];
        }
    };

}
