/*
 * A hot status query response: a status code, error text and a list of DynamicStateBx items, with
 * getters and setters for each. The class is Parcelable. writeToParcel emits superclass state,
 * then code, desc and statuses in that order. The Parcel constructor reads them back in the same
 * order, and CREATOR uses it to rebuild instances from a Parcel.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.DynamicStateBx;

import java.util.ArrayList;

/**
 * 获取热门发帖实体类
 */
public class GetHotStatusEntity extends HttpEntity
{

    /** 状态码 */
	public int code;

    /** 错误信息 */
    public String desc;

    /** staus集合列表 */
    public ArrayList<DynamicStateBx> statuses;

    /**
     * 构造函数
     */
    public GetHotStatusEntity()
    {
        super();
    }

    public int getCode()
    {
        return code;
    }

    public String getDesc()
    {
        return desc;
    }

    public ArrayList<DynamicStateBx> getStatuses()
    {
        return statuses;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public void setStatuses(ArrayList<DynamicStateBx> statuses)
    {
        this.statuses = statuses;
    }

    @Override
    public String toString()
    {
        return "GetHotStatusEntity [mCode=" + code + ", mDesc=" + desc + ", mStatuses=" + statuses + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.desc);
        // writeList serializes each element by its runtime type, so every DynamicStateBx must be a
        // value a Parcel can write. A null list is recorded and read back as null.
        dest.writeList(this.statuses);
    }

    public GetHotStatusEntity(Parcel in)
    {
        super(in);
        this.code = in.readInt();
        this.desc = in.readString();
        // Passing the DynamicStateBx class loader lets the unparceled elements be instantiated as
        // that class.
        this.statuses = in.readArrayList(DynamicStateBx.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetHotStatusEntity> CREATOR = new Parcelable.Creator<GetHotStatusEntity>()
    {
        @Override
        public GetHotStatusEntity createFromParcel(Parcel source)
        {
            return new GetHotStatusEntity(source);
        }

        @Override
        public GetHotStatusEntity[] newArray(int size)
        {
            return new GetHotStatusEntity[size];
        }
    };

}
