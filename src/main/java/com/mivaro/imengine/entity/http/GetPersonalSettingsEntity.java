/*
 * Holds personal settings returned by the server: a response code, three on/off switches and a
 * mobile password URL. The switches control search, viewing company information and viewing the
 * mobile number. They are stored as raw bytes and exposed as booleans by comparing each one with
 * ALLOWED, while the setters take the raw byte. The object is Parcelable. The parent fields, code,
 * the three bytes and the URL are written and read in the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取个人配置请求
 *
 */
public class GetPersonalSettingsEntity extends HttpEntity {
    /**
     * 允许打开
     */
    public static final byte ALLOWED = (byte) 1;
    /**
     * 不允许打开
     */
    public static final byte NOT_ALLOWED = (byte) 0;
    /**
     * 响应码
     */
    public int code;
    /**
     * 搜索开关
     */
    public byte openSearch;
    /**
     * 查看公司信息开关
     */
    public byte openViewCompanyInfo;
    /**
     * 查看手机号码开关
     */
    public byte openViewMobile;
    /**
     * 移动密码url
     */
    public String mobilePasswordUrl;

    /**
     * Every switch starts at 0, which equals NOT_ALLOWED, so the getters report false until the
     * switches are set.
     */
    public GetPersonalSettingsEntity() {
    }

    public int getCode() {
        return code;
    }

    public String getMobilePasswordUrl() {
        return mobilePasswordUrl;
    }

    public boolean getOpenSearch() {
        // Only exactly 1 counts as allowed. A 0, or any other byte such as 2 or -1, returns false.
        // The two getters below follow the same rule.
        return openSearch == ALLOWED;
    }

    public boolean getOpenViewCompanyInfo() {
        return openViewCompanyInfo == ALLOWED;
    }

    public boolean getOpenViewMobile() {
        return openViewMobile == ALLOWED;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMobilePasswordUrl(String mobilePasswordUrl) {
        this.mobilePasswordUrl = mobilePasswordUrl;
    }

    /**
     * Stores the byte as given, without checking it against ALLOWED or NOT_ALLOWED, so the
     * getter's equality test decides what it means.
     */
    public void setOpenSearch(byte openSearch) {
        this.openSearch = openSearch;
    }

    public void setOpenViewCompanyInfo(byte openViewCompanyInfo) {
        this.openViewCompanyInfo = openViewCompanyInfo;
    }

    public void setOpenViewMobile(byte openViewMobile) {
        this.openViewMobile = openViewMobile;
    }

    @Override
    public String toString() {
        // Prints the raw bytes, not the boolean results of the getters.
        return "GetPersonalSettingsEntity{"
                + "mCode="
                + code
                + ", mOpenSearch="
                + openSearch
                + ", mOpenViewCompanyInfo="
                + openViewCompanyInfo
                + ", mCanViewMobile="
                + openViewMobile
                + ", mMobilePasswordUrl="
                + mobilePasswordUrl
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
        // The raw bytes go straight through, so any value survives the round trip, not only 0 or
        // 1.
        dest.writeByte(this.openSearch);
        dest.writeByte(this.openViewCompanyInfo);
        dest.writeByte(this.openViewMobile);
        dest.writeString(this.mobilePasswordUrl);
    }

    public GetPersonalSettingsEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.openSearch = in.readByte();
        this.openViewCompanyInfo = in.readByte();
        this.openViewMobile = in.readByte();
        // A null URL is read back as null.
        this.mobilePasswordUrl = in.readString();
    }

    /**
     * Parcel uses this to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<GetPersonalSettingsEntity> CREATOR = new Parcelable.Creator<GetPersonalSettingsEntity>() {
        @Override
        public GetPersonalSettingsEntity createFromParcel(Parcel source) {
            return new GetPersonalSettingsEntity(source);
        }

        @Override
        public GetPersonalSettingsEntity[] newArray(int size) {
            return new GetPersonalSettingsEntity[size];
        }
    };
}
