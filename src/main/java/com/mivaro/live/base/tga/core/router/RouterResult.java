/*
 * Holds the status and payload of a finished route, filled through setters
 * (RouterResponse.getResult does this) and sent across processes as a Parcelable. Parcelling
 * writes msg, code, flag and data in that order, and the Parcel constructor reads them back in the
 * same order. objs is not written, so it is null on the receiving side.
 */
package com.mivaro.live.base.tga.core.router;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 跨进程传参时的路由结果Bean
 */
public class RouterResult implements Parcelable {
    private String msg;
    private int code;
    private int flag;
    private Map<String, String> data;
    /**
     * Objects usable only in the same process; never parcelled.
     */
    private Map<String, Object> objs;

    public RouterResult() {
    }

    public RouterResult(Parcel in) {
        msg = in.readString();
        code = in.readInt();
        flag = in.readInt();
        // Must remain the last read to mirror writeToParcel; a null data map round-trips as null.
        data = in.readHashMap(HashMap.class.getClassLoader());
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Map<String, Object> getObjs() {
        return objs;
    }

    public int getFlag() {
        return flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msg);
        dest.writeInt(code);
        dest.writeInt(flag);
        // A new field must be written and read at the same position on both sides.
        dest.writeMap(data);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public void setObjs(Map<String, Object> objs) {
        this.objs = objs;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public static final Creator<RouterResult> CREATOR = new Creator<RouterResult>() {
        @Override
        public RouterResult createFromParcel(Parcel in) {
            return new RouterResult(in);
        }

        @Override
        public RouterResult[] newArray(int size) {
            return new RouterResult[size];
        }
    };
}
