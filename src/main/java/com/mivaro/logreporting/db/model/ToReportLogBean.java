/*
 * Holds one pending log record (type, timestamp, content) as a Parcelable so Android can pass it
 * between components. writeToParcel writes the fields and the Parcel constructor reads them back,
 * so the two must stay in step. CREATOR rebuilds instances through that constructor.
 */
package com.mivaro.logreporting.db.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 待上报数据实体，用于本地持久化数据库
 */

public class ToReportLogBean extends BaseBean {
    /**
     * Defaults to 0, which equals LOG_TYPE_CLICK_EVENT, so a bean whose type is never set reads as
     * a click event.
     */
    public int logType;
    // 日志时间戳
    public long time;
    // 上报数据内容
    public String content;

    /**
     * 用户点击事件
     */
    public static final int LOG_TYPE_CLICK_EVENT = 0;

    public ToReportLogBean() {
    }

    public String getContent() {
        return content;
    }

    public int getLogType() {
        return logType;
    }

    public long getTime() {
        return time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "LogReportingBean{" +
                "mLogType=" + logType +
                ", mTime=" + time +
                ", mContent='" + content + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as int, long, String, and the Parcel constructor reads them in
        // exactly that order; reordering either side garbles every field read after the change.
        dest.writeInt(this.logType);
        dest.writeLong(this.time);
        dest.writeString(this.content);
    }

    public ToReportLogBean(Parcel in) {
        this.logType = in.readInt();
        this.time = in.readLong();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<ToReportLogBean> CREATOR = new Parcelable.Creator<ToReportLogBean>() {
        @Override
        public ToReportLogBean createFromParcel(Parcel source) {
            return new ToReportLogBean(source);
        }

        @Override
        public ToReportLogBean[] newArray(int size) {
            return new ToReportLogBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
