/*
 * The response to a calendar settings request, built on CalendarHttpEntity: a result code and a
 * KalendarSettingEntity. The class is Parcelable. writeToParcel writes superclass state, then
 * resultCode, then the settings as a nested Parcelable. The Parcel constructor reads them in the
 * same order, and CREATOR rebuilds instances through it.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取日程设置返回实体类
 */

public class GetKalendarSettingEntity extends CalendarHttpEntity
{

	/** 返回码 */
    public int resultCode;

    /** 日程设置实体类 */
    public KalendarSettingEntity kalendarSettingEntity;

    /**
     * 构造函数
     */
    public GetKalendarSettingEntity()
    {
        super();
    }

    public KalendarSettingEntity getKalendarSettingEntity()
    {
        return kalendarSettingEntity;
    }

    public int getResultCode()
    {
        return resultCode;
    }

    public void setKalendarSettingEntity(KalendarSettingEntity kalendarSettingEntity)
    {
        this.kalendarSettingEntity = kalendarSettingEntity;
    }

    public void setResultCode(int resultCode)
    {
        this.resultCode = resultCode;
    }

    @Override
    public String toString()
    {
        return "GetKalendarSettingEntity{" +
                "mResultCode=" + resultCode +
                ", mKalendarSettingEntity=" + kalendarSettingEntity +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The superclass writes first because the Parcel constructor calls super(in) before its
        // own reads; both sides must agree on every position.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.resultCode);
        dest.writeParcelable(this.kalendarSettingEntity, flags);
    }

    public GetKalendarSettingEntity(Parcel in)
    {
        super(in);
        this.resultCode = in.readInt();
        // Uses the KalendarSettingEntity class loader to instantiate the nested object; a null
        // setting written earlier reads back as null.
        this.kalendarSettingEntity = in.readParcelable(KalendarSettingEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetKalendarSettingEntity> CREATOR = new Parcelable.Creator<GetKalendarSettingEntity>()
    {
        @Override
        public GetKalendarSettingEntity createFromParcel(Parcel source)
        {
            return new GetKalendarSettingEntity(source);
        }

        @Override
        public GetKalendarSettingEntity[] newArray(int size)
        {
            return new GetKalendarSettingEntity[size];
        }
    };
}
