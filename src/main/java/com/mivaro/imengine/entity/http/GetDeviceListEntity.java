/*
 * Holds a device list response with a code, a count and a list of DeviceEntity, and copies them
 * through a Parcel. The count is stored and parceled as its own int, separate from the list. The
 * parent's data comes first, then code, count and list, in the same order for writing and reading.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 获取设备列表Entity
 */
public class GetDeviceListEntity extends HttpEntity {

    public int mCode;
    /**
     * Set only through setCount or the Parcel; nothing here keeps it equal to mDeviceList.size().
     */
    public int mCount;
    public List<DeviceEntity> mDeviceList;

    public int getCode() {
        return mCode;
    }

    public int getCount() {
        return mCount;
    }

    public List<DeviceEntity> getDeviceList() {
        return mDeviceList;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setDeviceList(List<DeviceEntity> deviceList) {
        mDeviceList = deviceList;
    }

    @Override
    public String toString() {
        return "GetDeviceListEntity{" +
                "mCode=" + mCode +
                ", mCount=" + mCount +
                ", mDeviceList=" + mDeviceList +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mCode);
        dest.writeInt(mCount);
        // writeList accepts any List, including null.
        dest.writeList(mDeviceList);
    }

    public static final Parcelable.Creator<GetDeviceListEntity> CREATOR = new Parcelable.Creator<GetDeviceListEntity>() {

        @Override
        public GetDeviceListEntity createFromParcel(Parcel source) {
            return new GetDeviceListEntity(source);
        }

        @Override
        public GetDeviceListEntity[] newArray(int size) {
            return new GetDeviceListEntity[size];
        }
    };

    public GetDeviceListEntity() {
    }

    public GetDeviceListEntity(Parcel in) {
        super(in);
        mCode = in.readInt();
        mCount = in.readInt();
        // readArrayList always yields an ArrayList, so a LinkedList set before parceling comes
        // back as an ArrayList; a null list comes back as null.
        mDeviceList = in.readArrayList(DeviceEntity.class.getClassLoader());
    }
}
