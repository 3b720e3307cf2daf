/*
 * Holds the code, flag, message and string data of a routing result so it can cross process
 * boundaries as a Parcelable, filled through setters. Fields are written and read in the order
 * msg, code, flag, data. objs is outside that order, so getObjs returns null on the receiving
 * side.
 */
package com.selterel.tga.core.router;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由请求的结果，用于跨进程
 */
public class RouterResult implements Parcelable {
    private String msg;
    private Map<String, String> data;
    private Map<String, Object> objs;
    private int code;
    private int flag;

    /**
     * Lets a result be created empty and filled with setters before being sent.
     */
    public RouterResult() {
    }

    public int getCode() {
        return code;
    }

    public Map<String, String> getData() {
        return data;
    }

    public int getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, Object> getObjs() {
        return objs;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setObjs(Map<String, Object> objs) {
        this.objs = objs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msg);
        dest.writeInt(this.code);
        dest.writeInt(this.flag);
        dest.writeMap(this.data);
    }

    public RouterResult(Parcel source) {
        this.msg = source.readString();
        this.code = source.readInt();
        this.flag = source.readInt();
        // A null data map on the sending side reads back as null.
        this.data = source.readHashMap(HashMap.class.getClassLoader());
    }

    public static final Parcelable.Creator<RouterResult> CREATOR = new Parcelable.Creator<RouterResult>() {
        @Override
        public RouterResult createFromParcel(Parcel source) {
            return new RouterResult(source);
        }

        @Override
        public RouterResult[] newArray(int size) {
            return new RouterResult[size];
        }
    };

}
