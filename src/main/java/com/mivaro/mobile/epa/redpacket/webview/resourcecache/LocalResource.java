/*
 * Mutable record for one static resource package: its id, download address, related page URLs,
 * version, network limit, force flag, MD5 and package type. Every field starts as 0 or an empty
 * string and is changed only through plain setters. The download manager reads address, downLimit,
 * md5, sourceId and packageType from it.
 */
package com.mivaro.mobile.epa.redpacket.webview.resourcecache;

/**
 * 静态资源信息AP实体
 */
public class LocalResource {
    /**
     * 资源ID
     */
    public int sourceId = 0;
    /**
     * 资源的下载地址
     */
    public String address = "";
    /**
     * 资源相关页面的URL
     */
    public String urls = "";
    /**
     * 当前该资源的版本号
     */
    public int version = 0;
    /**
     * 下载限制参数
     */
    public String downLimit = "";
    /**
     * 是否强制更新标识
     */
    public String forceFlag = "";
    /**
     * MD5校验码
     */
    public String md5 = "";

    /**
     * Package type. The download worker compares it with "0" and, on a match, asks its listener to
     * clear the cached copy of this sourceId before downloading.
     */
    public String packageType = "";

    public String getAddress() {
        return this.address;
    }

    public String getDownLimit() {
        return this.downLimit;
    }

    public String getForceFlag() {
        return this.forceFlag;
    }

    public String getMd5() {
        return this.md5;
    }

    public String getPackageType() {
        return packageType;
    }

    public int getSourceId() {
        return this.sourceId;
    }

    public String getUrls() {
        return this.urls;
    }

    public int getVersion() {
        return this.version;
    }

    public void setAddress(String s) {
        this.address = s;
    }

    public void setDownLimit(String s) {
        this.downLimit = s;
    }

    public void setForceFlag(String s) {
        this.forceFlag = s;
    }

    public void setMd5(String s) {
        this.md5 = s;
    }

    public void setPackageType(String packageType){
        this.packageType = packageType;
    }

    public void setSourceId(int n) {
        this.sourceId = n;
    }

    public void setUrls(String s) {
        this.urls = s;
    }

    public void setVersion(int n) {
        this.version = n;
    }
}
