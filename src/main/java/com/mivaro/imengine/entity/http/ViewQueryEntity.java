/*
 * Holds the result of a view-count query: an int code and a map from String keys to Integer
 * counts. Both are parcelled after HttpEntity's fields, in the same order the Parcel constructor
 * reads them.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import java.util.HashMap;

/**
 * @Desc : 查看的结果
 */
public class ViewQueryEntity extends HttpEntity {
    public int mCode;
    /**
     * May be null, and a null map survives the parcel round trip as null.
     */
    public HashMap<String, Integer> mViewQtyMap;

    public ViewQueryEntity() {
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public HashMap<String, Integer> getViewQtyMap() {
        return mViewQtyMap;
    }

    public void setViewQtyMap(HashMap<String, Integer> viewQtyMap) {
        mViewQtyMap = viewQtyMap;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ViewQueryEntity{");
        sb.append("mCode=").append(mCode);
        sb.append(", mViewQtyMap=").append(mViewQtyMap);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Parent fields go first, then the code, then the map; the Parcel constructor reads them
        // back in that order.
        super.writeToParcel(parcel, i);
        parcel.writeInt(mCode);
        parcel.writeMap(mViewQtyMap);
    }

    public ViewQueryEntity(Parcel parcel) {
        super(parcel);
        mCode = parcel.readInt();
        // String keys and Integer values are built-in Parcel types, so HashMap's class loader is
        // enough; the raw map is assigned unchecked to the typed field.
        mViewQtyMap = parcel.readHashMap(HashMap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ViewQueryEntity> CREATOR = new Creator<ViewQueryEntity>() {
        @Override
        public ViewQueryEntity createFromParcel(Parcel in) {
            return new ViewQueryEntity(in);
        }

        @Override
        public ViewQueryEntity[] newArray(int size) {
            return new ViewQueryEntity[size];
        }
    };
}
