/*
 * Holds a result code and a list of CalendarTypeShowEntity items, which mark calendar days that
 * have meetings or schedule items. It builds on CalendarHttpEntity's fields and makes the whole
 * Parcelable. The parent's fields are written first, then the code, then the list. The Parcel
 * constructor reads them back in that same order, using CalendarTypeShowEntity's class loader to
 * rebuild each element.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 查询日历点亮类型(有会议或者日程事项)接口响应实体.
 */
public class QueryCalendarTypeShowEntity extends CalendarHttpEntity {
    
    // 接口返回结果码
    public int resultCode;
    // 日历点亮类型主体列表
    public ArrayList<CalendarTypeShowEntity> calendarTypeShowEntityList;
    
    public ArrayList<CalendarTypeShowEntity> getCalendarTypeShowEntityList() {
        return calendarTypeShowEntityList;
    }
    
    public int getResultCode() {
        return resultCode;
    }
    
    public void setCalendarTypeShowEntityList(ArrayList<CalendarTypeShowEntity>
                                                      calendarTypeShowEntityList) {
        this.calendarTypeShowEntityList = calendarTypeShowEntityList;
    }
    
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
    
    @Override
    public String toString() {
        // The list is printed through the list's own toString, which calls each element's
        // toString.
        return "QueryCalendarTypeShowEntity{"
                + "mResultCode=" + resultCode
                + ", mCalendarTypeShowEntityList=" + calendarTypeShowEntityList
                + '}';
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first so that super(in) in the Parcel constructor reads matching
        // data.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.resultCode);
        // writeList records the size and then each element. A null list reads back as null.
        dest.writeList(this.calendarTypeShowEntityList);
    }
    
    public QueryCalendarTypeShowEntity() {
    }
    
    /**
     * Mirrors writeToParcel: the parent's fields, then resultCode, then the list.
     */
    public QueryCalendarTypeShowEntity(Parcel in) {
        super(in);
        this.resultCode = in.readInt();
        // CalendarTypeShowEntity's class loader lets each element be rebuilt from the class
        // recorded in the Parcel.
        this.calendarTypeShowEntityList =
                in.readArrayList(CalendarTypeShowEntity.class.getClassLoader());
    }
    
    /**
     * Android finds this field by name when rebuilding instances.
     */
    public static final Parcelable.Creator<QueryCalendarTypeShowEntity> CREATOR =
            new Parcelable.Creator<QueryCalendarTypeShowEntity>() {
        @Override
        public QueryCalendarTypeShowEntity createFromParcel(Parcel source) {
            return new QueryCalendarTypeShowEntity(source);
        }
        
        @Override
        public QueryCalendarTypeShowEntity[] newArray(int size) {
            return new QueryCalendarTypeShowEntity[size];
        }
    };
}
