/*
 * Holds a response code and a list of OfficeLocationEntity items, and carries them across a
 * Parcel. The order is base data, then code, then the list. The accessors for the list use names
 * that differ from the field, but both work on officeLocations.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * http Parse -> QueryOfficeLocationsEntity
 */

public class QueryOfficeLocationsEntity extends HttpEntity{

    public int code;
    public ArrayList<OfficeLocationEntity> officeLocations;

    public int getCode() {
        return code;
    }

    /**
     * Returns the officeLocations field itself, not a copy, so changes to the returned list show
     * up here.
     */
    public ArrayList<OfficeLocationEntity> getOfficeLocationEntities() {
        return officeLocations;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Replaces the reference held in officeLocations. A null value is allowed and parcels as null.
     */
    public void setOfficeLocationsList(ArrayList<OfficeLocationEntity> officeLocations) {
        this.officeLocations = officeLocations;
    }

    @Override
    public String toString() {
        return "QueryOfficeLocationsEntity{" +
                "mCode=" + code +
                ", mOfficeLocationEntities=" + officeLocations +
                '}';
    }

    // START - 实现序列化

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // writeList stores each location with its type. A null list is written as a marker and
        // read back as null.
        dest.writeList(this.officeLocations);
    }

    public QueryOfficeLocationsEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // readArrayList takes this class's loader to resolve the Parcelable class of each stored
        // element.
        this.officeLocations = in.readArrayList(QueryOfficeLocationsEntity.class.getClassLoader());
    }

    /**
     * Static CREATOR used by Android to rebuild an instance from a Parcel.
     */
    public static final Creator<QueryOfficeLocationsEntity> CREATOR = new Creator<QueryOfficeLocationsEntity>() {
        @Override
        public QueryOfficeLocationsEntity createFromParcel(Parcel source) {
            return new QueryOfficeLocationsEntity(source);
        }

        @Override
        public QueryOfficeLocationsEntity[] newArray(int size) {
            return new QueryOfficeLocationsEntity[size];
        }
    };

    /**
     * Starts with code 0 and no list.
     */
    public QueryOfficeLocationsEntity() {
    }

    // END - 实现序列化
}
