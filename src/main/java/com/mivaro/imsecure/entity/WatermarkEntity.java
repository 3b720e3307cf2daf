/*
 * Carries an employee code and a staff name and flattens them into an Android Parcel so the pair
 * can be passed between components. writeToParcel and the Parcel constructor must handle the two
 * strings in the same order, and CREATOR is what the platform calls to rebuild an instance from a
 * parcel.
 */
package com.mivaro.imsecure.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WatermarkEntity implements Parcelable {
    private String mEmployeeCode;
    private String mStaffName;

    public String getEmployeeCode() {
        return mEmployeeCode;
    }

    public String getStaffName() {
        return mStaffName;
    }

    public void setEmployeeCode(String employeeCode) {
        mEmployeeCode = employeeCode;
    }

    public void setStaffName(String staffName) {
        mStaffName = staffName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "WatermarkEntity{" +
                "mEmployeeCode='" + mEmployeeCode + '\'' +
                ", mStaffName='" + mStaffName + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order matters because the Parcel constructor reads the code first and then the name.
        // Swapping either side would put each value into the other field.
        dest.writeString(mEmployeeCode);
        dest.writeString(mStaffName);
    }

    /**
     * Rebuilding goes through the Parcel constructor, and newArray only allocates an array of
     * nulls.
     */
    public static final Creator<WatermarkEntity> CREATOR = new Creator<WatermarkEntity>() {
        @Override
        public WatermarkEntity createFromParcel(Parcel in) {
            return new WatermarkEntity(in);
        }

        @Override
        public WatermarkEntity[] newArray(int size) {
            return new WatermarkEntity[size];
        }
    };

    public WatermarkEntity() {
    }

    public WatermarkEntity(Parcel in) {
        mEmployeeCode = in.readString();
        mStaffName = in.readString();
    }
}
