/*
 * Holds one calendar's display settings and owner details as public fields with accessors, and
 * copies them through an Android Parcel. The two boolean flags are written with writeInt, 1 for
 * true and 0 for false. The Parcel constructor turns them back into booleans by comparing each
 * with 1. The writer and the reader share one fixed field order, mixing strings with these ints
 * and the int share type.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CalendarSettingBean extends BaseBean {
    public String mId;
    public String mCalendarName;
    public String mKalendarColor;
    public boolean mShowView;
    public boolean mIsMain;
    public String mEmployeeId;
    public String mEmployeeName;
    public int mShareType;

    public String getCalendarName() {
        return mCalendarName;
    }

    public String getEmployeeId() {
        return mEmployeeId;
    }

    public String getEmployeeName() {
        return mEmployeeName;
    }

    public String getId() {
        return mId;
    }

    public String getKalendarColor() {
        return mKalendarColor;
    }

    public int getShareType() {
        return mShareType;
    }

    public boolean isIsMain() {
        return mIsMain;
    }

    public boolean isShowView() {
        return mShowView;
    }

    public void setCalendarName(String mCalendarName) {
        this.mCalendarName = mCalendarName;
    }

    public void setEmployeeId(String mEmployeeId) {
        this.mEmployeeId = mEmployeeId;
    }

    public void setEmployeeName(String mEmployeeName) {
        this.mEmployeeName = mEmployeeName;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public void setIsMain(boolean mIsMain) {
        this.mIsMain = mIsMain;
    }

    public void setKalendarColor(String mKalendarColor) {
        this.mKalendarColor = mKalendarColor;
    }

    public void setShareType(int mShareType) {
        this.mShareType = mShareType;
    }

    public void setShowView(boolean mShowView) {
        this.mShowView = mShowView;
    }


    @Override
    public String toString() {
        // The debug text lists every field in the same order as the parcel layout, with string
        // fields in quotes.
        final StringBuilder sb = new StringBuilder("CalendarSettingBean{");
        sb.append("mId='").append(mId).append('\'');
        sb.append(", mCalendarName='").append(mCalendarName).append('\'');
        sb.append(", mKalendarColor='").append(mKalendarColor).append('\'');
        sb.append(", mShowView=").append(mShowView);
        sb.append(", mIsMain=").append(mIsMain);
        sb.append(", mEmployeeId='").append(mEmployeeId).append('\'');
        sb.append(", mEmployeeName='").append(mEmployeeName).append('\'');
        sb.append(", mShareType=").append(mShareType);
        sb.append('}');
        return sb.toString();
    }

    /**
     * The layout is mId, mCalendarName, mKalendarColor, mShowView, mIsMain, mEmployeeId,
     * mEmployeeName, mShareType. A new field must be added at the same place in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mCalendarName);
        dest.writeString(this.mKalendarColor);
        // The boolean becomes an int: true is written as 1 and false as 0.
        dest.writeInt(this.mShowView ? 1 : 0);
        dest.writeInt(this.mIsMain ? 1 : 0);
        dest.writeString(this.mEmployeeId);
        dest.writeString(this.mEmployeeName);
        dest.writeInt(this.mShareType);
    }

    public CalendarSettingBean() {
    }

    /**
     * Reads each value in the same position writeToParcel used. For example, a parcel written with
     * mShowView true and mIsMain false holds 1 then 0 at those spots, which come back as true and
     * false.
     */
    public CalendarSettingBean(Parcel in) {
        this.mId = in.readString();
        this.mCalendarName = in.readString();
        this.mKalendarColor = in.readString();
        // Only exactly 1 reads as true. Any other int, such as 0 or 2, reads as false.
        this.mShowView = in.readInt() == 1;
        this.mIsMain = in.readInt() == 1;
        this.mEmployeeId = in.readString();
        this.mEmployeeName = in.readString();
        this.mShareType = in.readInt();
    }

    /**
     * Android uses this to create instances from a Parcel through the Parcel constructor.
     */
    public static Parcelable.Creator<CalendarSettingBean> CREATOR = new Parcelable.Creator<CalendarSettingBean>() {
        @Override
        public CalendarSettingBean createFromParcel(Parcel source) {
            return new CalendarSettingBean(source);
        }

        @Override
        public CalendarSettingBean[] newArray(int size) {
            return new CalendarSettingBean[size];
        }
    };
}
