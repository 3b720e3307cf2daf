/*
 * Records a sports-VIP state as an expiry value plus sort and type codes, and can be moved by
 * Parcel or by Java serialization. writeToParcel emits expire, sort, type and the Parcel
 * constructor reads them in that order, so both must change together.
 */
package com.mivaro.live.base.tga.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SportVipInfo implements Parcelable, Serializable {

    public long expire;     // 体育VIP到期时间
    public int sort;      // 体育Vip类型（体育Vip类型 1：省级客户 2:省级以下客户）
    public int type;     // 体育Vip类型  0：非VIP用户	   1：VIP用户

    /**
     * Leaves every field at its Java default, so expire, sort and type all read 0 until they are
     * set.
     */
    public SportVipInfo() {
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // sort and type are both ints, so swapping their order here without changing the reader
        // would not fail; each would silently take the other's value.
        dest.writeLong(this.expire);
        dest.writeInt(this.sort);
        dest.writeInt(this.type);
    }

    public SportVipInfo(Parcel in) {
        this.expire = in.readLong();
        this.sort = in.readInt();
        this.type = in.readInt();
    }

    public static final Creator<SportVipInfo> CREATOR = new Creator<SportVipInfo>() {
        @Override
        public SportVipInfo createFromParcel(Parcel source) {
            return new SportVipInfo(source);
        }

        @Override
        public SportVipInfo[] newArray(int size) {
            return new SportVipInfo[size];
        }
    };
}
