/*
 * Wraps an image URL response, a status code plus the URL string, and makes it Parcelable.
 * writeToParcel puts superclass state first, then code, then imgUrl. The Parcel constructor reads
 * in that order, and CREATOR calls that constructor.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class GetImgUrlEntity extends HttpEntity
{

	/**
     * 状态码
     */
    public int code;

    /**
     * 图片地址
     */
    public String imgUrl;

	public GetImgUrlEntity()
	{
		super();
	}

	public int getCode()
	{
		return code;
	}

	public String getImgUrl()
	{
		return imgUrl;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public void setImgUrl(String imgUrl)
	{
		this.imgUrl = imgUrl;
	}

	@Override
    public String toString()
    {
        return "GetImgUrlEntity{" +
                "mCode=" + code +
                ", mImgUrl='" + imgUrl + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // writeString accepts null and readString then returns null, so a missing URL survives the
        // round trip.
        dest.writeString(this.imgUrl);
    }

    public GetImgUrlEntity(Parcel in)
    {
        super(in);
        this.code = in.readInt();
        this.imgUrl = in.readString();
    }

    public static final Parcelable.Creator<GetImgUrlEntity> CREATOR = new Parcelable.Creator<GetImgUrlEntity>()
    {
        @Override
        public GetImgUrlEntity createFromParcel(Parcel source)
        {
            // Delegates to the Parcel constructor, so unparceling follows the same field order as
            // writeToParcel.
            return new GetImgUrlEntity(source);
        }

        @Override
        public GetImgUrlEntity[] newArray(int size)
        {
            return new GetImgUrlEntity[size];
        }
    };

}
