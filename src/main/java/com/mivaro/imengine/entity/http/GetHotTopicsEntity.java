/*
 * A topic list response: a status code and a list of TopicBean entries, with getters, setters and
 * Parcelable support. writeToParcel writes superclass state, then code, then topicList. The Parcel
 * constructor restores them in the same order, and CREATOR builds instances through that
 * constructor.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.TopicBean;

import java.util.List;

/**
 * 获取话题列表信息响应实体类
 */

public class GetHotTopicsEntity extends HttpEntity
{

    /** 状态码 */
	public int code;

    /** 话题定义列表 */
	public List<TopicBean> topicList = null;

	public GetHotTopicsEntity()
	{
		super();
	}

	public int getCode()
	{
		return code;
	}

	public List<TopicBean> getTopicList()
	{
		return topicList;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public void setTopicList(List<TopicBean> topicList)
	{
		this.topicList = topicList;
	}

	@Override
    public String toString()
    {
        return "GetHotTopicsEntity{" +
                "mCode=" + code +
                ", mTopicList=" + topicList +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // The list follows code here, matching the read order in the Parcel constructor; a null
        // list is written as such and comes back null.
        dest.writeList(this.topicList);
    }

    public GetHotTopicsEntity(Parcel in)
    {
        super(in);
        this.code = in.readInt();
        // The list read back is always an ArrayList, whatever List type was originally written.
        this.topicList = in.readArrayList(TopicBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetHotTopicsEntity> CREATOR = new Parcelable.Creator<GetHotTopicsEntity>()
    {
        @Override
        public GetHotTopicsEntity createFromParcel(Parcel source)
        {
            return new GetHotTopicsEntity(source);
        }

        @Override
        public GetHotTopicsEntity[] newArray(int size)
        {
            return new GetHotTopicsEntity[size];
        }
    };

}
