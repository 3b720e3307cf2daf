/*
 * Describes one app entry: its code, mobile URL, subscription type, service-binding flag, the
 * user's subscription flag, and a current and a remind version. It extends the shared base fields
 * and parcels them together. writeToParcel writes the base fields first and then this class's
 * fields. The private Parcel constructor chains to super(source) before reading its own fields, so
 * the two sides stay aligned. Instances rebuilt from a parcel are created only through CREATOR.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 应用信息实体类
 */

public class AppBean extends AppBaseBean {

    /**
     * 普通订阅
     */
    public static final int SUB_TYPE_NORMAL = 0;

    /**
     * 可订阅/可取消订阅
     */
    public static final int SUB_TYPE_SUBSCRIBE = 1;

    /**
     * 强制订阅
     */
    public static final int SUB_TYPE_FORCE_SUBSCRIBE = 2;

    /**
     * 业务标识
     */
    private String mAppCode;

    /**
     * 移动端业务URL
     */
    private String mMobileUrl;

    /**
     * 订阅类型
     */
    private int mSubType;

    /**
     * 是否绑定服务号
     */
    private boolean mIsBindService;

    /**
     * 登录用户是否订阅
     */
    private boolean mIsSub;

    /**
     * 当前版本
     */
    private long mVersion;

    /**
     * 提醒版本
     */
    private long mRemindVersion;

    /**
     * Used when building the entry in code. Parcel data comes back through CREATOR and the private
     * constructor below.
     */
    public AppBean() {
    }

    private AppBean(Parcel source) {
        // Must run first because the base fields sit ahead of this class's fields in the parcel.
        super(source);
        this.mAppCode = source.readString();
        this.mMobileUrl = source.readString();
        this.mSubType = source.readInt();
        // Both booleans are stored as ints, with 1 for true and 0 for false, matching
        // writeToParcel.
        this.mIsBindService = source.readInt() == 1;
        this.mIsSub = source.readInt() == 1;
        // The two versions are longs, so they are read with readLong to match writeLong; mixing
        // int and long here would misalign the rest of the parcel.
        this.mVersion = source.readLong();
        this.mRemindVersion = source.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go out before the app-specific ones, mirroring the read order in the
        // Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mAppCode);
        dest.writeString(this.mMobileUrl);
        dest.writeInt(this.mSubType);
        dest.writeInt(this.mIsBindService ? 1 : 0);
        dest.writeInt(this.mIsSub ? 1 : 0);
        dest.writeLong(this.mVersion);
        dest.writeLong(this.mRemindVersion);
    }

    public String getAppCode() {
        return mAppCode;
    }

    public void setAppCode(String appCode) {
        mAppCode = appCode;
    }

    public String getMobileUrl() {
        return mMobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        mMobileUrl = mobileUrl;
    }

    public int getSubType() {
        return mSubType;
    }

    /**
     * Accepts any int. Nothing here checks the value against the SUB_TYPE_ constants.
     */
    public void setSubType(int subType) {
        mSubType = subType;
    }

    public boolean isBindService() {
        return mIsBindService;
    }

    public void setBindService(boolean bindService) {
        mIsBindService = bindService;
    }

    public boolean isSub() {
        return mIsSub;
    }

    public void setSub(boolean sub) {
        mIsSub = sub;
    }

    public long getVersion() {
        return mVersion;
    }

    public void setVersion(long version) {
        mVersion = version;
    }

    public long getRemindVersion() {
        return mRemindVersion;
    }

    public void setRemindVersion(long remindVersion) {
        mRemindVersion = remindVersion;
    }

    @Override
    public String toString() {
        // Starts with the base class string, so one line shows both the shared and the
        // app-specific fields.
        return String.format(
                "%s AppCode=%s MobileUrl=%s SubType=%d IsBindService=%b IsSub=%b Version=%d RemindVersion=%d",
                super.toString(), mAppCode, mMobileUrl, mSubType, mIsBindService, mIsSub, mVersion,
                mRemindVersion);
    }

    /**
     * Hides the base CREATOR so that unparcelling through AppBean yields AppBean objects.
     */
    public static final Parcelable.Creator<AppBean> CREATOR = new Parcelable.Creator<AppBean>() {
        @Override
        public AppBean createFromParcel(Parcel source) {
            return new AppBean(source);
        }

        @Override
        public AppBean[] newArray(int size) {
            return new AppBean[size];
        }
    };
}
