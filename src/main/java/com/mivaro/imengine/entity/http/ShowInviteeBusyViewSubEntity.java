/*
 * One employee's entry in an invitee busy view: an employee ID, a name and a list of ScheduleBean
 * items. It implements Parcelable directly, so its parcel contains only empId, empName and the
 * schedule list, in that order. It is the element type that ShowInviteeBusyViewEntity writes
 * inside its result list, so any change to this layout also changes how that list is read.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ScheduleBean;

import java.util.ArrayList;

public class ShowInviteeBusyViewSubEntity implements Parcelable {
    public String empId;
    public String empName;
    public ArrayList<ScheduleBean> scheduleBeans;
    public static final Creator<ShowInviteeBusyViewSubEntity> CREATOR = new Creator<ShowInviteeBusyViewSubEntity>() {
        @Override
        public ShowInviteeBusyViewSubEntity createFromParcel(Parcel in) {
            return new ShowInviteeBusyViewSubEntity(in);
        }

        @Override
        public ShowInviteeBusyViewSubEntity[] newArray(int size) {
            return new ShowInviteeBusyViewSubEntity[size];
        }
    };

    public ShowInviteeBusyViewSubEntity() {
    }

    public String getEmpId() {
        return empId;
    }

    public String getEmpName() {
        return empName;
    }

    public ArrayList<ScheduleBean> getScheduleBeans() {
        return scheduleBeans;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public void setScheduleBeans(ArrayList<ScheduleBean> scheduleBeans) {
        this.scheduleBeans = scheduleBeans;
    }

    @Override
    public String toString() {
        return "ShowInviteeBusyViewSubEntity{" +
                "mEmpId='" + empId + '\'' +
                ", mEmpName='" + empName + '\'' +
                ", mScheduleBeans=" + scheduleBeans +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.empId);
        dest.writeString(this.empName);
        // Each schedule element is written with a type tag via writeValue, after the two strings.
        dest.writeList(this.scheduleBeans);
    }

    public ShowInviteeBusyViewSubEntity(Parcel in) {
        this.empId = in.readString();
        this.empName = in.readString();
        // ScheduleBean's class loader is passed so that the elements can be resolved when read.
        // The order must stay empId, empName, list to match writeToParcel.
        this.scheduleBeans = in.readArrayList(ScheduleBean.class.getClassLoader());
    }
}
