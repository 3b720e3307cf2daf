/*
 * Holds a resultCode and a list of ScheduleBean items as a CalendarHttpEntity, so it carries that
 * base class's state rather than HttpEntity's. The parcel layout is the base state, resultCode,
 * then scheduleBeans, and the Parcel constructor reads them back in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import com.mivaro.imengine.model.ScheduleBean;

import java.util.ArrayList;

/**
 * 拉取具体的日历
 *
 */
public class ListTimeTableEntity extends CalendarHttpEntity {

    public int resultCode;
    public ArrayList<ScheduleBean> scheduleBeans;

    public int getResultCode() {
        return resultCode;
    }

    public ArrayList<ScheduleBean> getScheduleBeans() {
        return scheduleBeans;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setScheduleBeans(ArrayList<ScheduleBean> scheduleBeans) {
        this.scheduleBeans = scheduleBeans;
    }

    @Override
    public String toString() {
        return "ListTimeTableEntity{" +
                "mResultCode=" + resultCode +
                ", mScheduleBeans=" + scheduleBeans +
                '}';
    }

    public ListTimeTableEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes first, and super(in) must consume exactly what it wrote. Otherwise
        // resultCode and the list would be read from the wrong position.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.resultCode);
        dest.writeList(this.scheduleBeans);
    }

    public ListTimeTableEntity(Parcel in) {
        super(in);
        this.resultCode = in.readInt();
        // ScheduleBean's class loader restores the list elements, and a null list comes back as
        // null.
        this.scheduleBeans = in.readArrayList(ScheduleBean.class.getClassLoader());
    }

    public static final Creator<ListTimeTableEntity> CREATOR = new Creator<ListTimeTableEntity>() {
        @Override
        public ListTimeTableEntity createFromParcel(Parcel source) {
            return new ListTimeTableEntity(source);
        }

        @Override
        public ListTimeTableEntity[] newArray(int size) {
            return new ListTimeTableEntity[size];
        }
    };
}
