/*
 * Holds a noble-tier record made of two expiry timestamps and a level, and can be passed between
 * Android components as a Parcelable or through Java serialization. The parcel layout is
 * expireTime, level, protectTime, and the Parcel constructor reads them back in that same order.
 */
package com.mivaro.live.base.tga.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * DESCRIPTION  :  贵族信息
 */
public class NobleInfo implements Parcelable, Serializable {
    /***
     * 贵族等级到期时间  时间戳格式1475579887649
     */
    public long expireTime;

    /***
     * 1	表示新会员(开通未满一年)
     * 2    表示老会员(开通满一年)
     * 3    表示守护他人贵族等级
     */
    public int level;

    /***
     * 守护到期时间 时间戳格式1475579887649
     */
    public long protectTime;

    public NobleInfo() {
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getProtectTime() {
        return protectTime;
    }

    public void setProtectTime(long protectTime) {
        this.protectTime = protectTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This long, int, long order is the wire format. Changing it, or the read order in the
        // Parcel constructor, makes each field come back holding another field's bytes.
        dest.writeLong(this.expireTime);
        dest.writeInt(this.level);
        dest.writeLong(this.protectTime);
    }

    public NobleInfo(Parcel in) {
        this.expireTime = in.readLong();
        this.level = in.readInt();
        this.protectTime = in.readLong();
    }

    /**
     * Must be a public static final field named exactly CREATOR, because the Parcelable machinery
     * looks it up by that name.
     */
    public static final Creator<NobleInfo> CREATOR = new Creator<NobleInfo>() {
        @Override
        public NobleInfo createFromParcel(Parcel source) {
            return new NobleInfo(source);
        }

        @Override
        public NobleInfo[] newArray(int size) {
            return new NobleInfo[size];
        }
    };

}
