/*
 * Carries one client version-update record as public fields with getters and setters, and moves it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must stay
 * in lockstep: nine strings, one long, four more strings, then the map. CREATOR hands each
 * incoming Parcel to that constructor, and toString lists every field for logs.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * @Desc : 提供一套统一的客户端版本更新服务
 */
public class VersionEntity implements Parcelable {
    public String mVersionNo;//版本标识
    public String mPlatformId;//平台id(andriodPhoneIM/iPhoneIM/javaApp)
    public String mPlatformName;
    public String mCreateDate;
    public String mUrl;
    public String mMinVersion;
    public String mOutVersion;
    public String mMaker;//提交者
    public String mComments;//说明
    /**
     * Written with writeLong between mComments and mChangeLog, so moving this field changes the
     * byte layout on both the write side and the read side.
     */
    public long mVersionSize;
    public String mChangeLog;//更新日志
    public String mImName;
    public String mUsId;
    public String mUsName;
    /**
     * Map of String keys to Long values that may be null. writeMap and readHashMap carry a null
     * map through as null, not as an empty map.
     */
    public HashMap<String, Long> mIncreInfo;

    /**
     * Leaves every field null or zero for callers that fill it through setters.
     */
    public VersionEntity() {
    }

    /**
     * Returns the live field reference, not a copy, so a caller's edits to the map change this
     * entity and whatever it later parcels.
     */
    public HashMap<String, Long> getIncreInfo() {
        return mIncreInfo;
    }

    public void setIncreInfo(HashMap<String, Long> increInfo) {
        mIncreInfo = increInfo;
    }

    public String getVersionNo() {
        return mVersionNo;
    }

    public void setVersionNo(String versionNo) {
        mVersionNo = versionNo;
    }

    public String getPlatformId() {
        return mPlatformId;
    }

    public void setPlatformId(String platformId) {
        mPlatformId = platformId;
    }

    public String getPlatformName() {
        return mPlatformName;
    }

    public void setPlatformName(String platformName) {
        mPlatformName = platformName;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(String createDate) {
        mCreateDate = createDate;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getMinVersion() {
        return mMinVersion;
    }

    public void setMinVersion(String minVersion) {
        mMinVersion = minVersion;
    }

    public String getOutVersion() {
        return mOutVersion;
    }

    public void setOutVersion(String outVersion) {
        mOutVersion = outVersion;
    }

    public String getMaker() {
        return mMaker;
    }

    public void setMaker(String maker) {
        mMaker = maker;
    }

    public String getComments() {
        return mComments;
    }

    public void setComments(String comments) {
        mComments = comments;
    }

    public long getVersionSize() {
        return mVersionSize;
    }

    public void setVersionSize(long versionSize) {
        mVersionSize = versionSize;
    }

    public String getChangeLog() {
        return mChangeLog;
    }

    public void setChangeLog(String changeLog) {
        mChangeLog = changeLog;
    }

    public String getImName() {
        return mImName;
    }

    public void setImName(String imName) {
        mImName = imName;
    }

    public String getUsId() {
        return mUsId;
    }

    public void setUsId(String usId) {
        mUsId = usId;
    }

    public String getUsName() {
        return mUsName;
    }

    public void setUsName(String usName) {
        mUsName = usName;
    }

    @Override
    public String toString() {
        // Builds a log string with null fields printed as the text null, and strings wrapped in
        // single quotes.
        final StringBuffer sb = new StringBuffer("VersionEntity{");
        sb.append("mVersionNo='").append(mVersionNo).append('\'');
        sb.append(", mPlatformId='").append(mPlatformId).append('\'');
        sb.append(", mPlatformName='").append(mPlatformName).append('\'');
        sb.append(", mCreateDate='").append(mCreateDate).append('\'');
        sb.append(", mUrl='").append(mUrl).append('\'');
        sb.append(", mMinVersion='").append(mMinVersion).append('\'');
        sb.append(", mOutVersion='").append(mOutVersion).append('\'');
        sb.append(", mMaker='").append(mMaker).append('\'');
        sb.append(", mComments='").append(mComments).append('\'');
        sb.append(", mVersionSize=").append(mVersionSize);
        sb.append(", mChangeLog='").append(mChangeLog).append('\'');
        sb.append(", mImName='").append(mImName).append('\'');
        sb.append(", mUsId='").append(mUsId).append('\'');
        sb.append(", mUsName='").append(mUsName).append('\'');
        sb.append(", mIncreInfo=").append(mIncreInfo);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mVersionNo);
        parcel.writeString(mPlatformId);
        parcel.writeString(mPlatformName);
        parcel.writeString(mCreateDate);
        parcel.writeString(mUrl);
        parcel.writeString(mMinVersion);
        parcel.writeString(mOutVersion);
        parcel.writeString(mMaker);
        parcel.writeString(mComments);
        parcel.writeLong(mVersionSize);
        parcel.writeString(mChangeLog);
        parcel.writeString(mImName);
        parcel.writeString(mUsId);
        parcel.writeString(mUsName);
        // Each map entry is written as a type-tagged value, so the String keys and Long values
        // come back as the same types.
        parcel.writeMap(mIncreInfo);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. A mismatch would shift every later read,
     * putting strings into the wrong fields or reading the long from string bytes.
     */
    public VersionEntity(Parcel parcel) {
        mVersionNo = parcel.readString();
        mPlatformId = parcel.readString();
        mPlatformName = parcel.readString();
        mCreateDate = parcel.readString();
        mUrl = parcel.readString();
        mMinVersion = parcel.readString();
        mOutVersion = parcel.readString();
        mMaker = parcel.readString();
        mComments = parcel.readString();
        mVersionSize = parcel.readLong();
        mChangeLog = parcel.readString();
        mImName = parcel.readString();
        mUsId = parcel.readString();
        mUsName = parcel.readString();
        // HashMap's class loader is enough because String and Long are built-in Parcel types; a
        // custom value class in the map would need an app class loader here. The raw HashMap
        // result is assigned unchecked to the typed field.
        mIncreInfo = parcel.readHashMap(HashMap.class.getClassLoader());
    }

    /**
     * Android locates this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<VersionEntity> CREATOR = new Creator<VersionEntity>() {
        @Override
        public VersionEntity createFromParcel(Parcel in) {
            return new VersionEntity(in);
        }

        @Override
        public VersionEntity[] newArray(int size) {
            return new VersionEntity[size];
        }
    };
}
