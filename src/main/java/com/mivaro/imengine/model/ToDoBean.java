/*
 * Describes one to-do menu entry: its name, pending count, type, URL, launch URI, watermark flag,
 * app code and icon. It passes the entry between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor handle the same eight fields in the same order, so a field added to
 * one must be added to the other at the same position.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 待办Bean.
 */
public class ToDoBean extends BaseBean {

    public String name;// 菜单名称.

    public int count;// 待办数量.

    public int type;// 菜单类型.

    public String url;// URL.

    public String launchUri;// Uri启动参数.

    public boolean watermark;// 是否开启水印.

    public String appCode;// 应用CODE标识.

    public String icon;// 图标地址.

    public String getAppCode() {
        return appCode;
    }

    public int getCount() {
        return count;
    }

    public String getIcon() {
        return icon;
    }

    public String getLaunchUri() {
        return launchUri;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isWatermark() {
        return watermark;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLaunchUri(String launchUri) {
        this.launchUri = launchUri;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }

    @Override
    public String toString() {
        // Lists all eight fields for logging. A null string appears as 'null'.
        final StringBuffer sb = new StringBuffer("ToDoBean{");
        sb.append("mName='").append(name).append('\'');
        sb.append(", mCount=").append(count);
        sb.append(", mType=").append(type);
        sb.append(", mUrl='").append(url).append('\'');
        sb.append(", mLaunchUri='").append(launchUri).append('\'');
        sb.append(", mWatermark=").append(watermark);
        sb.append(", mAppCode='").append(appCode).append('\'');
        sb.append(", mIcon='").append(icon).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public ToDoBean() {
    }

    @Override
    public int describeContents() {
        // Only strings and numbers are written, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of fields here is the contract for the Parcel constructor below.
        dest.writeString(this.name);
        dest.writeInt(this.count);
        dest.writeInt(this.type);
        dest.writeString(this.url);
        dest.writeString(this.launchUri);
        // The boolean is written as an int, 1 or 0, even though it is cast to byte. The reader
        // must keep using readInt for this slot.
        dest.writeInt(this.watermark ? (byte) 1 : (byte) 0);
        dest.writeString(this.appCode);
        dest.writeString(this.icon);
    }

    public ToDoBean(Parcel in) {
        this.name = in.readString();
        this.count = in.readInt();
        this.type = in.readInt();
        this.url = in.readString();
        this.launchUri = in.readString();
        // Only 1 reads as true, and any other int reads as false. This matches the 1 or 0 that
        // writeToParcel writes.
        this.watermark = in.readInt() == 1;
        this.appCode = in.readString();
        this.icon = in.readString();
    }

    public static final Parcelable.Creator<ToDoBean> CREATOR = new Parcelable.Creator<ToDoBean>() {
        public ToDoBean createFromParcel(Parcel source) {
            return new ToDoBean(source);
        }

        public ToDoBean[] newArray(int size) {
            return new ToDoBean[size];
        }
    };
}
