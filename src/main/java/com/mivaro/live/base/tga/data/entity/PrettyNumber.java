/*
 * Carries a special account number with its expiry time and type, and can move through a Parcel or
 * through Java serialization. Fields are written as long, String, int, and the Parcel constructor
 * that CREATOR calls reads them back in the same order.
 */
package com.mivaro.live.base.tga.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 靓号 实体类
 */
public class PrettyNumber implements Parcelable, Serializable {
    /**
     * expireTime : 到期时间戳（单位 秒）
     * number : 号码
     * type : 1主播，2有礼生活
     */

    public long expireTime;
    /**
     * May be null; writeString and readString carry null through, so a null number is still null
     * after parceling.
     */
    public String number;
    public int type;        //1主播，2有礼生活(根据服务端协议)

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PrettyNumber() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, or number would be read from the bytes
        // written for expireTime.
        dest.writeLong(this.expireTime);
        dest.writeString(this.number);
        dest.writeInt(this.type);
    }

    public PrettyNumber(Parcel in) {
        this.expireTime = in.readLong();
        this.number = in.readString();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<PrettyNumber> CREATOR = new Parcelable.Creator<PrettyNumber>() {
        @Override
        public PrettyNumber createFromParcel(Parcel source) {
            return new PrettyNumber(source);
        }

        @Override
        public PrettyNumber[] newArray(int size) {
            return new PrettyNumber[size];
        }
    };
}
