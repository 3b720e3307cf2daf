/*
 * Holds one workgroup's id, channel id, name and welcome text. It also defines status constants
 * for disabled (0), enabled (1) and deleted (-1), which this class does not store itself. It is
 * Parcelable: writeToParcel writes the four strings in a fixed order, and the Parcel constructor
 * reads them back in that same order, with no superclass state on either side.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工作组信息
 */
public class WorkgroupBean extends BaseBean {

    /** 停用 */
    public static final int STATUS_DISABLE = 0;

    /** 启用 */
    public static final int STATUS_ENABLE = 1;

    /** 已删除 */
    public static final int STATUS_DELETED = -1;

    /** 工作组ID */
    public String workgroupId;

    /** 频道ID */
    public String channelId;

    /** 名称 */
    public String name;

    /** 欢迎语 */
    public String welcome;

    public WorkgroupBean() {}

    public String getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }

    public String getWelcome() {
        return welcome;
    }

    public String getWorkgroupId() {
        return workgroupId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    public void setWorkgroupId(String workgroupId) {
        this.workgroupId = workgroupId;
    }

    @Override
    public String toString() {
        // The labels carry an m prefix that the fields themselves lack, so the printed names
        // differ from the field names.
        return new StringBuffer()
                .append("WorkgroupBean{")
                .append("mWorkgroupId='")
                .append(workgroupId)
                .append('\'')
                .append(", mChannelId='")
                .append(channelId)
                .append('\'')
                .append(", mName='")
                .append(name)
                .append('\'')
                .append(", mWelcome='")
                .append(welcome)
                .append('\'')
                .append('}')
                .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is workgroupId, channelId, name, welcome. The constructor at the bottom must
        // read in exactly this order, or values land in the wrong fields.
        dest.writeString(workgroupId);
        dest.writeString(channelId);
        dest.writeString(name);
        dest.writeString(welcome);
    }

    /**
     * Parcel uses this creator to rebuild instances through the Parcel constructor; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<WorkgroupBean> CREATOR = new Parcelable.Creator<WorkgroupBean>() {
        @Override
        public WorkgroupBean createFromParcel(Parcel in) {
            return new WorkgroupBean(in);
        }

        @Override
        public WorkgroupBean[] newArray(int size) {
            return new WorkgroupBean[size];
        }
    };

    public WorkgroupBean(Parcel in) {
        workgroupId = in.readString();
        channelId = in.readString();
        name = in.readString();
        welcome = in.readString();
    }
}
