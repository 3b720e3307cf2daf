/*
 * The response for a single service lookup: a status code and one ServiceBx. The class is
 * Parcelable. writeToParcel writes superclass state, then code, then service as a nested
 * Parcelable. The Parcel constructor reads them back in that order, and CREATOR delegates to it.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.ServiceBx;

/**
 * 查看指定服务号
 */
public class GetIsrvInfoEntity extends HttpEntity
{

	/** 状态码 */
	public int code;

    /** 返回服务号信息 */
    public ServiceBx service;

    public GetIsrvInfoEntity()
    {
        super();
    }

    public int getCode()
    {
        return code;
    }

    public ServiceBx getService()
    {
        return service;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setService(ServiceBx service)
    {
        this.service = service;
    }

    @Override
    public String toString()
    {
        return "GetIsrvInfoEntity{" +
                "mCode=" + code +
                ", mService=" + service +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // writeParcelable stores the class name before the contents so the reader can instantiate
        // the right type. The flags are passed on unchanged to the nested object's own
        // writeToParcel.
        dest.writeParcelable(this.service, flags);
    }

    public GetIsrvInfoEntity(Parcel in)
    {
        super(in);
        this.code = in.readInt();
        // A null service written above reads back as null here, so callers of getService must
        // allow for it.
        this.service = in.readParcelable(ServiceBx.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetIsrvInfoEntity> CREATOR = new Parcelable.Creator<GetIsrvInfoEntity>()
    {
        @Override
        public GetIsrvInfoEntity createFromParcel(Parcel source)
        {
            return new GetIsrvInfoEntity(source);
        }

        @Override
        public GetIsrvInfoEntity[] newArray(int size)
        {
            return new GetIsrvInfoEntity[size];
        }
    };

}
