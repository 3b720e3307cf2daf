/*
 * Holds a notice count response made of a code, a notice count and an image id string, with
 * getters, setters and a Parcel round trip. After the parent's data the fields go out as int, int,
 * string, and the Parcel constructor reads back the same types in the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取通知数量Entity
 */

public class GetCountEntity extends HttpEntity {

    public int mCode;
    public int mCountNotice;
    public String mImgId;

    public int getCode() {
        return mCode;
    }

    public int getCountNotice() {
        return mCountNotice;
    }

    public String getImgId() {
        return mImgId;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setCountNotice(int countNotice) {
        mCountNotice = countNotice;
    }

    public void setImgId(String imgId) {
        mImgId = imgId;
    }

    @Override
    public String toString() {
        return "GetNoticeCountEntity{" +
                "mCode=" + mCode +
                ", mCountNotice=" + mCountNotice +
                ", mImgId='" + mImgId + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the parent first, matching super(in) in the Parcel constructor; putting these
        // writes in a different order than the reads would shift every later field.
        super.writeToParcel(dest, flags);
        dest.writeInt(mCode);
        dest.writeInt(mCountNotice);
        // writeString accepts null and readString then returns null, so an unset image id survives
        // the round trip as null.
        dest.writeString(mImgId);
    }

    public static final Parcelable.Creator<GetCountEntity> CREATOR = new Parcelable.Creator<GetCountEntity>() {

        @Override
        public GetCountEntity createFromParcel(Parcel source) {
            return new GetCountEntity(source);
        }

        @Override
        public GetCountEntity[] newArray(int size) {
            return new GetCountEntity[size];
        }
    };

    public GetCountEntity() {
    }

    public GetCountEntity(Parcel in) {
        super(in);
        mCode = in.readInt();
        mCountNotice = in.readInt();
        mImgId = in.readString();
    }
}
