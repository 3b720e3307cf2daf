/*
 * Holds a list of LaterEntity items and four counters: code, count, undoCount and expireCount.
 * writeToParcel writes base data, then the list, then the four ints, and the Parcel constructor
 * reads the same sequence. Adding a field means adding it to both at the same position.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GetUserLaterListEntity extends HttpEntity {

    public ArrayList<LaterEntity> laters;
    public int code;
    public int count;
    public int undoCount;
    public int expireCount;

    public int getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public int getExpireCount() {
        return expireCount;
    }

    public ArrayList<LaterEntity> getLaters() {
        return laters;
    }

    public int getUndoCount() {
        return undoCount;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExpireCount(int expireCount) {
        this.expireCount = expireCount;
    }

    public void setLaters(ArrayList<LaterEntity> laters) {
        this.laters = laters;
    }

    public void setUndoCount(int undoCount) {
        this.undoCount = undoCount;
    }

    @Override
    public String toString() {
        return "GetUserLaterListEntity{" +
                "mLaters=" + laters +
                ", mCode=" + code +
                ", mCount=" + count +
                ", mUndoCount=" + undoCount +
                ", mExpireCount=" + expireCount +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // writeList stores the list length, or -1 for null, then each element with its type tag.
        // readArrayList therefore returns null for a null list and an empty list for an empty one.
        parcel.writeList(laters);
        parcel.writeInt(this.code);
        parcel.writeInt(this.count);
        parcel.writeInt(this.undoCount);
        parcel.writeInt(this.expireCount);
    }

    public static final Parcelable.Creator<GetUserLaterListEntity> CREATOR = new Parcelable.Creator<GetUserLaterListEntity>() {
        @Override
        public GetUserLaterListEntity createFromParcel(Parcel parcel) {
            return new GetUserLaterListEntity(parcel);
        }

        @Override
        public GetUserLaterListEntity[] newArray(int size) {
            return new GetUserLaterListEntity[size];
        }
    };

    public GetUserLaterListEntity() {
    }

    public GetUserLaterListEntity(Parcel parcel) {
        super(parcel);
        // readArrayList needs LaterEntity's class loader to resolve the Parcelable elements that
        // writeList tagged with their class.
        this.laters = parcel.readArrayList(LaterEntity.class.getClassLoader());
        this.code = parcel.readInt();
        this.count = parcel.readInt();
        this.undoCount = parcel.readInt();
        // The counters are plain ints read in write order: count, undoCount, then expireCount.
        // Swapping two reads would silently exchange their values, since every one of them is an
        // int.
        this.expireCount = parcel.readInt();
    }

}
