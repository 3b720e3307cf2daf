/*
 * Mutable record of one ad session's timings and outcome codes. AdSsaInfoManager fills it in, and
 * showString writes it to the log. The int fields hold codes from the constant groups declared
 * here: wrapper presence, material type, material download error, not-completed reason and
 * request-fail reason. Time fields receive differences of System.currentTimeMillis() readings from
 * the manager, so they are in milliseconds. The constructor seeds several code fields with their
 * unknown or other constants instead of Java's zero.
 */
package com.mivaro.oneplayer.commonutils.adssasupport;

import com.mivaro.oneplayer.utils.log.LogUtils;

/**
 *	广告播放数据ssa上报
 */
public class AdSsaInfo {

    /**
     * 有wrapper广告
     */
    public static final int HAS_WRAPPER_AD = 1;
    /**
     * 无wrapper广告
     */
    public static final int NO_WRAPPER_AD = 2;

    /**
     * 广告素材类型
     */
    public static final int MATERIAL_TYPE_VIDEO = 2;
    /**
     * Recorded through setFirstAdMaterialType; MATERIAL_TYPE_UNKNOWN (-1) is the constructor
     * default until the first ad's type is reported.
     */
    public static final int MATERIAL_TYPE_IMAGE = 1;
    public static final int MATERIAL_TYPE_UNKNOWN = -1;
    /**
     * 广告素材下载的异常情况
     */
    public static final int ERROR_TIME_OUT = 1;
    /**
     * Codes for materialDownLoadError. ERROR_EXCEPTION_OTHER (5) is the constructor default, so
     * the field reads 5 until a specific error is set.
     */
    public static final int ERROR_NO_SD_PERMISSION = 2;
    public static final int ERROR_NO_NET_WORK = 3;
    public static final int ERROR_EXCEPTION_IO = 4;
    public static final int ERROR_EXCEPTION_OTHER = 5;

    /**
     * 广告未播放的各种可能
     */
    public static final int OTHER_NO_AD = 0;
    /**
     * app 告知 广告不需要播放
     */
    public static final int APP_TELL_NO_AD = 1;
    /**
     * 广告播放中 素材加载失败
     */
    public static final int AD_NOT_COMPLETE_PLAY_REASON_MATERIAL_LOAD_ERROR = 4;
    /**
     * 广告中途用户跳过
     */
    public static final int AD_NOT_COMPLETE_PLAY_REASON_PERSON_SKIP = 3;
    /**
     * 广告中途应用退到后台/广告中点暂停
     */
    public static final int AD_NOT_COMPLETE_PLAY_REASON_PERSON_BLOCK_ERROR = 2;
    /**
     * 播放过程中 播放出现卡死/中断  等异常现象
     */
    public static final int AD_NOT_COMPLETE_PLAY_REASON_PLAY_BLOCK_ERROR = 1;

    /**
     * 广告策略请求异常
     */

    public static final int AD_NOT_COMPLETE_PLAY_REASON_API_REQUEST_ERROR = 5;
    /**
     * Codes for adNotPlayCompleteReason. OTHER is 0, the int default, so a record whose reason was
     * never set reads as OTHER.
     */
    public static final int AD_NOT_COMPLETE_PLAY_REASON_OTHER = 0;

    /**
     * These continue the numbering of OTHER_NO_AD and APP_TELL_NO_AD, so that group spans 0 to 3.
     */
    public static final int CONFIG_NO_AD = 2;
    public static final int APP_CONFIG_TELL_NO_AD = 3;
    /**
     * 访问超时
     */
    public static final int AD_REQUEST_ERROR_REASON_TIMEOUT = 1;
    /**
     * DNS 解析错误
     */
    public static final int AD_REQUEST_ERROR_REASON_DNS = 2;
    /**
     * 证书问题
     */
    public static final int AD_REQUEST_ERROR_REASON_CA = 3;
    /**
     * 状态码问题
     */
    public static final int AD_REQUEST_ERROR_REASON_CODE = 4;
    /**
     * 网络原因不可用
     */
    public static final int AD_REQUEST_ERROR_REASON_UNLINK = 5;
    /**
     * 其他原因
     */
    public static final int AD_REQUEST_ERROR_REASON_OTHER = 6;
    /**
     * Holds HAS_WRAPPER_AD (1) or NO_WRAPPER_AD (2), not a boolean; the default is 2.
     */
    public int wrapperAd;
    /**
     * Set by the manager to the milliseconds from flow start to the first ad finishing its load.
     */
    public long adStartTime;
    /**
     * Written both by the manager's onAdStop, as stop time minus flow start, and by its
     * setPreAdTime; whichever runs last wins.
     */
    public long preAdTime;
    public boolean requestAd;
    public boolean firstAdCachePlay;
    public int firstAdMaterialType;
    /**
     * Sum of the ad API request duration and the policy request duration.
     */
    public long adApiRequestTime;
    /**
     * Holds an AD_REQUEST_ERROR_REASON code or, in the manager's fallback branch, the raw
     * errorCode of the failed response; the two ranges overlap.
     */
    public int adRequestFailReason;
    /**
     * Written by both firstAdMaterialLoadEndTime and setFirstAdPlayLoadComplete in the manager, so
     * the later call decides the value.
     */
    public long firstAdPlayLoadTime;
    public int materialDownLoadError;
    public boolean allAdPlayed;
    /**
     * Overwritten by each failure report in the manager; only the last reason set survives.
     */
    public int adNotPlayCompleteReason;
    public int adCount;
    public boolean appTellNoAd;
    public long xkxAdRequestTime;
    public long firstAdLoadTime;

    /**
     * Code fields start at their unknown or other constants, and wrapperAd at NO_WRAPPER_AD.
     * Times, adCount and adNotPlayCompleteReason stay 0, and the booleans are set to false,
     * matching Java's defaults.
     */
    public AdSsaInfo() {
        this.requestAd = false;
        firstAdCachePlay = false;
        firstAdMaterialType = MATERIAL_TYPE_UNKNOWN;
        adRequestFailReason = AD_REQUEST_ERROR_REASON_OTHER;
        materialDownLoadError = ERROR_EXCEPTION_OTHER;
        allAdPlayed = false;
        wrapperAd = NO_WRAPPER_AD;
        appTellNoAd = false;
    }

    public long getAdApiRequestTime() {
        return adApiRequestTime;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getAdNotPlayCompleteReason() {
        return adNotPlayCompleteReason;
    }

    public int getAdRequestFailReason() {
        return adRequestFailReason;
    }

    /**
     * 广告首播时间
     *
     * @return
     */
    public long getAdStartTime() {
        return adStartTime;
    }

    public long getFirstAdLoadTime() {
        return firstAdLoadTime;
    }

    public int getFirstAdMaterialType() {
        return firstAdMaterialType;
    }

    public long getFirstAdPlayLoadTime() {
        return firstAdPlayLoadTime;
    }

    public int getMaterialDownLoadError() {
        return materialDownLoadError;
    }

    public long getPreAdTime() {
        return preAdTime;
    }

    public int getWrapperAd() {
        return wrapperAd;
    }

    public long getXkxAdRequestTime() {
        return xkxAdRequestTime;
    }

    public boolean isAllAdPlayed() {
        return allAdPlayed;
    }

    public boolean isAppTellNoAd() {
        return appTellNoAd;
    }

    public boolean isFirstAdCachePlay() {
        return firstAdCachePlay;
    }

    public boolean isRequestAd() {
        return requestAd;
    }

    public void setAdApiRequestTime(long adApiRequestTime) {
        this.adApiRequestTime = adApiRequestTime;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setAdNotPlayCompleteReason(int adNotPlayCompleteReason) {
        this.adNotPlayCompleteReason = adNotPlayCompleteReason;
    }

    public void setAdRequestFailReason(int adRequestFailReason) {
        this.adRequestFailReason = adRequestFailReason;
    }

    public void setAdStartTime(long adStartTime) {
        this.adStartTime = adStartTime;
    }

    public void setAllAdPlayed(boolean allAdPlayed) {
        this.allAdPlayed = allAdPlayed;
    }

    public void setAppTellNoAd(boolean appTellNoAd) {
        this.appTellNoAd = appTellNoAd;
    }

    public void setFirstAdCachePlay(boolean firstAdCachePlay) {
        this.firstAdCachePlay = firstAdCachePlay;
    }

    public void setFirstAdLoadTime(long firstAdLoadTime) {
        this.firstAdLoadTime = firstAdLoadTime;
    }

    public void setFirstAdMaterialType(int firstAdMaterialType) {
        this.firstAdMaterialType = firstAdMaterialType;
    }

    public void setFirstAdPlayLoadTime(long firstAdPlayLoadTime) {
        this.firstAdPlayLoadTime = firstAdPlayLoadTime;
    }

    public void setMaterialDownLoadError(int materialDownLoadError) {
        this.materialDownLoadError = materialDownLoadError;
    }

    public void setPreAdTime(long preAdTime) {
        this.preAdTime = preAdTime;
    }

    public void setRequestAd(boolean requestAd) {
        this.requestAd = requestAd;
    }

    /**
     * Expects HAS_WRAPPER_AD or NO_WRAPPER_AD; any int is stored as given.
     */
    public void setWrapperAd(int adInfoCode) {
        this.wrapperAd = adInfoCode;
    }

    public void setXkxAdRequestTime(long xkxAdRequestTime) {
        this.xkxAdRequestTime = xkxAdRequestTime;
    }

    /**
     * Logs all sixteen fields on one line at error level. The manager's getAdSsaInfo calls it, so
     * each read through the manager also prints the record.
     */
    public void showString() {
        LogUtils.error("AdSsaInfo{" +
                "adStartTime=" + adStartTime +
                ", preAdTime=" + preAdTime +
                ", requestAd(是否请求广告接口)=" + requestAd +
                ", firstAdCachePlay（第一贴广告素材是否是缓存的）=" + firstAdCachePlay +
                ", firstAdMaterialType（第一帖广告类型）=" + firstAdMaterialType +
                ", adApiRequestTime（广告接口请求时间）=" + adApiRequestTime +
                ", adRequestFailReason（广告接口失败原因）=" + adRequestFailReason +
                ", firstAdPlayLoadTime（第一贴素材播放器的加载时间）=" + firstAdPlayLoadTime +
                ", materialDownLoadError（广告素材下载失败原因）=" + materialDownLoadError +
                ", allAdPlayed（所有贴广告都播放完了）=" + allAdPlayed +
                ", firstAdLoadTime（第一帖广告加载时间）=" + firstAdLoadTime +
                ", adNotPlayCompleteReason（广告没有全部播放完成的原因）=" + adNotPlayCompleteReason +
                ", adCount（前贴广告帧数）=" + adCount +
                ", wrapperAd（是否请求广告）=" + wrapperAd +
                ", isAppTellNoAd（app告知是否请求广告）=" + appTellNoAd +
                ", xkxAdRequestTime（侠客行广告请求耗时）=" + xkxAdRequestTime +
                '}');
    }
}
