/*
 * Holds the reply to a network information query, a response code and whether the network is
 * limited. It is passed between components as a Parcelable that extends HttpEntity.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 请求网络信息实体
 *
 */
public class GetNetworkInfoEntity extends HttpEntity {
    /**
     * 响应码
     */
    public int code;
    /**
     * 网络是否受限
     */
    public boolean networkLimit;

    public GetNetworkInfoEntity() {
    }

    public int getCode() {
        return code;
    }

    public boolean isNetworkLimit() {
        return networkLimit;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setNetworkLimit(boolean networkLimit) {
        this.networkLimit = networkLimit;
    }

    @Override
    public String toString() {
        return "GetNetworkInfoEntity{"
                + "mCode="
                + code
                + ", mNetworkLimit="
                + networkLimit
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // The flag is stored as a byte, with true written as 1 and false as 0. The reader treats
        // any nonzero byte as true.
        dest.writeByte(this.networkLimit ? (byte) 1 : 0);
    }

    public GetNetworkInfoEntity(Parcel in) {
        // Reads code and then the flag byte after the parent fields, matching writeToParcel.
        super(in);
        this.code = in.readInt();
        this.networkLimit = in.readByte() != 0;
    }

    /**
     * Parcel uses this to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<GetNetworkInfoEntity> CREATOR = new Parcelable.Creator<GetNetworkInfoEntity>() {
        @Override
        public GetNetworkInfoEntity createFromParcel(Parcel source) {
            return new GetNetworkInfoEntity(source);
        }

        @Override
        public GetNetworkInfoEntity[] newArray(int size) {
            return new GetNetworkInfoEntity[size];
        }
    };
}
