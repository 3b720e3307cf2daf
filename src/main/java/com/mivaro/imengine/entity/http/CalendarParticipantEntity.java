/*
 * Describes one participant of a schedule: which schedule, a company code, an employee number and
 * name, an invitation state, a delegate id and name, and a uid. All eight fields are public and
 * are also reachable through plain getters and setters, with no validation or defaults beyond
 * Java's null and zero. The object is passed between components as a Parcelable. writeToParcel and
 * the Parcel constructor walk the fields in one fixed order, seven strings and one int, and that
 * order is the only contract the two sides share.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 日程参与人实体类
 */

public class CalendarParticipantEntity implements Parcelable{

    /** 参与日程日程id */
    public String mScheduleId;
    /** 参与人公司方编码 */
    public String mCompanyCode;
    /** 参与人工号 */
    public String mEmployeeId;
    /** 参与人姓名 */
    public String mEmployeeName;
    /** 参与人邀请状态 */
    public int mState;
    /** 代理人id */
    public String mCommissionId;
    /** 代理人姓名 */
    public String mCommissionName;
    /** 参与人Uid */
    public String mUid;

    public CalendarParticipantEntity() {
        super();
    }

    public String getCommissionId() {
        return mCommissionId;
    }

    public String getCommissionName() {
        return mCommissionName;
    }

    public String getCompanyCode() {
        return mCompanyCode;
    }

    public String getEmployeeId() {
        return mEmployeeId;
    }

    public String getEmployeeName() {
        return mEmployeeName;
    }

    public String getScheduleId() {
        return mScheduleId;
    }

    public int getState() {
        return mState;
    }

    public String getUid() {
        return mUid;
    }

    public void setCommissionId(String commissionId) {
        mCommissionId = commissionId;
    }

    public void setCommissionName(String commissionName) {
        mCommissionName = commissionName;
    }

    public void setCompanyCode(String companyCode) {
        mCompanyCode = companyCode;
    }

    public void setEmployeeId(String employeeId) {
        mEmployeeId = employeeId;
    }

    public void setEmployeeName(String employeeName) {
        mEmployeeName = employeeName;
    }

    public void setScheduleId(String scheduleId) {
        mScheduleId = scheduleId;
    }

    public void setState(int state) {
        mState = state;
    }

    public void setUid(String  uid) {
        mUid = uid;
    }

    @Override
    public String toString() {
        return "CalendarParticipantEntity{" +
                "mScheduleId='" + mScheduleId + '\'' +
                ", mCompanyCode='" + mCompanyCode + '\'' +
                ", mEmployeeId='" + mEmployeeId + '\'' +
                ", mEmployeeName='" + mEmployeeName + '\'' +
                ", mState=" + mState +
                ", mCommissionId='" + mCommissionId + '\'' +
                ", mCommissionName='" + mCommissionName + '\'' +
                ", mUid='" + mUid + '\'' +
                '}';
    }

    // Parcelable

    @Override
    public int describeContents() {
        // Zero, because only strings and an int are written and none of them is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is schedule, company, employee id, name, state, delegate id, delegate
        // name, uid; the Parcel constructor must read in the same sequence.
        dest.writeString(mScheduleId);
        dest.writeString(mCompanyCode);
        dest.writeString(mEmployeeId);
        dest.writeString(mEmployeeName);
        // The state int sits between the strings; moving it on one side only would shift every
        // later read.
        dest.writeInt(mState);
        dest.writeString(mCommissionId);
        dest.writeString(mCommissionName);
        dest.writeString(mUid);
    }

    /**
     * Rebuilds a participant from a Parcel produced by writeToParcel; a null string written there
     * reads back as null.
     */
    public CalendarParticipantEntity(Parcel in) {
        mScheduleId = in.readString();
        mCompanyCode = in.readString();
        mEmployeeId = in.readString();
        mEmployeeName = in.readString();
        mState = in.readInt();
        mCommissionId = in.readString();
        mCommissionName = in.readString();
        mUid = in.readString();
    }

    /**
     * The Android framework uses this creator to unparcel participants; newArray returns an array
     * of the given size filled with nulls.
     */
    public static Parcelable.Creator<CalendarParticipantEntity> CREATOR = new Parcelable.Creator<CalendarParticipantEntity>() {
        @Override
        public CalendarParticipantEntity createFromParcel(Parcel source) {
            return new CalendarParticipantEntity(source);
        }

        @Override
        public CalendarParticipantEntity[] newArray(int size) {
            return new CalendarParticipantEntity[size];
        }
    };
}
