/*
 * Wraps a list of LaterEntity items together with a code and a count, as a parcelable subclass of
 * HttpEntity. The parcel layout is HttpEntity's part, then laters, then code, then count, and the
 * Parcel constructor follows that sequence exactly.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import java.util.ArrayList;

public class LaterQueryEntity extends HttpEntity {

    public ArrayList<LaterEntity> laters;
    public int code;
    public int count;

    public ArrayList<LaterEntity> getLaters() {
        return laters;
    }

    public int getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public void setLaters(ArrayList<LaterEntity> laters) {
        this.laters = laters;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "LaterQueryEntity{" +
                "mLaters=" + laters +
                ", mCode=" + code +
                ", mCount=" + count +
                '}';
    }

    public LaterQueryEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeList records each element together with its type, so the reader needs LaterEntity's
        // class loader to restore them. The two ints follow the list and must be read after it.
        dest.writeList(this.laters);
        dest.writeInt(this.code);
        dest.writeInt(this.count);
    }

    public LaterQueryEntity(Parcel in) {
        super(in);
        this.laters = in.readArrayList(LaterEntity.class.getClassLoader());
        // count is stored on its own and is not computed from the size of laters in this class.
        this.code = in.readInt();
        this.count = in.readInt();
    }

    public static final Creator<LaterQueryEntity> CREATOR = new Creator<LaterQueryEntity>() {
        @Override
        public LaterQueryEntity createFromParcel(Parcel source) {
            return new LaterQueryEntity(source);
        }

        @Override
        public LaterQueryEntity[] newArray(int size) {
            return new LaterQueryEntity[size];
        }
    };
}
