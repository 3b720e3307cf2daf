/*
 * Process-wide collector that timestamps the stages of an ad flow and writes derived durations and
 * outcome codes into the current AdSsaInfo. init must run first: it records the flow start and
 * creates a fresh AdSsaInfo. Most methods dereference adSsaInfo directly, so calling them before
 * init or after destroy throws NullPointerException. Each start/end pair of timestamps is kept in
 * public fields and combined when the end method runs, so each end must follow its start. destroy
 * clears the singleton, and the next getAdSsaInfoManager call builds a new one.
 */
package com.mivaro.oneplayer.commonutils.adssasupport;

import android.content.Context;

import com.mivaro.oneplayer.utils.basemode.BaseLocalModel;
import com.mivaro.oneplayer.utils.network.NetworkUtils;

/**
 * 广告ssa数据收集
 */
public class AdSsaInfoManager {


    public AdSsaInfo adSsaInfo;

    public static AdSsaInfoManager instance;

    public long firstAdPlayLoadStartTime;
    public long firstAdPlayLoadEndTime;
    public long adApiRequestStartTime;
    public long adApiRequestEndTime;
    public long adPolicyRequestStartTime;
    public long adPolicyRequestEndTime;
    public long firstAdMaterialLoadStartTime;
    public long firstAdMaterialLoadEndTime;
    public long adStopTime;
    public long flowStartTime;
    public long preAdTimeValue;

    public boolean firstAdPlayLoaded = false;

    /**
     * Lazily creates the shared instance, checking for null again inside the class lock so
     * concurrent first calls create one object.
     */
    public static AdSsaInfoManager getAdSsaInfoManager() {
        if (instance == null) {
            synchronized (AdSsaInfoManager.class) {
                if (instance == null) {
                    instance = new AdSsaInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only records the time. setAdApiRequestEnd folds this pair into the API time, so both policy
     * stamps must be set before that call, or leftover values skew the sum.
     */
    public void adPolicyRequestEnd() {
        adPolicyRequestEndTime = System.currentTimeMillis();
    }

    public void adPolicyRequestStart() {
        adPolicyRequestStartTime = System.currentTimeMillis();
    }

    /**
     * Drops the singleton and its record; code still holding the old reference has a manager whose
     * adSsaInfo is null.
     */
    public void destroy() {
        instance = null;
        adSsaInfo = null;
    }

    public void firstAdMaterialLoadEndTime() {
        firstAdMaterialLoadEndTime = System.currentTimeMillis();
        // For example, a start at 4000 and an end at 4350 store 350 ms, replacing any value
        // written by setFirstAdPlayLoadComplete.
        adSsaInfo.setFirstAdPlayLoadTime((firstAdMaterialLoadEndTime - firstAdMaterialLoadStartTime));
    }

    public void firstAdMaterialLoadStart() {
        this.firstAdMaterialLoadStartTime = System.currentTimeMillis();
    }

    /**
     * Logs the record on every read, then returns the live object, or null after destroy.
     */
    public AdSsaInfo getAdSsaInfo() {
        if (adSsaInfo != null) {
            adSsaInfo.showString();
        }
        return adSsaInfo;
    }

    public void init() {
        // The flow start is stamped before the new record exists. Resetting firstAdPlayLoaded
        // re-arms the one-shot first-load capture; the other timestamp fields keep their previous
        // values.
        onAdFlowStart();
        adSsaInfo = new AdSsaInfo();
        firstAdPlayLoaded = false;
    }


    public void onAdBlocked() {
        adSsaInfo.setAdNotPlayCompleteReason(AdSsaInfo.AD_NOT_COMPLETE_PLAY_REASON_PLAY_BLOCK_ERROR);
    }

    public void onAdFlowStart() {
        flowStartTime = System.currentTimeMillis();
    }

    public void onAdRequestSuccess(int adCount) {
        adSsaInfo.setAdCount(adCount);
    }


    public void onAdStop() {
        adStopTime = System.currentTimeMillis();
        // For example, init at 1000 and stop at 6500 give 5500, overwriting any value passed to
        // setPreAdTime.
        adSsaInfo.setPreAdTime(adStopTime - flowStartTime);
    }

    public void setAdApiRequestEnd() {
        adApiRequestEndTime = System.currentTimeMillis();
        // For example, a policy request from 100 to 250 and an API request from 300 to 420 give
        // 150 + 120 = 270.
        adSsaInfo.setAdApiRequestTime((adApiRequestEndTime - adApiRequestStartTime) + (adPolicyRequestEndTime - adPolicyRequestStartTime));
    }

    public void setAdApiRequestStart() {
        this.adApiRequestStartTime = System.currentTimeMillis();
    }

    public void setAdMaterialDownloadFailAndNotPlayAd() {
        adSsaInfo.setAdNotPlayCompleteReason(AdSsaInfo.AD_NOT_COMPLETE_PLAY_REASON_MATERIAL_LOAD_ERROR);
    }

    public void setAdPolicyRequestError() {
        adSsaInfo.setAdNotPlayCompleteReason(AdSsaInfo.AD_NOT_COMPLETE_PLAY_REASON_API_REQUEST_ERROR);
    }

    /**
     * 广告接口失败原因记录
     *
     * @param context
     * @param baseModel
     */
    public void setAdRequestFail(Context context, BaseLocalModel baseModel) {
        // Network availability is checked first, so being offline takes precedence over any
        // exception type. expType 5, 6 and 4 map to DNS, CA and TIMEOUT, and any other case stores
        // the response's errorCode. Every branch also marks the not-completed reason as an API
        // request error.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            adSsaInfo.setAdRequestFailReason(AdSsaInfo.AD_REQUEST_ERROR_REASON_UNLINK);
        } else if (baseModel.getExpType() == 5) {
            adSsaInfo.setAdRequestFailReason(AdSsaInfo.AD_REQUEST_ERROR_REASON_DNS);
        } else if (baseModel.getExpType() == 6) {
            adSsaInfo.setAdRequestFailReason(AdSsaInfo.AD_REQUEST_ERROR_REASON_CA);
        } else if (baseModel.getExpType() == 4) {
            adSsaInfo.setAdRequestFailReason(AdSsaInfo.AD_REQUEST_ERROR_REASON_TIMEOUT);
        } else {
            adSsaInfo.setAdRequestFailReason(baseModel.getErrorCode());
        }
        adSsaInfo.setAdNotPlayCompleteReason(AdSsaInfo.AD_NOT_COMPLETE_PLAY_REASON_API_REQUEST_ERROR);
    }

    public void setAllAdPlayed(int totalAdCount, int adPlayCount) {
        // An exact count match is required: 3 of 3 gives true, while 2 of 3 gives false.
        if (adPlayCount == totalAdCount) {
            adSsaInfo.setAllAdPlayed(true);
        } else {
            adSsaInfo.setAllAdPlayed(false);
        }
    }

    public void setFirstAdCachePlay(boolean cachePlay) {
        adSsaInfo.setFirstAdCachePlay(cachePlay);

    }

    public void setFirstAdPlayLoadComplete(int type) {
        // Only the first call after init records anything; later calls are ignored until init
        // resets the flag. For example, with flow start 1000, load start 2000 and completion 2300,
        // the load time is 300 and adStartTime is 1300.
        if (!firstAdPlayLoaded) {
            firstAdPlayLoadEndTime = System.currentTimeMillis();
            adSsaInfo.setFirstAdPlayLoadTime((firstAdPlayLoadEndTime - firstAdPlayLoadStartTime));
            adSsaInfo.setAdStartTime((firstAdPlayLoadEndTime - flowStartTime));
            adSsaInfo.setFirstAdMaterialType(type);
            firstAdPlayLoaded = true;
        }
    }

    public void setFirstAdPlayLoadTimeStart() {
        firstAdPlayLoadStartTime = System.currentTimeMillis();
    }

    public void setHasWrapperAd(boolean hasWrapperAd) {
        adSsaInfo.setWrapperAd(hasWrapperAd ? AdSsaInfo.HAS_WRAPPER_AD : AdSsaInfo.NO_WRAPPER_AD);
    }

    public void setMaterialDownLoadError(int materialDownLoadError) {
        adSsaInfo.setMaterialDownLoadError(materialDownLoadError);

    }

    public void setPreAdTime(long preAdTime) {
        // The value is also kept on the manager; a later onAdStop overwrites the record's
        // preAdTime but not preAdTimeValue.
        preAdTimeValue = preAdTime;
        adSsaInfo.setPreAdTime(preAdTime);
    }

    public void setRequestAd() {
        adSsaInfo.setRequestAd(true);
    }

    public void setXKXAdRequestTime(long requestTime) {
        adSsaInfo.setXkxAdRequestTime(requestTime);
    }

    public void stop() {
        // Same as onAdStop: it stamps the stop time and recomputes preAdTime.
        onAdStop();
    }
}
