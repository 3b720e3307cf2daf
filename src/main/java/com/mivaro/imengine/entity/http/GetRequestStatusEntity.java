/*
 * Holds the request-status response: a code and a map from string keys to integer status values.
 * It is flattened into a Parcel after the parent's state and read back in the same order. The
 * map's contents are not checked; any key or value the server sends is kept.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 查询请求状态接口返回实体
 */
public class GetRequestStatusEntity extends HttpEntity {
    // 返回码
    public int code;

    // 请求状态表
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
        return "GetRequestStatusEntity{"
                + "mCode=" + code
                + ", mData=" + data + '}';
    }

    public GetRequestStatusEntity() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        // writeMap writes the entry count and then each key and value with writeValue; a null map
        // is written as -1.
        dest.writeMap(data);
    }

    public GetRequestStatusEntity(Parcel in) {
        super(in);
        code = in.readInt();
        // readHashMap rebuilds String keys and boxed Integer values, and returns null when the map
        // was written as null.
        data = in.readHashMap(HashMap.class.getClassLoader());
    }

    public static final Creator<GetRequestStatusEntity> CREATOR = new Creator<GetRequestStatusEntity>() {
        @Override
        public GetRequestStatusEntity createFromParcel(Parcel source) {
            return new GetRequestStatusEntity(source);
        }

        @Override
        public GetRequestStatusEntity[] newArray(int size) {
            return new GetRequestStatusEntity[size];
        }
    };
}
