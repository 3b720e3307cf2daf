/*
 * Holds the reply to a request for the user's subscribed service accounts: a result code, a list
 * version and the ServiceBx list. The version starts at -1 until a value is set. writeToParcel
 * appends code, version and services after the HttpEntity data. The Parcel constructor reads them
 * back in the same order and rebuilds each list element through ServiceBx.CREATOR.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import com.mivaro.imengine.model.ext.ServiceBx;

import java.util.ArrayList;

/**
 * @func 获取我订阅的服务号列表的http报文解析类
 */

public class MyIsrvEntity extends HttpEntity {

    // 检验失败，非法用户
    public static final int HTTP_RESULT_ILLEGAL_USER = 10001;

    /**
     * code为0时表示请求成功;为非零时表示发生异常，如code为10001表示检验失败。
     */
    public int code;
    /**
     * 服务号列表数据版本值，客户端会缓存，下次使用；用于在拉全量服务号数据时判断本地数据是否为最新数据。
     */
    public long version = -1;
    /**
     * 服务号列表
     */
    public ArrayList<ServiceBx> services;

    public MyIsrvEntity() {
    }

    public int getCode() {
        return code;
    }

    public ArrayList<ServiceBx> getServices() {
        return services;
    }

    public long getVersion() {
        return version;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setServices(ArrayList<ServiceBx> services) {
        this.services = services;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "MyIsrvEntity{" +
                "mCode=" + code +
                ", mVersion=" + version +
                ", mServices=" + services +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeLong(this.version);
        // writeTypedList writes the element count first, or -1 for a null list, so a null services
        // list comes back as null from createTypedArrayList rather than as an empty list.
        dest.writeTypedList(this.services);
    }

    public MyIsrvEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.version = in.readLong();
        // Each element is rebuilt by ServiceBx.CREATOR, so the element type here must match what
        // writeTypedList wrote.
        this.services = in.createTypedArrayList(ServiceBx.CREATOR);
    }

    public static final Creator<MyIsrvEntity> CREATOR = new Creator<MyIsrvEntity>() {
        @Override
        public MyIsrvEntity createFromParcel(Parcel source) {
            return new MyIsrvEntity(source);
        }

        @Override
        public MyIsrvEntity[] newArray(int size) {
            return new MyIsrvEntity[size];
        }
    };
}
