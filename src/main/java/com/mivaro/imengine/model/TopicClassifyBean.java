/*
 * Holds a topic category's ID and name and makes them Parcelable, writing and reading the long ID
 * first and the name second.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 话题分类
 */
public class TopicClassifyBean extends BaseBean {
    public long classifyId;// 话题分类ID
    public String classifyName;// 话题分类名称

    public long getClassifyId() {
        return classifyId;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyId(long classifyId) {
        this.classifyId = classifyId;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        // For example, ID 7 and name Work give "ClassifyId=7 mClassifyName=Work". A null name
        // prints as null.
        b.append(String.format("ClassifyId=%d mClassifyName=%s", classifyId, classifyName));
        return b.toString();
    }

    @Override
    public int describeContents() {
        // Only a long and a string are written, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.classifyId);
        dest.writeString(this.classifyName);
    }

    public TopicClassifyBean() {
    }

    /**
     * Must read in the same order as writeToParcel: the long first, then the string.
     */
    public TopicClassifyBean(Parcel in) {
        this.classifyId = in.readLong();
        this.classifyName = in.readString();
    }

    /**
     * The Android framework rebuilds TopicClassifyBean objects and arrays from a parcel through
     * this field.
     */
    public static final Parcelable.Creator<TopicClassifyBean> CREATOR = new Parcelable.Creator<TopicClassifyBean>() {
        @Override
        public TopicClassifyBean createFromParcel(Parcel source) {
            return new TopicClassifyBean(source);
        }

        @Override
        public TopicClassifyBean[] newArray(int size) {
            return new TopicClassifyBean[size];
        }
    };
}
