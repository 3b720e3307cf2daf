/*
 * Holds an object id and a URL string and passes them through a Parcel. writeToParcel writes the
 * two strings in order and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提醒图片信息实体
 */
public class ReminderImageInfoBean extends BaseBean {

    public String objectId;
    public String url;

    public ReminderImageInfoBean() {
        super();
    }

    /**
     * Must read objectId before url, matching the write order below; either string may come back
     * as null if it was written as null.
     */
    public ReminderImageInfoBean(Parcel in) {
        objectId = in.readString();
        url = in.readString();
    }

    public String getObjectId() {
        return objectId;
    }

    public String getUrl() {
        return url;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ReminderImageInfoBean{" +
                "mObjectId='" + objectId + '\'' +
                ", mUrl='" + url + '\'' +
                '}';
    }

    public static final Parcelable.Creator<ReminderImageInfoBean> CREATOR = new Parcelable.Creator<ReminderImageInfoBean>() {
        @Override
        public ReminderImageInfoBean createFromParcel(Parcel in) {
            return new ReminderImageInfoBean(in);
        }

        @Override
        public ReminderImageInfoBean[] newArray(int size) {
            return new ReminderImageInfoBean[size];
        }
    };

    /**
     * Order here fixes the layout the Parcel constructor above expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeString(url);
    }

}
