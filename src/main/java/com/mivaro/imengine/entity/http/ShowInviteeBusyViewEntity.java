/*
 * Carries the result of an invitee busy-view query: a result code and a list of per-employee
 * entries. Each entry is a ShowInviteeBusyViewSubEntity holding that employee's schedules. The
 * parcel holds the superclass data, then resultCode, then the list, and the Parcel constructor
 * reads them back in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShowInviteeBusyViewEntity extends CalendarHttpEntity {
    public int resultCode;
    public ArrayList<ShowInviteeBusyViewSubEntity> resultList;

    public static final Parcelable.Creator<ShowInviteeBusyViewEntity> CREATOR = new Parcelable.Creator<ShowInviteeBusyViewEntity>() {
        @Override
        public ShowInviteeBusyViewEntity createFromParcel(Parcel in) {
            return new ShowInviteeBusyViewEntity(in);
        }

        @Override
        public ShowInviteeBusyViewEntity[] newArray(int size) {
            return new ShowInviteeBusyViewEntity[size];
        }
    };

    public ShowInviteeBusyViewEntity() {
    }

    public int getResultCode() {
        return resultCode;
    }

    public ArrayList<ShowInviteeBusyViewSubEntity> getResultList() {
        return resultList;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultList(ArrayList<ShowInviteeBusyViewSubEntity> resultList) {
        this.resultList = resultList;
    }

    @Override
    public String toString() {
        return "ShowInviteeBusyViewEntity{" +
                "mResultCode=" + resultCode +
                ", mResultList=" + resultList +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.resultCode);
        // writeList writes each element through writeValue, which for a Parcelable element stores
        // its class name followed by that element's own writeToParcel output.
        dest.writeList(this.resultList);
    }

    public ShowInviteeBusyViewEntity(Parcel in) {
        super(in);
        this.resultCode = in.readInt();
        // The sub-entity's class loader lets the parcel find ShowInviteeBusyViewSubEntity and its
        // CREATOR while it rebuilds each element; the resulting raw ArrayList is assigned
        // unchecked.
        this.resultList = in.readArrayList(ShowInviteeBusyViewSubEntity.class.getClassLoader());
    }
}
