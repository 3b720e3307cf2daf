/*
 * Holds share-card data for a business service and moves it both as JSON and as a Parcel. The data
 * is a code, a title, a description, a thumbnail with its size, and three jump links.
 * parseFromJson builds an instance whose type is fixed to SERVICE_SHARE_INFO and fills it through
 * fillFromJson; toJson writes the same nine keys back, so the two must stay in step key by key.
 * writeToParcel goes superclass first, which is the type int from ShareInfoEntity, then the nine
 * fields in a fixed order that the Parcel constructor reads back identically.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享转发信息实体
 */
public class ServiceShareInfoEntity extends ShareInfoEntity {
    public static final String TAG = ServiceShareInfoEntity.class.getSimpleName();
    public String serviceCode; // 业务号
    public String title; // 标题
    public String content; // 描述内容
    public String img; // 分享缩略图
    public int width; // 分享图片宽度
    public int height; // 分享图片高度
    public String hlink; // 原生系统跳转地址
    public String plink; // PC系统跳转地址
    public String mlink; // H5系统跳转地址
    public static final Parcelable.Creator<ServiceShareInfoEntity> CREATOR = new Parcelable.Creator<ServiceShareInfoEntity>() {
        @Override
        public ServiceShareInfoEntity createFromParcel(Parcel in) {
            return new ServiceShareInfoEntity(in);
        }

        @Override
        public ServiceShareInfoEntity[] newArray(int size) {
            return new ServiceShareInfoEntity[size];
        }
    };

    /**
     * Goes through the no-argument constructor so that type is already SERVICE_SHARE_INFO before
     * the JSON fields are copied in.
     */
    public static ServiceShareInfoEntity parseFromJson(JSONObject obj) {
        ServiceShareInfoEntity serviceShareInfoEntity = new ServiceShareInfoEntity();
        serviceShareInfoEntity.fillFromJson(obj);
        return serviceShareInfoEntity;
    }

    /**
     * Overwrites all nine fields from obj and leaves type untouched. A missing key does not keep
     * the old value: optString gives an empty string and optInt gives 0 when a key is missing or
     * cannot be parsed. For example, {"title":"A"} leaves title as "A", img as "" and width as 0.
     */
    public void fillFromJson(JSONObject obj) {
        // The JSON key is "iServiceCode", not "serviceCode"; toJson uses the same key, so renaming
        // it on one side breaks the round trip.
        this.serviceCode = obj.optString("iServiceCode");
        this.title = obj.optString("title");
        this.content = obj.optString("content");
        this.img = obj.optString("img");
        this.width = obj.optInt("width");
        this.height = obj.optInt("height");
        this.hlink = obj.optString("hlink");
        this.plink = obj.optString("plink");
        this.mlink = obj.optString("mlink");
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    public ServiceShareInfoEntity() {
        super();
        // Only this constructor sets the type; the Parcel constructor takes type from the parcel
        // instead.
        this.type = SERVICE_SHARE_INFO;
    }

    public String getContent() {
        return content;
    }

    public int getHeight() {
        return height;
    }

    public String getHlink() {
        return hlink;
    }

    public String getImg() {
        return img;
    }

    public String getMlink() {
        return mlink;
    }

    public String getPlink() {
        return plink;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHlink(String hlink) {
        this.hlink = hlink;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMlink(String mlink) {
        this.mlink = mlink;
    }

    public void setPlink(String plink) {
        this.plink = plink;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * putOpt skips null values, so a null String field is left out of the output rather than
     * written as JSON null. width and height are boxed ints, so they always appear.
     */
    @Override
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.putOpt("iServiceCode", this.serviceCode);
            obj.putOpt("title", this.title);
            obj.putOpt("content", this.content);
            obj.putOpt("img", this.img);
            obj.putOpt("width", this.width);
            obj.putOpt("height", this.height);
            obj.putOpt("hlink", this.hlink);
            obj.putOpt("plink", this.plink);
            obj.putOpt("mlink", this.mlink);
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return obj.toString();
    }

    @Override
    public String toString() {
        return "ServiceShareInfoEntity{" +
                "mContent='" + content + '\'' +
                ", mServiceCode='" + serviceCode + '\'' +
                ", mTitle='" + title + '\'' +
                ", mImg='" + img + '\'' +
                ", mWidth='" + width +
                ", mHeight='" + height +
                ", mHlink='" + hlink + '\'' +
                ", mPlink='" + plink + '\'' +
                ", mMlink='" + mlink + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: the superclass writes type first, then these nine values
        // follow. The Parcel constructor must read exactly this sequence, so adding or reordering
        // a field on only one side shifts every later read.
        super.writeToParcel(dest, flags);
        dest.writeString(this.serviceCode);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.img);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.hlink);
        dest.writeString(this.plink);
        dest.writeString(this.mlink);
    }

    /**
     * Reads type through super(in) before the nine fields, mirroring writeToParcel.
     */
    public ServiceShareInfoEntity(Parcel in) {
        super(in);
        this.serviceCode = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.img = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.hlink = in.readString();
        this.plink = in.readString();
        this.mlink = in.readString();
    }
}
