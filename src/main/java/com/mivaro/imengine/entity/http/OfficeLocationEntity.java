/*
 * Holds one office location as five strings: an id, a building name, a floor, an area and a seat
 * number. It implements Parcelable directly with no superclass data. writeToParcel and the Parcel
 * constructor therefore handle only these five fields, in the order id, building, floor, area,
 * seat. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @func 获取用户办公地点的http解析类
 */

public class OfficeLocationEntity implements Parcelable {

    /**
     * 办公点id
     */
    public String id;
    /**
     * 楼宇名称
     */
    public String buildingName;
    /**
     * 楼层
     */
    public String floor;
    /**
     * 区域
     */
    public String area;
    /**
     * 座位号
     */
    public String seatNum;

    public OfficeLocationEntity() {
    }

    public String getArea() {
        return area;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getFloor() {
        return floor;
    }

    public String getId() {
        return id;
    }

    public String getSeatNum() {
        return seatNum;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSeatNum(String seatNum) {
        this.seatNum = seatNum;
    }

    /**
     * Lists all five fields; any field that is null prints as the text null.
     */
    @Override
    public String toString() {
        return "OfficeLocationEntity{"
                + "mId="
                + id
                + ", mBuildingName="
                + buildingName
                + ", mFloor="
                + floor
                + ", mArea="
                + area
                + ", mSeatNum="
                + seatNum
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All five fields are strings, so a wrong order would not fail at read time. It would silently
     * put one field's value into another, for example floor into buildingName.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.buildingName);
        dest.writeString(this.floor);
        dest.writeString(this.area);
        dest.writeString(this.seatNum);
    }

    /**
     * readString returns null for a string written as null, so unset fields survive the round trip
     * as null.
     */
    public OfficeLocationEntity(Parcel in) {
        this.id = in.readString();
        this.buildingName = in.readString();
        this.floor = in.readString();
        this.area = in.readString();
        this.seatNum = in.readString();
    }

    /**
     * Android looks up this static field to rebuild instances. createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an empty array.
     */
    public static final Creator<Object> CREATOR =
            new Creator<Object>() {
                @Override
                public OfficeLocationEntity createFromParcel(Parcel source) {
                    return new OfficeLocationEntity(source);
                }

                @Override
                public OfficeLocationEntity[] newArray(int size) {
                    return new OfficeLocationEntity[size];
                }
            };
}
