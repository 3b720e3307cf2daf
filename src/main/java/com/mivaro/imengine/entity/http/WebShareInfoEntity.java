/*
 * Carries the metadata of a forwarded custom web page: its title, icon and link. readFromJson and
 * parseFromJson read these from the keys t, img and hlk, toJson writes them back under the same
 * keys, and the Parcel methods copy them after the superclass's state. The no-argument constructor
 * sets the inherited type to 5, and nothing else here changes it.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转发自定义网页的元数据
 */

public class WebShareInfoEntity extends ShareInfoEntity {

    public static final String TAG = WebShareInfoEntity.class.getSimpleName();

    /**
     * 网页标题
     */
    public String title;
    /**
     * 网页icon
     */
    public String img;
    /**
     * 网页链接
     */
    public String hlink;

    /**
     * Never returns null. Keys missing from the JSON become empty strings through optString, and
     * the object itself must be non-null.
     */
    public static WebShareInfoEntity parseFromJson(JSONObject jsonObject) {
        WebShareInfoEntity webShareInfoEntity = new WebShareInfoEntity();
        webShareInfoEntity.readFromJson(jsonObject);
        return webShareInfoEntity;
    }

    public void readFromJson(JSONObject jsonObject) {
        this.title = jsonObject.optString("t");
        this.img = jsonObject.optString("img");
        this.hlink = jsonObject.optString("hlk");
    }

    /**
     * Delegates to the superclass, so whatever it reports about special parcel contents holds here
     * as well.
     */
    @Override
    public int describeContents() {
        return super.describeContents();
    }

    public String getHlink() {
        return hlink;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public void setHlink(String hlink) {
        this.hlink = hlink;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Null fields are left out because putOpt ignores null values. A JSONException is logged, and
     * the object built so far is returned as a string.
     */
    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("t", this.title);
            jsonObject.putOpt("img", this.img);
            jsonObject.putOpt("hlk", this.hlink);
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return "WebShareInfoEntity{" +
                "mHlink='" + hlink + '\'' +
                ", mTitle='" + title + '\'' +
                ", mImg='" + img + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order title, img, hlink must match the Parcel constructor, which reads them right
        // after super(in) consumes the superclass fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.img);
        dest.writeString(this.hlink);
    }

    public WebShareInfoEntity() {
        this.type = 5;
    }

    public WebShareInfoEntity(Parcel in) {
        // type is not set in this constructor, so its value comes from super(in) rather than from
        // the no-argument constructor.
        super(in);
        this.title = in.readString();
        this.img = in.readString();
        this.hlink = in.readString();
    }

    public static final Parcelable.Creator<WebShareInfoEntity> CREATOR = new Parcelable.Creator<WebShareInfoEntity>() {
        public WebShareInfoEntity createFromParcel(Parcel source) {
            return new WebShareInfoEntity(source);
        }

        public WebShareInfoEntity[] newArray(int size) {
            return new WebShareInfoEntity[size];
        }
    };
}
