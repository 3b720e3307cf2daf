/*
 * Holds a query result made of a list of LaterEntity items plus a code and a count, written into a
 * parcel after whatever HttpEntity writes. The base-class state goes first, then laters, code and
 * count, and the Parcel constructor reads them in that same order. A new field must be added at
 * the same position in both methods.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import java.util.ArrayList;

public class LaterQueryByContentEntity extends HttpEntity {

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
        return "LaterQueryByContentEntity{" +
                "mLaters=" + laters +
                ", mCode=" + code +
                ", mCount=" + count +
                '}';
    }

    public LaterQueryByContentEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base-class fields must come before this class's own fields, because the Parcel
        // constructor calls super(in) before it reads anything else.
        super.writeToParcel(dest, flags);
        dest.writeList(this.laters);
        dest.writeInt(this.code);
        dest.writeInt(this.count);
    }

    public LaterQueryByContentEntity(Parcel in) {
        super(in);
        // LaterEntity's class loader lets the parcel rebuild the list elements. A null list
        // written by writeList comes back as null.
        this.laters = in.readArrayList(LaterEntity.class.getClassLoader());
        this.code = in.readInt();
        this.count = in.readInt();
    }

    public static final Creator<LaterQueryByContentEntity> CREATOR = new Creator<LaterQueryByContentEntity>() {
        @Override
        public LaterQueryByContentEntity createFromParcel(Parcel source) {
            return new LaterQueryByContentEntity(source);
        }

        @Override
        public LaterQueryByContentEntity[] newArray(int size) {
            return new LaterQueryByContentEntity[size];
        }
    };
}
