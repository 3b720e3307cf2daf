/*
 * Carries one service account's settings and moves them through an Android Parcel. These include
 * identity, subscription type, feature flags, menu JSON, sync keys, version and status.
 * writeToParcel and the Parcel constructor handle the same 21 fields in one fixed order, with
 * booleans stored as int 1 or 0, so the two must change together. The other methods are getters
 * and setters over public fields, plus toString for a readable dump. Because the fields are
 * public, other code can change them without going through the setters.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceBean extends BaseBean {
    /**
     * status holds these values; STATUS_NORMAL is 0, which is also what a new bean starts with.
     */
    public static final int STATUS_STOP_USE = -1; //服务停用
    public static final int STATUS_NORMAL = 0;

    /**
     * Values for subType; a freshly built bean holds 0, which is SUB_TYPE_NORMAL.
     */
    public static final int SUB_TYPE_NORMAL = 0; //普通
    public static final int SUB_TYPE_SUBSCRIBE = 1; //订阅号
    public static final int SUB_TYPE_FORCE_SUBSCRIBE = 2; //强制订阅号

    /**
     * Version marker of -1; a new bean starts at version 0, not at this value.
     */
    public static final int INVALID_VERSION = -1;

    public String serviceCode; //服务code
    public String name; //服务名称
    public String description; //服务描述
    public String icon; //服务icon

    public int subType; //订阅号类型，0:非订阅号 1:订阅号 2:强制订阅号

    public boolean bindApp; //是否绑定原生应用
    public boolean sub;//是否订阅
    public boolean openWatermark;//开启水印
    public boolean openAI;//服务号是否开启AI
    /**
     * Kept as raw JSON array text; nothing here parses it.
     */
    public String menuList; //菜单列表，json数组
    public boolean interactive;//是否能够交互，用于订阅号和强制订阅号

    public String contactway; //客服电话号码
    public String subject; //消息标题
    public String compareKey; //订阅号同步标识集合
    public String compareGroupKey; //群聊文件同步标识集合
    public boolean folding;
    public String channelId;
    public boolean reportLocation;
    public String companyCode; //服务所属公司code

    public long version;
    public int status; // 服务状态，-1：停用；

    /**
     * Leaves status at STATUS_NORMAL and subType at SUB_TYPE_NORMAL, both 0, with every flag
     * false.
     */
    public ServiceBean() {
    }


    /**
     * Reads the 21 fields in the order writeToParcel writes them; each flag is true only when its
     * int is 1.
     */
    public ServiceBean(Parcel in) {
        serviceCode = in.readString();
        name = in.readString();
        description = in.readString();
        icon = in.readString();
        subType = in.readInt();
        bindApp = in.readInt() == 1;
        sub = in.readInt() == 1;
        openWatermark = in.readInt() == 1;
        openAI = in.readInt() == 1;
        menuList = in.readString();
        interactive = in.readInt() == 1;
        contactway = in.readString();
        subject = in.readString();
        compareKey = in.readString();
        compareGroupKey = in.readString();
        folding = in.readInt() == 1;
        channelId = in.readString();
        reportLocation = in.readInt() == 1;
        companyCode = in.readString();
        version = in.readLong();
        status = in.readInt();
    }

    public static final Parcelable.Creator<ServiceBean> CREATOR = new Parcelable.Creator<ServiceBean>() {
        @Override
        public ServiceBean createFromParcel(Parcel in) {
            return new ServiceBean(in);
        }

        @Override
        public ServiceBean[] newArray(int size) {
            return new ServiceBean[size];
        }
    };

    public String getChannelId() {
        return channelId;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCompareGroupKey() {
        return compareGroupKey;
    }

    public String getCompareKey() {
        return compareKey;
    }

    public String getContactway() {
        return contactway;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Returns the flag that toString and the parcel store as interactive.
     */
    public boolean getInteractive() {
        return this.interactive;
    }

    public boolean getIsBindApp() {
        return bindApp;
    }

    /**
     * Returns the same field as isSub; setIsSub is the only setter for it.
     */
    public boolean getIsSub() {
        return sub;
    }

    public String getMenuList() {
        return menuList;
    }

    public String getName() {
        return name;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public int getStatus() {
        return status;
    }

    public int getSubType() {
        return subType;
    }

    public String getSubject() {
        return subject;
    }

    public long getVersion() {
        return version;
    }

    public boolean isFolding() {
        return folding;
    }

    public boolean isOpenAI() {
        return openAI;
    }

    public boolean isOpenWatermark() {
        return openWatermark;
    }

    public boolean isReportLocation() {
        return reportLocation;
    }

    public boolean isSub() {
        return sub;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setCompareGroupKey(String compareGroupKey) {
        this.compareGroupKey = compareGroupKey;
    }

    public void setCompareKey(String compareKey) {
        this.compareKey = compareKey;
    }

    public void setContactway(String contactway) {
        this.contactway = contactway;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFolding(boolean folding) {
        this.folding = folding;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * The setter's name differs from the field: it writes bindApp, which getIsBindApp returns.
     */
    public void setIsBindApp(boolean bindApp) {
        this.bindApp = bindApp;
    }

    public void setIsSub(boolean sub) {
        this.sub = sub;
    }

    public void setMenuList(String menuList) {
        this.menuList = menuList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenAI(boolean openAI) {
        this.openAI = openAI;
    }

    public void setOpenWatermark(boolean openWatermark) {
        this.openWatermark = openWatermark;
    }

    public void setReportLocation(boolean reportLocation) {
        this.reportLocation = reportLocation;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * Returns 0 because the parcel holds only strings and primitives.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceCode);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(icon);
        dest.writeInt(subType);
        // Each boolean is written as 1 or 0, so the reader's check against 1 gets it back.
        dest.writeInt(bindApp?1:0);
        dest.writeInt(sub?1:0);
        dest.writeInt(openWatermark?1:0);
        dest.writeInt(openAI?1:0);
        dest.writeString(menuList);
        dest.writeInt(interactive?1:0);
        dest.writeString(contactway);
        dest.writeString(subject);
        dest.writeString(compareKey);
        dest.writeString(compareGroupKey);
        dest.writeInt(folding?1:0);
        dest.writeString(channelId);
        dest.writeInt(reportLocation?1:0);
        dest.writeString(companyCode);
        dest.writeLong(version);
        dest.writeInt(status);
    }

    @Override
    public String toString() {
        // Labels carry an m prefix and some differ in case, for example mContactWay for
        // contactway, so a log search must use the label rather than the field name.
        return new StringBuffer()
                .append("ServiceBean{")
                .append("mServiceCode='").append(serviceCode).append('\'')
                .append(", mName='").append(name).append('\'')
                .append(", mDescription='").append(description).append('\'')
                .append(", mIcon='").append(icon).append('\'')
                .append(", mSubType=").append(subType)
                .append(", mIsBindApp=").append(bindApp)
                .append(", mIsSub=").append(sub)
                .append(", mOpenWatermark=").append(openWatermark)
                .append(", mOpenAI=").append(openAI)
                .append(", mMenuList='").append(menuList).append('\'')
                .append(", mInteractive=").append(interactive)
                .append(", mContactWay='").append(contactway).append('\'')
                .append(", mSubject='").append(subject).append('\'')
                .append(", mCompareKey='").append(compareKey).append('\'')
                .append(", mCompareGroupKey='").append(compareGroupKey).append('\'')
                .append(", mFolding=").append(folding)
                .append(", mChannelId='").append(channelId).append('\'')
                .append(", mReportLocation=").append(reportLocation)
                .append(", mCompanyCode='").append(companyCode).append('\'')
                .append(", mVersion=").append(version)
                .append(", mStatus=").append(status)
                .append('}').toString();
    }
}
