/*
 * Keeps the ordered ad list of a VAST ad break and two cursors over it, both starting at -1:
 * currentIndex for the ad being played and downloadIndex for fetching material. Any slot may carry
 * a backup ad, and usingBackup says whether the current slot is being played through its backup.
 * getCurrentAd, and every per-ad getter built on it, reads that flag. The seek methods move the
 * cursors to the next slot whose primary or backup passes isValidAd for downloading or isCanPlay
 * for playback. Other methods derive counts, durations, tracking URLs and the play URL from the
 * list and the cursor.
 */
package com.mivaro.oneplayer.ad.common.vast;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.oneplayer.ad.common.AdUtils;
import com.mivaro.oneplayer.ad.common.vast.model.AdErrorEnum;
import com.mivaro.oneplayer.ad.common.vast.model.VastAdInfo;
import com.mivaro.oneplayer.ad.stats.AdStatsManager;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.network.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* 投放信息助手类
 * */
public class VastAdInfoHelper {
    /**
     * Play cursor; getCurrentAd returns null while it is outside the list, as at the initial -1.
     */
    public int currentIndex = -1;

    /**
     * Download cursor; getAndSeekToNextVaildDownloadAd never leaves it below currentIndex.
     */
    public int downloadIndex = -1;

    /**
     * Filled only in the constructor: null entries are skipped, and a later ad with the same id
     * overwrites an earlier one.
     */
    public Map<String, VastAdInfo> adsById = new HashMap<>();

    /**
     * Held by reference, so later changes the caller makes to the list show up here.
     */
    public ArrayList<VastAdInfo> ads;

    /**
     * True when the current slot is played through its backup; seekPlayCursor does not touch it.
     */
    public boolean usingBackup = false;

    public Context appContext;

    public VastAdInfoHelper(ArrayList<VastAdInfo> ads, Context appContext) {
        this.appContext = appContext == null ? null : appContext.getApplicationContext();

        // A null list becomes an empty one, so the null checks below matter only if the public
        // field is reassigned.
        if (ads == null) {
            this.ads = new ArrayList<>();
        } else {
            this.ads = ads;
            for (VastAdInfo v : ads) {
                if (v != null) {
                    adsById.put(v.getId(), v);
                }
            }
        }
    }

    /***
     * 判断当前广告是否可点击
     * */
    public boolean adCanClick() {
        VastAdInfo vastAdInfo = getCurrentAd();
        if (vastAdInfo == null) {
            return false;
        }
        List<VastAdInfo.InLine.Creative.Linear.ClickThrough> clickThroughInfoList = vastAdInfo.videoClicks;

        // With no click-through entries the ad is clickable only through a deep link; otherwise
        // only the first entry's URL decides.
        if (clickThroughInfoList == null || clickThroughInfoList.isEmpty()) {
            return !TextUtils.isEmpty(vastAdInfo.deepLink);
        }

        return !TextUtils.isEmpty(clickThroughInfoList.get(0).getClickThroughUrl());
    }

    /***
     * 判断当前广告是否能显示跳过时间
     * 跳过时间大于0
     */
    public boolean canShowSkipTime() {
        VastAdInfo vastAdInfo = getCurrentAd();
        if (vastAdInfo == null) {
            return false;
        }


        return vastAdInfo.getSkipOffset() > 0


                ;
    }


    /**
     * 下载索引移到第一条广告并返回该广告
     */
    public VastAdInfo getAndSeekToFirstDownloadAd() {
        if (ads == null) {
            return null;
        }
        // The download cursor is reset to the start even when the list is empty, in which case
        // null is returned.
        downloadIndex = 0;
        if (ads.size() > 0) {
            return ads.get(0);
        } else {
            LogUtils.error("adlog: ad list cannot be empty here");
            return null;
        }
    }

    /***
     * 下载索引移到下一条有效广告并返回该广告
     *
     * */
    public VastAdInfo getAndSeekToNextVaildDownloadAd() {
        if (ads == null) {
            return null;
        }
        // The download cursor is pulled up to the play cursor and then moved past it, so downloads
        // never target an ad already playing or played; with currentIndex 2 and downloadIndex 0,
        // the search starts at 3.
        if (currentIndex > downloadIndex) {
            downloadIndex = currentIndex;
        }
        downloadIndex++;
        while (downloadIndex < ads.size()) {
            VastAdInfo vastAdInfo;
            vastAdInfo = ads.get(downloadIndex);
            if (isValidAd(vastAdInfo)) {
                return vastAdInfo;
            }
            // A slot whose only valid material is its backup still returns the primary, so the
            // caller has to check getBackupAd itself.
            if (vastAdInfo != null && isValidAd(vastAdInfo.getBackupAd())) {
                return vastAdInfo;
            }
            downloadIndex++;
        }
        // When null is returned, downloadIndex is left at ads.size().
        return null;
    }


    /***
     * 获取空的数量
     *
     */
    public int getEmptyCount() {
        if (ads == null) {
            return 0;
        }
        VastAdInfo vastAdInfo;
        int count = 0;
        for (int i = 0; i < ads.size(); i++) {
            vastAdInfo = ads.get(i);
            if (vastAdInfo == null) {    //判空
                count++;
            } else {
                // A slot counts as empty when neither its primary nor its backup has a media URL.
                if (!isValidAd(vastAdInfo) && !isValidAd(vastAdInfo.getBackupAd())) {
                    count++;
                }
            }
        }
        return count;
    }

    /***
     * 跳转播放点到指定的位置
     *
     */
    public void seekPlayCursor(int index) {
        // There is no bounds check and usingBackup is left as is, so getCurrentAd may return the
        // new slot's backup, or null when index is out of range.
        currentIndex = index;
    }


    /***
     * 获取当前广告指定事件的监测地址列表
     *
     */
    public List<String> getCurrentAdTrackingList(String event, int partion) {
        List<String> podTrackingList = new ArrayList<>();
        VastAdInfo currentAdInfo = getCurrentAd();

        if (currentAdInfo == null) {
            return podTrackingList;
        }

        List<VastAdInfo.InLine.Creative.Linear.ClickTracking> clickTrackings = currentAdInfo.clickTrackings;
        // Click events return only click-tracking URLs; tracking events and impressions are not
        // consulted.
        if ("click".equals(event)) {
            if (clickTrackings != null) {
                String clickTrackingUrl;
                for (VastAdInfo.InLine.Creative.Linear.ClickTracking clickTracking : clickTrackings) {
                    clickTrackingUrl = clickTracking.getClickTrackingUrl();
                    if (!TextUtils.isEmpty(clickTrackingUrl)) {
                        podTrackingList.add(clickTrackingUrl);
                    }
                }
            }
            return podTrackingList;
        }


        List<VastAdInfo.InLine.Creative.Linear.TrackingEvent> trackEvents = currentAdInfo.trackingEvents;
        List<String> impressions = currentAdInfo.impressions;

        if (trackEvents != null) {
            int count = trackEvents.size();
            VastAdInfo.InLine.Creative.Linear.TrackingEvent trackingEvent;
            for (int i = 0; i < count; i++) {
                trackingEvent = trackEvents.get(i);
                if (trackingEvent.getEvent().equals(event)) {
                    if (trackingEvent.getEvent().equals("progress")) {
                        // Progress events match on their offset: with partion 50, only progress
                        // entries whose offset is 50 are added, and an offset of 0 never matches.
                        if (trackingEvent.getProgressOffset() > 0 && trackingEvent.getProgressOffset() == partion) {
                            String tracking = trackingEvent.getTracking();
                            if (tracking != null) {
                                podTrackingList.add(tracking);
                            }
                        }
                    } else {
                        String tracking = trackingEvent.getTracking();
                        if (tracking != null) {
                            podTrackingList.add(tracking);
                        }
                    }
                }
            }
        }


        // Impressions are appended after the start tracking URLs, so a start event reports both.
        if ("start".equals(event)) {
            if (impressions != null) {
                podTrackingList.addAll(impressions);
            }
        }

        return podTrackingList;
    }

    /***
     * 判断当前广告是否静音
     *
     */
    public boolean isMute() {
        VastAdInfo vastAdInfo = getCurrentAd();
        if (vastAdInfo != null) {
            return vastAdInfo.mute;
        }
        return false;
    }


    /***
     * 切换到当前广告的备用广告
     *
     */
    public VastAdInfo getAndSeekToCurrentBackupAd() {
        if (usingBackup) {
            return null;
        }
        if (ads == null) {
            return null;
        }
        // The flag is set before the slot is checked, so a second call returns null even when the
        // first found no playable backup, and getCurrentAd now reads the backup.
        usingBackup = true;
        if (currentIndex < 0 || currentIndex >= ads.size() || ads.get(currentIndex) == null) {
            return null;
        }
        VastAdInfo vastAdInfo = ads.get(currentIndex).getBackupAd();
        if (isCanPlay(vastAdInfo)) {
            return vastAdInfo;
        }

        return null;
    }

    /**
     * 计算下一个广告
     *
     * @param needBackup
     */
    public VastAdInfo getAndSeekToNextAvailableAd(boolean needBackup) {
        if (ads == null) {
            return null;
        }
        // Example: with ads [A, B], currentIndex 0 and needBackup true, a playable backup of A is
        // returned and the cursor stays at 0; the next call skips this branch because usingBackup
        // is set, and moves on to B.
        if (needBackup && !usingBackup && currentIndex < ads.size() && currentIndex >= 0) {
            usingBackup = true;
            VastAdInfo vastAdInfo = ads.get(currentIndex);
            if (vastAdInfo != null && isCanPlay(vastAdInfo.getBackupAd()))
                return vastAdInfo.getBackupAd();
        }
        currentIndex++;
        VastAdInfo vastAdInfo;
        while (currentIndex < ads.size()) {
            // Each slot tries its primary with usingBackup false, then its backup with usingBackup
            // true, so getCurrentAd follows whichever one was returned.
            usingBackup = false;
            vastAdInfo = ads.get(currentIndex);
            if (isCanPlay(vastAdInfo)) {
                return vastAdInfo;
            }
            usingBackup = true;
            vastAdInfo = vastAdInfo == null ? null : vastAdInfo.getBackupAd();
            if (isCanPlay(vastAdInfo)) {
                return vastAdInfo;
            }
            currentIndex++;
        }
        // When null is returned, currentIndex equals ads.size(), so getCurrentAd also returns
        // null.
        return null;
    }

    /**
     * Like getPlayMode and getWebViewType, this falls back to a fixed value (HIDEALL, UNKNOW or an
     * empty string) when there is no current ad.
     */
    public @VastAdInfo.AdUIMode
    int getAdUi() {
        VastAdInfo currentAd = getCurrentAd();
        if (currentAd != null) {
            return currentAd.adUi;
        }
        return VastAdInfo.AdUIMode.HIDEALL;
    }

    public VastAdInfo getCurrentAd() {
        if (ads == null || currentIndex < 0 || currentIndex >= ads.size()) {
            return null;
        }
        VastAdInfo vastAdInfo = ads.get(currentIndex);
        if (usingBackup) {
            if (vastAdInfo == null) {
                return null;
            }
            vastAdInfo = vastAdInfo.getBackupAd();
        }
        return vastAdInfo;
    }

    public int getCurrentPlayIdx() {
        return currentIndex;
    }


    /***
     *
     * 广告总数量
     *
     */
    public int getTotalCount() {
        if (ads == null) {
            return 0;
        }
        return ads.size();
    }

    /***
     * 获取剩余广告数量
     *
     *
     */
    public int getleftAdCount() {
        if (ads == null) {
            return 0;
        }
        int leftCount = 0;
        VastAdInfo vastAdInfo;
        int count = ads.size();
        // Counts non-null slots after the cursor without checking whether they can play; with the
        // cursor at -1, every non-null slot counts.
        for (int i = currentIndex + 1; i < count; i++) { //计算当前剩余广告数量
            vastAdInfo = ads.get(i);
            if (vastAdInfo != null) {
                leftCount++;
            }
        }
        return leftCount;
    }

    /***
     * 获取广告列表
     *
     */
    public List<VastAdInfo> getAdList() {
        return ads;
    }

    /**
     * Stricter than isValidAd: besides having a media URL, an image ad must already be downloaded,
     * or a stat is reported, and any ad needs Wi-Fi or local material according to
     * AdUtils.hadLocalAdMaterial.
     */
    public boolean isCanPlay(VastAdInfo vastAdInfo) {
        //非空检测
        if (vastAdInfo == null || vastAdInfo.currentMediaFile == null || TextUtils.isEmpty(vastAdInfo.currentMediaFile.getUrl())) {
            return false;
        }
        //图片是否下载完成的检测
        if (!vastAdInfo.isFileDownSuc && vastAdInfo.playMode == VastAdInfo.PlayMode.IMAGE) {
            //上报图片未下载埋点
            try {
                SNStatsPlayParams snStatsPlayParams = new SNStatsPlayParams();
                snStatsPlayParams.setStatsAdType(2);
                snStatsPlayParams.setNet_tp(NetworkUtils.getNetworkState(appContext));
                snStatsPlayParams.setCnt(1);
                snStatsPlayParams.setEt(AdErrorEnum.IMAGE_NOT_DOWNLOAD.val());
                snStatsPlayParams.setMul(vastAdInfo.currentMediaFile == null ? "" : vastAdInfo.currentMediaFile.getUrl());
                snStatsPlayParams.setMtp(vastAdInfo.currentMediaFile == null ? "" : vastAdInfo.currentMediaFile.getType());
                // Inside this branch isFileDownSuc is false, so Lc is always 2.
                snStatsPlayParams.setLc(vastAdInfo.isFileDownSuc ? 1 : 2);
                AdStatsManager.getInstance(appContext).sendAdStats(snStatsPlayParams);

            } catch (Exception e) {
                //try catch 防crash
                LogUtils.error("adlog: iscanplay error, message:" + e.getMessage());
            }
            return false;
        }
        return NetworkUtils.isWifiNetwork(appContext) || AdUtils.hadLocalAdMaterial(appContext.getApplicationContext(), vastAdInfo);
    }

    /***
     * 判断当前是否为最后一条广告
     *
     */
    public boolean isLastAd() {
        // With an empty list and the cursor at -1 this returns true, since -1 equals 0 - 1.
        return currentIndex == getTotalCount() - 1;
    }


    /***
     * 判断广告是否有可用的素材地址
     *
     */
    public boolean isValidAd(VastAdInfo ad) {
        return ad != null && ad.currentMediaFile != null && !TextUtils.isEmpty(ad.currentMediaFile.getUrl());
    }

    /**
     * 生成地址
     *
     * @param vastInfo
     * @return
     */
    public String genPlayUrl(VastAdInfo vastInfo) {
        if (vastInfo == null) {
            return null;
        }
        if (vastInfo.isFileDownSuc) {
            return "file://" + vastInfo.localPath;
        } else {
            //网络格式
            return vastInfo.currentMediaFile.getUrl();
        }
    }

    /***
     * 获取当前广告url
     *
     */
    public String getPlayUrl() {
        return genPlayUrl(getCurrentAd());
    }

    /***
     * 获取广告总时常
     *
     */

    public int getAdTime() {
        // Sums the durations of all non-null primary ads, ignoring backups and isOral.
        if (ads != null) {
            int times = 0;
            for (int i = 0; i < ads.size(); i++) {
                VastAdInfo vastAdInfo = ads.get(i);
                if (vastAdInfo != null) {
                    times += vastAdInfo.duration;
                }
            }
            return times;
        }
        return 0;
    }


    public int getLeftAdTime() {
        VastAdInfo vastAdInfo = getCurrentAd();
        if (vastAdInfo == null || ads == null) {
            return 0;
        }
        int timer = 0;

        // Example: a current ad of 15, a later isOral ad of 30 and a later ad of 10 give 25; the
        // current ad may be a backup, but the later ones are always primaries.
        if (!vastAdInfo.isOral) {
            timer += vastAdInfo.duration;
        }

        for (int i = currentIndex + 1; i < ads.size(); i++) {
            vastAdInfo = ads.get(i);
            if (vastAdInfo != null && !vastAdInfo.isOral) {
                timer += vastAdInfo.duration;
            }
        }
        return timer;
    }


    /***
     *
     * 获取当前播放模式
     * **/

    public int getPlayMode() {
        VastAdInfo vastAdInfo = getCurrentAd();
        if (vastAdInfo != null) {
            return vastAdInfo.playMode;
        }
        return VastAdInfo.PlayMode.UNKNOW;
    }


    /***
     * 获取覆盖类型
     * ***/
    public String getWebViewType() {
        VastAdInfo vastAdInfo = getCurrentAd();
        if (vastAdInfo != null) {
            return vastAdInfo.webViewType;
        }
        return "";
    }


}
