/*
 * Holds a response code and a map from string keys to integer status values for a receipt-status
 * query. Both are carried across a Parcel after the base-class data, with the map written through
 * writeMap and rebuilt as a HashMap.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 签到回复消息的回执状态 - http响应实体
 */
public class QuerySysMsgStatusEntity extends HttpEntity{

    public int code;
    public HashMap<String, Integer> data;

    public int getCode() {
        return code;
    }

    public HashMap<String, Integer> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(HashMap<String, Integer> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "QuerySysMsgStatusEntity{" +
                "mCode=" + code +
                ", mData=" + data +
                '}';
    }

    // START - 实现序列化

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // writeMap writes the entry count, then each key and value with its type. A null map is
        // written as a marker.
        dest.writeMap(this.data);
    }

    public QuerySysMsgStatusEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // readHashMap rebuilds a HashMap from the entries that writeMap stored. String keys and
        // Integer values are built-in Parcel types.
        this.data = in.readHashMap(HashMap.class.getClassLoader());
    }

    /**
     * Parcelable.Creator here is the same type as the bare Creator used in the other entity
     * classes.
     */
    public static final Parcelable.Creator<QuerySysMsgStatusEntity> CREATOR = new Parcelable.Creator<QuerySysMsgStatusEntity>() {
        @Override
        public QuerySysMsgStatusEntity createFromParcel(Parcel source) {
            return new QuerySysMsgStatusEntity(source);
        }

        @Override
        public QuerySysMsgStatusEntity[] newArray(int size) {
            return new QuerySysMsgStatusEntity[size];
        }
    };

    /**
     * Starts with code 0 and a null map.
     */
    public QuerySysMsgStatusEntity() {
    }

    // END - 实现序列化
}
