/*
 * A calendar lookup response built on CalendarHttpEntity: a result code, one KalendarEntity and
 * two KalendarEntity lists, one for people who may view and one for people who may edit. Besides
 * getters and setters, the class is Parcelable. writeToParcel writes superclass state, then
 * resultCode, then kalendar as a nested Parcelable, then the view list and the edit list. The
 * Parcel constructor reads them back in exactly that order, and CREATOR uses it to rebuild
 * instances.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 查询日程返回实体类
 */

public class GetKalendarEntity extends CalendarHttpEntity
{

	/** 返回码 */
    public int resultCode;

    /** 日程实体类 */
    public KalendarEntity kalendar;

    /** 可查看该日程的人员列表 */
    public ArrayList<KalendarEntity> shareViewEmpList;

    /** 可编辑该日程的人员列表 */
    public ArrayList<KalendarEntity> shareEditEmpList;

    /**
     * 构造函数
     */
    public GetKalendarEntity()
    {
        super();
    }

    public KalendarEntity getKalendar()
    {
        return kalendar;
    }

    public int getResultCode()
    {
        return resultCode;
    }

    public ArrayList<KalendarEntity> getShareEditEmpList()
    {
        return shareEditEmpList;
    }

    public ArrayList<KalendarEntity> getShareViewEmpList()
    {
        return shareViewEmpList;
    }

    public void setKalendar(KalendarEntity kalendar)
    {
        this.kalendar = kalendar;
    }

    public void setResultCode(int resultCode)
    {
        this.resultCode = resultCode;
    }

    public void setShareEditEmpList(ArrayList<KalendarEntity> shareEditEmpList)
    {
        this.shareEditEmpList = shareEditEmpList;
    }

    public void setShareViewEmpList(ArrayList<KalendarEntity> shareViewEmpList)
    {
        this.shareViewEmpList = shareViewEmpList;
    }

    @Override
    public String toString()
    {
        return "GetKalendarEntity{" +
                "mResultCode=" + resultCode +
                ", mKalendar=" + kalendar +
                ", mShareViewEmpList=" + shareViewEmpList +
                ", mShareEditEmpList=" + shareEditEmpList +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.resultCode);
        // Written as a nested Parcelable, so its class name travels with it and a null value
        // round-trips as null.
        dest.writeParcelable(this.kalendar, flags);
        // The view list is written before the edit list. Both lists have the same element type, so
        // swapping the order on only one side would silently exchange the two lists instead of
        // failing.
        dest.writeList(this.shareViewEmpList);
        dest.writeList(this.shareEditEmpList);
    }

    public GetKalendarEntity(Parcel in)
    {
        super(in);
        this.resultCode = in.readInt();
        this.kalendar = in.readParcelable(KalendarEntity.class.getClassLoader());
        // Each list read uses the KalendarEntity class loader so its elements can be recreated; a
        // list written as null returns null.
        this.shareViewEmpList = in.readArrayList(KalendarEntity.class.getClassLoader());
        this.shareEditEmpList = in.readArrayList(KalendarEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetKalendarEntity> CREATOR = new Parcelable.Creator<GetKalendarEntity>()
    {
        @Override
        public GetKalendarEntity createFromParcel(Parcel source)
        {
            return new GetKalendarEntity(source);
        }

        @Override
        public GetKalendarEntity[] newArray(int size)
        {
            return new GetKalendarEntity[size];
        }
    };
}
