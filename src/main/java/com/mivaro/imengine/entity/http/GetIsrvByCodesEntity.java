/*
 * The response to a batch request for several services: a status code and a list of ServiceBx
 * entries. The class is Parcelable. writeToParcel writes superclass state, then code, then the
 * services list. The Parcel constructor reads the same values in the same order, so a change to
 * one side must be mirrored in the other. CREATOR creates instances through that constructor.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.ServiceBx;

import java.util.ArrayList;

/**
 * 批量获取指定多个服务号
 */
public class GetIsrvByCodesEntity extends HttpEntity
{

	/**
     * 状态码
     */
	public int code;

    /**
     * 服务号
     */
    public ArrayList<ServiceBx> services;

    public GetIsrvByCodesEntity()
    {
        super();
    }

    public int getCode()
    {
        return code;
    }

    public ArrayList<ServiceBx> getServices()
    {
        return services;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setServices(ArrayList<ServiceBx> services)
    {
        this.services = services;
    }

    @Override
    public String toString()
    {
        return "GetIsrvByCodesEntity{" +
                "mCode=" + code +
                ", mServices=" + services +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // Elements are written by their runtime type, so each ServiceBx in the list must be
        // something a Parcel can write.
        dest.writeList(this.services);
    }

    public GetIsrvByCodesEntity(Parcel in)
    {
        super(in);
        this.code = in.readInt();
        // Uses the ServiceBx class loader so the elements can be recreated; the result is an
        // ArrayList, or null if a null list was written.
        this.services = in.readArrayList(ServiceBx.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetIsrvByCodesEntity> CREATOR = new Parcelable.Creator<GetIsrvByCodesEntity>()
    {
        @Override
        public GetIsrvByCodesEntity createFromParcel(Parcel source)
        {
            return new GetIsrvByCodesEntity(source);
        }

        @Override
        public GetIsrvByCodesEntity[] newArray(int size)
        {
            return new GetIsrvByCodesEntity[size];
        }
    };

}
