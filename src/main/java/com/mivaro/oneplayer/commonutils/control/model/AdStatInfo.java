/*
 * Collects statistics for one ad session: whether ads were requested, request timing and failure
 * cause, first-ad load times, material download errors, and whether every pre-roll finished. It
 * defines three sets of reason codes, and each set starts at 1, so the same number means different
 * things in different fields. The defaults pair adRequestFailReason with the
 * AD_REQUEST_ERROR_REASON set and materialDownLoadError with the ERROR set. showString logs most
 * fields in a single line.
 */
package com.mivaro.oneplayer.commonutils.control.model;

import com.mivaro.oneplayer.utils.log.LogUtils;

public class AdStatInfo {

    /**
     * 广告素材下载失败原因
     */
    public final static int AD_NOT_COMPLETE_PLAY_REASON_MATERIAL_LOAD_ERROR = 1;
    /**
     * api请求失败
     */
    public final static int AD_NOT_COMPLETE_PLAY_REASON_API_REQUEST_ERROR = 2;
    /**
     * 贴片广告播放过程中，人为跳过。
     */
    public final static int AD_NOT_COMPLETE_PLAY_REASON_PERSON_SKIP = 3;
    /**
     * VIP跳过。
     */
    public final static int AD_NOT_COMPLETE_PLAY_REASON_VIP_SKIP = 4;
    /**
     * Code 5 of the not-completed set is distinct from
     * AD_NOT_COMPLETE_PLAY_REASON_API_REQUEST_ERROR, which is 2.
     */
    public final static int AD_NOT_COMPLETE_PLAY_REASON_API = 5;
    /**
     * 其他错误原因
     */
    public final static int AD_NOT_COMPLETE_PLAY_REASON_OTHER = 6;


    /**
     * 超时
     */
    public final static int AD_REQUEST_ERROR_REASON_TIMEOUT = 1;
    /**
     * 广告请求的DNS失败
     */
    public final static int AD_REQUEST_ERROR_REASON_DNS = 2;
    /**
     * ssl
     */
    public final static int AD_REQUEST_ERROR_REASON_CA = 3;

    /**
     * 广告返回数据的code异常
     */
    public final static int AD_REQUEST_ERROR_REASON_CODE = 4;
    /**
     * 网络不通
     */
    public final static int AD_REQUEST_ERROR_REASON_UNLINK = 5;
    /**
     * 其他
     */
    public final static int AD_REQUEST_ERROR_REASON_OTHER = 6;

    /**
     * 超时
     */
    public final static int ERROR_TIME_OUT = 1;
    /**
     * 存储权限不足
     */
    public final static int ERROR_NO_SD_PERMISSION = 2;
    /**
     * 无网络
     */
    public final static int ERROR_NO_NET_WORK = 3;
    /**
     * IO异常
     */
    public final static int ERROR_EXCEPTION_IO = 4;
    /**
     * 其他异常
     */
    public final static int ERROR_EXCEPTION_OTHER = 5;

    /**
     * 不请求广告的原因
     */
    public int dontRequestAdReason;
    /**
     * 是否请求广告
     */
    public boolean requestAd = false;
    /**
     * 第一个贴片广告素材是否播放的是缓存素材
     */
    public boolean firstAdCachePlay = false;
    /**
     * 广告请求接口失败原因
     */
    public int adRequestFailReason = AD_REQUEST_ERROR_REASON_OTHER;
    /**
     * 广告接口请求时间
     */
    public long adApiRequestTime;
    /**
     * 第一贴片的起播时间（第一贴片广告素材播放器加载耗时）
     */
    public long firstAdPlayLoadTime;
    /**
     * 广告素材下载失败原因
     */
    public int materialDownLoadError = ERROR_EXCEPTION_OTHER;
    /**
     * 所有贴片广告是否播放完成
     */
    public boolean allAdPlayed;
    /**
     * 广告没有全部播放完成的原因
     */
    public int adNotPlayCompleteReason;
    /**
     * Stored separately from firstAdPlayLoadTime and not included in showString's output.
     */
    public long firstAdLoadTime;

    public AdStatInfo() {
    }

    public void setDontRequestAdReason(int reason) {
        dontRequestAdReason = reason;
    }

    /**
     * Despite the "is" prefix, this returns the int reason code, not a boolean.
     */
    public int isDontRequestAdReason() {
        return dontRequestAdReason;
    }

    public int getAdNotPlayCompleteReason() {
        return adNotPlayCompleteReason;
    }

    public void setAdNotPlayCompleteReason(int adNotPlayCompleteReason) {
        this.adNotPlayCompleteReason = adNotPlayCompleteReason;
    }

    public boolean isAllAdPlayed() {
        return allAdPlayed;
    }

    public void setAllAdPlayed(boolean allAdPlayed) {
        this.allAdPlayed = allAdPlayed;
    }

    public boolean isRequestAd() {
        return requestAd;
    }

    public void setRequestAd(boolean requestAd) {
        this.requestAd = requestAd;
    }

    public boolean isFirstAdCachePlay() {
        return firstAdCachePlay;
    }

    public void setFirstAdCachePlay(boolean firstAdCachePlay) {
        this.firstAdCachePlay = firstAdCachePlay;
    }

    public int getAdRequestFailReason() {
        return adRequestFailReason;
    }

    public void setAdRequestFailReason(int adRequestFailReason) {
        this.adRequestFailReason = adRequestFailReason;
    }

    public long getAdApiRequestTime() {
        return adApiRequestTime;
    }

    public void setAdApiRequestTime(long adApiRequestTime) {
        this.adApiRequestTime = adApiRequestTime;
    }

    public long getFirstAdPlayLoadTime() {
        return firstAdPlayLoadTime;
    }

    public void setFirstAdPlayLoadTime(long firstAdPlayLoadTime) {
        this.firstAdPlayLoadTime = firstAdPlayLoadTime;
    }

    public int getMaterialDownLoadError() {
        return materialDownLoadError;
    }

    public void setMaterialDownLoadError(int materialDownLoadError) {
        this.materialDownLoadError = materialDownLoadError;
    }

    /**
     * Logs every field except dontRequestAdReason and firstAdLoadTime, so those two must be
     * checked separately when debugging.
     */
    public void showString() {
        LogUtils.error("adSsaInfo: "
                + "requestAd(是否请求广告接口): " + requestAd
                + " firstAdCachePlay（第一贴广告素材是否是缓存的）: " + firstAdCachePlay
                + " adApiRequestTime（广告接口请求时间）: " + adApiRequestTime
                + " adRequestFailReason（广告接口失败原因）: " + adRequestFailReason
                + " firstAdPlayLoadTime（第一贴素材播放器的加载时间）: " + firstAdPlayLoadTime
                + " materialDownLoadError（广告素材下载失败原因）: " + materialDownLoadError
                + " allAdPlayed（所有贴广告都播放完了）: " + allAdPlayed
                + " adNotPlayCompleteReason（广告没有全部播放完成的原因）: " + adNotPlayCompleteReason
        );
    }

    public long getFirstAdLoadTime() {
        return firstAdLoadTime;
    }

    public void setFirstAdLoadTime(long firstAdLoadTime) {
        this.firstAdLoadTime = firstAdLoadTime;
    }

}
