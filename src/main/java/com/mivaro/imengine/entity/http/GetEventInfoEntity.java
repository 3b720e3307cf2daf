/*
 * Holds an event info response made of a code, a description and a result string, and copies them
 * through a Parcel after the parent's data in the order code, description, result. It also
 * declares that its parceled contents hold no special objects.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取事件信息Entity
 */
public class GetEventInfoEntity extends HttpEntity {

    public int mCode;
    public String mDesc;
    public String mResult;

    public int getCode() {
        return mCode;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getResult() {
        return mResult;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setResult(String result) {
        mResult = result;
    }

    @Override
    public String toString() {
        return "GetEventInfoEntity{" +
                "mCode=" + mCode +
                ", mDesc='" + mDesc + '\'' +
                ", mResult=" + mResult +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mCode);
        dest.writeString(mDesc);
        // The result is stored as a raw string and written as one, so it is read back unchanged,
        // and a null result stays null.
        dest.writeString(mResult);
    }

    public GetEventInfoEntity() {
    }

    public GetEventInfoEntity(Parcel in) {
        super(in);
        mCode = in.readInt();
        mDesc = in.readString();
        // Both strings are read in the same order they were written; swapping them would silently
        // exchange description and result.
        mResult = in.readString();
    }

    public static final Parcelable.Creator<GetEventInfoEntity> CREATOR = new Parcelable.Creator<GetEventInfoEntity>() {

        @Override
        public GetEventInfoEntity createFromParcel(Parcel source) {
            return new GetEventInfoEntity(source);
        }

        @Override
        public GetEventInfoEntity[] newArray(int size) {
            return new GetEventInfoEntity[size];
        }
    };
}
