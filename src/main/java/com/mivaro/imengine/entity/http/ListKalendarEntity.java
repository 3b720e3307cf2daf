/*
 * Holds the result of fetching calendar lists: a resultCode plus two lists of KalendarEntity kept
 * apart as shareKalendarList and selfKalendarList. It is built on CalendarHttpEntity rather than
 * HttpEntity. The parcel order is the base class, resultCode, shareKalendarList, then
 * selfKalendarList, and the Parcel constructor reads them in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * 获取日历列表
 */
public class ListKalendarEntity extends CalendarHttpEntity {

    public int resultCode;
    /**
     * Both lists have the same element type, so only their position in the parcel tells them
     * apart.
     */
    public ArrayList<KalendarEntity> shareKalendarList;
    public ArrayList<KalendarEntity> selfKalendarList;

    public int getResultCode() {
        return resultCode;
    }

    public ArrayList<KalendarEntity> getSelfKalendarList() {
        return selfKalendarList;
    }

    public ArrayList<KalendarEntity> getShareKalendarList() {
        return shareKalendarList;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setSelfKalendarList(ArrayList<KalendarEntity> selfKalendarList) {
        this.selfKalendarList = selfKalendarList;
    }

    public void setShareKalendarList(ArrayList<KalendarEntity> shareKalendarList) {
        this.shareKalendarList = shareKalendarList;
    }

    @Override
    public String toString() {
        return "ListKalendarEntity{" +
                "mResultCode=" + resultCode +
                ", mShareKalendarList=" + shareKalendarList +
                ", mSelfKalendarList=" + selfKalendarList +
                '}';
    }

    public ListKalendarEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.resultCode);
        // If these two writes were swapped without swapping the reads, nothing would fail. The
        // share and self lists would just be silently exchanged, because both hold KalendarEntity.
        dest.writeList(this.shareKalendarList);
        dest.writeList(this.selfKalendarList);
    }

    public ListKalendarEntity(Parcel in) {
        // super(in) must run first so that CalendarHttpEntity consumes its own part of the parcel
        // before resultCode is read.
        super(in);
        this.resultCode = in.readInt();
        this.shareKalendarList = in.readArrayList(KalendarEntity.class.getClassLoader());
        this.selfKalendarList = in.readArrayList(KalendarEntity.class.getClassLoader());
    }

    public static final Creator<ListKalendarEntity> CREATOR = new Creator<ListKalendarEntity>() {
        @Override
        public ListKalendarEntity createFromParcel(Parcel source) {
            return new ListKalendarEntity(source);
        }

        @Override
        public ListKalendarEntity[] newArray(int size) {
            return new ListKalendarEntity[size];
        }
    };
}
