/*
 * Holds a result code and a list of dates for a calendar query, on top of CalendarHttpEntity's
 * fields, and makes it Parcelable. The parent's fields are written first, then the code, then the
 * dates. The Parcel constructor must follow the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

/**
 * 查询有日历类型日期接口响应实体.
 */
public class QueryCalendarDaysEntity extends CalendarHttpEntity {
    
    // 接口返回结果码
    public int resultCode;
    // 可选日期列表
    public ArrayList<Date> dateList;
    
    public ArrayList<Date> getDateList() {
        return dateList;
    }
    
    public int getResultCode() {
        return resultCode;
    }
    
    public void setDateList(ArrayList<Date> dateList) {
        this.dateList = dateList;
    }
    
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
    
    @Override
    public String toString() {
        return "QueryCalendarDaysEntity{"
                + "mResultCode=" + resultCode
                + ", mDateList=" + dateList
                + '}';
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.resultCode);
        // writeList writes each element through writeValue. Date is Serializable, so each date is
        // stored in serialized form.
        dest.writeList(this.dateList);
    }
    
    public QueryCalendarDaysEntity() {
    }
    
    /**
     * Reads the parent's fields, then resultCode, then the dates, in the order writeToParcel used.
     */
    public QueryCalendarDaysEntity(Parcel in) {
        super(in);
        this.resultCode = in.readInt();
        // Each date is deserialized from the Parcel, and a null list reads back as null.
        this.dateList = in.readArrayList(Date.class.getClassLoader());
    }
    
    /**
     * Android finds this field by name and delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<QueryCalendarDaysEntity> CREATOR =
            new Parcelable.Creator<QueryCalendarDaysEntity>() {
        @Override
        public QueryCalendarDaysEntity createFromParcel(Parcel source) {
            return new QueryCalendarDaysEntity(source);
        }
        
        @Override
        public QueryCalendarDaysEntity[] newArray(int size) {
            return new QueryCalendarDaysEntity[size];
        }
    };
}
