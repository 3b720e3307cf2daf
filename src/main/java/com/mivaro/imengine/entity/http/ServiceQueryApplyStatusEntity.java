/*
 * Carries the result of a service-account application status query: an integer code and a map from
 * string keys to integer values. Both fields are public and can also be reached through getters
 * and setters. It is a Parcelable: writeToParcel writes the superclass part first, then code, then
 * data, and the Parcel constructor reads them back in that same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 查询服务号申请状态实体
 */
public class ServiceQueryApplyStatusEntity extends HttpEntity {
    public int code;
    public HashMap<String, Integer> data;
    public static final Parcelable.Creator<ServiceQueryApplyStatusEntity> CREATOR = new Parcelable.Creator<ServiceQueryApplyStatusEntity>() {
        @Override
        public ServiceQueryApplyStatusEntity createFromParcel(Parcel in) {
            return new ServiceQueryApplyStatusEntity(in);
        }

        @Override
        public ServiceQueryApplyStatusEntity[] newArray(int size) {
            return new ServiceQueryApplyStatusEntity[size];
        }
    };

    public ServiceQueryApplyStatusEntity() {
    }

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
        return "ServiceQueryApplyStatusEntity{" +
                "mCode=" + code +
                ", mData=" + data +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // writeMap stores each value with a type tag through writeValue, so the Integer values
        // come back as Integers when readHashMap runs in the constructor.
        dest.writeMap(this.data);
    }

    public ServiceQueryApplyStatusEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // The cast is unchecked, because readHashMap returns a raw HashMap; the entries are
        // whatever writeToParcel put into the parcel.
        this.data = (HashMap<String, Integer>) in.readHashMap(HashMap.class.getClassLoader());
    }
}
