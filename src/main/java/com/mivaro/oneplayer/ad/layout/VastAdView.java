/*
 * Runs a queue of VAST ads through request, material download, prepare, play, tracking and
 * completion. Network results, player callbacks in playerListener and ticks from a Timer-driven
 * countdown task all post numbered messages to adHandler. adHandler handles them on the Looper of
 * the thread that built the view. It drops stale messages whose arg1 does not match loadCount,
 * checks the current status and then moves the state forward. adInfoHelper holds the ad list and
 * play cursor: message 0 creates it and reset clears it, so most methods return early while it is
 * null. Buffering timeouts from ADBufferingMonitor go through handleAdBlock, which either skips
 * one ad or stops them all.
 */
package com.mivaro.oneplayer.ad.layout;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivaro.oneplayer.ad.IOutAdPlayerListener;
import com.mivaro.oneplayer.ad.IOutInfoProvider;
import com.mivaro.oneplayer.ad.IOutPlayerController;
import com.mivaro.oneplayer.ad.common.AdInfo;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.ad.common.AdUtils;
import com.mivaro.oneplayer.ad.common.CommonAdHttpHelper;
import com.mivaro.oneplayer.ad.common.adblock.ADBlockConfig;
import com.mivaro.oneplayer.ad.common.adblock.ADBufferingMonitor;
import com.mivaro.oneplayer.ad.common.clickrule.ClickMsg;
import com.mivaro.oneplayer.ad.common.countdown.AdCountDownData;
import com.mivaro.oneplayer.ad.common.vast.SendMonitorRequest;
import com.mivaro.oneplayer.ad.common.vast.VastAdInfoHelper;
import com.mivaro.oneplayer.ad.common.vast.model.AdErrorEnum;
import com.mivaro.oneplayer.ad.common.vast.model.AdStatusEnums;
import com.mivaro.oneplayer.ad.common.vast.model.VastAdInfo;
import com.mivaro.oneplayer.ad.offline.StatisticsInfoManager;
import com.mivaro.oneplayer.ad.offline.XmlInfoManager;
import com.mivaro.oneplayer.ad.stats.AdStatsManager;
import com.mivaro.oneplayer.ad.xkx.XKXAdManager;
import com.mivaro.oneplayer.commonutils.Constant;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfoManager;
import com.mivaro.oneplayer.commonutils.localconfig.GlobalConfig;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatisticsManager;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.network.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Subclasses supply the click, creative, error, completion and stop hooks and the loop count. They
 * may override supportsLoadTimeout, which must return true for the buffering monitor to be created
 * at all.
 */
public abstract class VastAdView extends BaseAdView {

    /**
     * Counts single-block skips in a row. A non-single block or a completed ad (message 9) resets
     * it. Once it reaches blockConfig.pieceBlockedCount, every remaining ad is dropped.
     */
    public int consecutiveBlockCount;
    public CommonAdHttpHelper adHttpHelper;
    public VastAdInfoHelper adInfoHelper;
    public ADBlockConfig blockConfig;
    /**
     * setAndStartCountDown creates the timer and its task together and reuses them for later ads.
     * cancelCountDown is the only place in this class that cancels them.
     */
    public Timer countDownTimer;
    public CountDownTimerTask countDownTask;
    /**
     * Incremented once per message 9 that passes the status checks, and passed to setAllAdPlayed
     * when the last loop ends.
     */
    public int playedAdCount;
    /**
     * Shared between the Timer thread in CountDownTimerTask.run and setAndStartCountDown, so a
     * tick never reads fields that are only half reset for a new ad.
     */
    public volatile Lock countDownLock = new ReentrantLock();
    /**
     * Tick interval in milliseconds. For non-video ads each tick adds it to elapsedMillis, so with
     * 200 ms five ticks make one second.
     */
    public static int countDownPeriod = 200;
    /**
     * Loaded from getAdTotalLoop in setAdData and decremented each time moveToNextAd runs out of
     * ads. With 2, the first exhaustion leaves 1 and reloads the list; the second reaches 0 and
     * stops.
     */
    public int remainingLoops = 0;
    /**
     * Ensures that only the first material result of a load (message 2 or 3) prepares the first
     * ad. loadAd clears it again.
     */
    public boolean firstAdLoaded = false;
    /**
     * Stays null unless supportsLoadTimeout is true when setAdData runs, so every use checks for
     * null.
     */
    public ADBufferingMonitor bufferingMonitor;
    /**
     * Set by handleAdBlock together with savedPosition. While it is set, getCurrentAdPosition
     * returns the frozen position for video ads. Message 4 clears it once the next ad is prepared.
     */
    public boolean positionSaved;
    public int savedPosition;
    /**
     * Position in milliseconds that onPrepared seeks to. start fills it from the countdown when it
     * re-prepares a paused video; playVideoAd zeroes it for a fresh ad.
     */
    public int seekPosition = 0;
    /**
     * Counts "start" tracking sends. moveToNextAd clears it through resetStartMonitorCount before
     * reloading for another loop.
     */
    public int startMonitorCount = 0;
    /**
     * Last whole second reported, used to send at most one "progress" event per second. It is also
     * the position passed when fetching tracking URLs.
     */
    public int lastProgress = 0;
    /**
     * Sent as the obj of event 12 when the creative positions 300002 and 300008 finish loading
     * their first material.
     */
    public boolean isCreative = false;
    public XKXAdManager xkxAdManager;
    /**
     * Each callback is turned into an adHandler message stamped with the current loadCount, so the
     * player's thread never changes view state directly.
     */
    public IOutAdPlayerListener playerListener = new IOutAdPlayerListener.SimpleAdPLayerListener() {
        @Override
        public void onCompletion() {
            // The loadCount stamp lets the handler drop a completion that arrives after a newer
            // load has started.
            LogUtils.error("adlog onCompletion");
            // arg2 为 1 表示由播放器回调的播放完成
            adHandler.sendMessage(adHandler.obtainMessage(9, loadCount, 1, null));
        }

        @Override
        public boolean onError(int what, int extra) {
            LogUtils.error("adlog onError: " + what);
            Bundle bundle = new Bundle();
            bundle.putInt("what", what);
            bundle.putInt("extra", extra);
            // what and extra travel in a Bundle so message 10 can pass them on to
            // xkxAdManager.onVideoError.
            adHandler.sendMessage(adHandler.obtainMessage(10, loadCount, 0, bundle));
            // Statistics are wrapped in try so a failure while reporting cannot stop the error
            // from being returned as handled. Lc is 0 with no ad, 1 if its file downloaded and 2
            // otherwise.
            try {
                VastAdInfo ai = adInfoHelper == null ? null : adInfoHelper.getCurrentAd();
                SNStatsPlayParams statsParam = new SNStatsPlayParams();
                statsParam.setStatsAdType(2);
                statsParam.setNet_tp(NetworkUtils.getNetworkState(context));
                statsParam.setCnt(1);
                statsParam.setEt(AdErrorEnum.PLAY_FAIL.val());
                statsParam.setMul(ai != null && ai.currentMediaFile != null ? ai.currentMediaFile.getUrl() : "");
                statsParam.setMtp(ai != null && ai.currentMediaFile != null ? ai.currentMediaFile.getType() : "");
                statsParam.setLc(ai == null ? 0 : (ai.isFileDownSuc ? 1 : 2));
                statsParam.setRsn("what: " + what + ",extra: " + extra);
                AdStatsManager.getInstance(context).sendAdStats(statsParam);
            } catch (Exception e) {
                LogUtils.error("adlog: request third ad fails, message:" + e.getMessage());
            }
            return true;
        }

        @Override
        public boolean onInfo(int what, int extra) {
            LogUtils.info("adlog onInfo what: " + what);
            if (bufferingMonitor != null) {
                // Here 0 starts and 1 ends a buffering span. Other codes are only logged, and the
                // method always returns false.
                if (what == 0) {
                    bufferingMonitor.onBufferingStart();
                } else if (what == 1) {
                    bufferingMonitor.onBufferingEnd();
                }
            }
            return false;
        }

        @Override
        public void onPrepared() {
            LogUtils.error("adlog onPrepared");
            // A prepared callback that arrives when the status is not PREPAREING, for example
            // after a stop, is logged and ignored.
            if (status == AdStatusEnums.PREPAREING) {
                LogUtils.info("adlog: vast ad on prepared");
                // Position 300002 signals monitor readiness here. Message 4 signals it for every
                // position except 300002 and 300008.
                if ("300002".equals(adParam.getAdId())) {
                    if (bufferingMonitor != null) {
                        bufferingMonitor.onPrepared();
                    }
                }
                // Posts the prepared message before seeking. Both run on this thread, so the
                // handler sees PREPAREING even when a seek is needed.
                adHandler.sendMessage(adHandler.obtainMessage(4, loadCount, 0, null));
                // Only a resume that re-prepares (start with startWithPrepare) leaves a positive
                // seekPosition, so playback continues where the countdown had reached.
                if (seekPosition > 0) {
                    playerController.seekTo(seekPosition);
                }
                eventHandler.sendEmptyMessage(12);
            } else {
                LogUtils.info("adlog: vast ad on prepared fails, wrong adstatus: " + status.name());
            }
        }
    };
    /**
     * Built on the constructing thread's Looper. It holds the view only weakly.
     */
    public Handler adHandler = new AdProcessHandler(this);

    public VastAdView(Context context) {
        super(context);
    }

    /**
     * Called by the buffering monitor's timeout listeners. It needs blockConfig and adInfoHelper
     * to be set, because both are read without a null check. Example with pieceBlockedCount 3: the
     * first two single blocks each skip one ad, and the third stops all remaining ads and fires
     * event 6.
     */
    public void handleAdBlock(int errType) {
        positionSaved = true;
        if (status == AdStatusEnums.PREPAREING) {
            // Drops a pending prepared message so the blocked ad is not marked PREPARED and shown
            // after it has been skipped.
            adHandler.removeMessages(4);
        }
        // Freezes the playback position for a playing video so countdown ticks stop moving while
        // the skip happens. Message 4 unfreezes it.
        if (status == AdStatusEnums.PLAYING && adInfoHelper != null) {
            VastAdInfo ad = adInfoHelper.getCurrentAd();
            if (ad != null && ad.playMode == VastAdInfo.PlayMode.VIDEO
                    && status == AdStatusEnums.PLAYING) {
                if (playerController != null) {
                    savedPosition = playerController.getCurrentPosition();
                }
            }
        }

        if (errType == AdErrorEnum.AD_SINGLE_BLOCK.val()) {
            consecutiveBlockCount++;
            if (consecutiveBlockCount >= blockConfig.pieceBlockedCount) {
                LogUtils.error("adlog: VastAD skip all rest AD, number of ADs is "
                        + adInfoHelper.getTotalCount() + ", number of skipped ADs is " + consecutiveBlockCount);
                stopAd(AdErrorEnum.AD_BLOCK_SKIP_ALL.val());
                eventHandler.sendEmptyMessage(6);
                return;
            }
        } else {
            // A total-block or other error starts a new streak, so only back-to-back single blocks
            // add up.
            consecutiveBlockCount = 0;
        }

        // skipCurrentAd reports the error, marks the ad ADFINISH and moves on. Once the cursor is
        // moved, the block is reported to AdSsaInfoManager.
        skipCurrentAd(errType);
        AdSsaInfoManager.getAdSsaInfoManager().onAdBlocked();
    }

    public abstract void onAdClick();

    public abstract void onCreativeReady();

    public abstract void onAdError();

    public abstract void onAdComplete();

    public abstract void onAdStop();

    public abstract int getAdTotalLoop();

    public void resetStartMonitorCount() {
        startMonitorCount = 0;
    }

    /**
     * Runs on the Timer thread on every tick. At 200 ms per tick, five ticks fall in the same
     * second and only the first sends "progress".
     */
    public void onProgressUpdate(int seconds, int totalTime, int trueViewTime) {
        if (lastProgress == seconds) {
            return;
        }
        lastProgress = seconds;
        reportTrackingEvent("progress");
    }


    /**
     * Pauses the task first so a tick already queued returns at once. A cancelled java.util.Timer
     * cannot be reused, so both references are nulled, and setAndStartCountDown then builds a new
     * pair.
     */
    public void cancelCountDown() {
        if (countDownTask != null) {
            countDownTask.pause();
            countDownTask = null;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.purge();
            countDownTimer = null;
        }
    }

    /**
     * Pausing keeps the timer running. Ticks just return early until resumeCountDown clears the
     * flag.
     */
    public void pauseCountDown() {
        if (countDownTask != null) {
            countDownTask.pause();
        }
    }

    /**
     * The helper returns null when no playable ad is left. isCurrentAdError is true only from the
     * error path (message 10).
     */
    public void moveToNextAd(boolean isCurrentAdError) {
        if (adInfoHelper == null) {
            return;
        }
        VastAdInfo ad = adInfoHelper.getAndSeekToNextAvailableAd(isCurrentAdError);
        if (ad == null) {
            // Each exhaustion of the list uses up one loop. At zero the ad block ends; otherwise
            // the same position loads again.
            remainingLoops--;
            if (remainingLoops == 0) {
                setStatus(AdStatusEnums.STOP);
                onAdStop();
                // Recorded so that the next setAdData can compute the time since the last ad with
                // getDurationSinceLastAd.
                AdUtils.setLastAdWatchTime(adParam, context);
                eventHandler.sendEmptyMessage(6);
                cancelCountDown();
                if (bufferingMonitor != null) {
                    bufferingMonitor.resetMonitor();
                }
                AdSsaInfoManager.getAdSsaInfoManager().setAllAdPlayed(adInfoHelper.getTotalCount(), playedAdCount);
            } else {
                // The status goes back to INITED before loadAd because loadAd goes through
                // super.loadAd's status check.
                resetStartMonitorCount();
                setStatus(AdStatusEnums.INITED);
                loadAd();
            }
        } else {
            this.prepare();
        }
    }

    /**
     * Image ads have no player to prepare, so the prepared message is posted at once. The
     * countdown task later ends the image by posting message 9 when elapsed time reaches its
     * duration.
     */
    public void showImageAd(VastAdInfo ad) {
        startBufferingMonitor();
        Message msg = adHandler.obtainMessage(4, loadCount, 0, null);
        adHandler.sendMessage(msg);
    }

    /**
     * The player reports back through playerListener: onPrepared posts message 4 and onCompletion
     * posts message 9.
     */
    public void playVideoAd(VastAdInfo ad) {
        if (adInfoHelper == null) {
            return;
        }

        if (playerController != null) {
            String playUrl = adInfoHelper.getPlayUrl();

            seekPosition = 0;
            playerController.prepare(playUrl, playerListener);

            // The wait for the player counts as buffering until onInfo reports its end or the
            // monitor is told the ad is prepared.
            startBufferingMonitor();

            //总拥塞时长=本地阻塞时长+广告时长
            if (!"300008".equals(adParam.getAdId())
                    && !"300002".equals(adParam.getAdId())) {
                // Example: pieceMaxBlockedTime 10000 ms plus a 15 s ad gives a 25000 ms limit. The
                // long cast makes the multiplication by 1000 happen in long arithmetic.
                setTotalTimeHandler((blockConfig.pieceMaxBlockedTime + (long) ad.duration * 1000));
            }
        }
    }

    /**
     * totalTime and leftTime both start at the time left across all remaining ads. duration,
     * skipOffset and playMode come from the ad itself. When ad is null, the values from the
     * previous ad stay in place.
     */
    public final void updateCountDownTask(VastAdInfo ad) {
        if (countDownTask != null) {
            countDownTask.leftTime = adInfoHelper.getLeftAdTime();
            countDownTask.totalTime = adInfoHelper.getLeftAdTime();
            if (ad != null) {
                countDownTask.duration = ad.duration;
                countDownTask.oral = ad.isOral;
                countDownTask.playMode = ad.playMode;
                countDownTask.skipOffset = ad.getSkipOffset();
            }
        }
    }

    public void resumeCountDown() {
        if (countDownTask != null) {
            countDownTask.resume();
        }
    }

    /**
     * Reports the number of empty ad slots in a single statistic, and sends nothing when there are
     * none.
     */
    public final void sendEmptyAdStats() {
        int emptyCount = (adInfoHelper == null ? 0 : adInfoHelper.getEmptyCount());
        if (emptyCount > 0) {
            try {
                SNStatsPlayParams statsParam = new SNStatsPlayParams();
                statsParam.setStatsAdType(2);
                statsParam.setNet_tp(NetworkUtils.getNetworkState(context));
                statsParam.setCnt(emptyCount);
                statsParam.setEt(AdErrorEnum.EMPTY_AD.val());
                AdStatsManager.getInstance(context).sendAdStats(statsParam);
            } catch (Exception e) {
                LogUtils.error("adlog: empty ad error, message:" + e.getMessage());
            }
        }
    }

    /**
     * The tracking URLs depend on the event and, for "progress", on lastProgress. For an offline
     * pre-roll without network they are written to local storage; otherwise they are sent now.
     * Both paths read currentAd.currentMediaFile.
     */
    public void reportTrackingEvent(String event) {
        if (adInfoHelper == null) {
            return;
        }

        List<String> trackingList = adInfoHelper.getCurrentAdTrackingList(event, lastProgress);
        VastAdInfo currentAd = adInfoHelper.getCurrentAd();
        if (currentAd == null) {
            return;
        }
        if (trackingList == null) {
            return;
        }
        // 离线前贴广告，写统计
        if (adParam.isOfflinePreAd() && !NetworkUtils.isNetworkAvailable(context)) {
            LogUtils.debug("adlog: offline pre ad write statistics");
            ArrayList<StatisticsInfoManager.TrackingNode> trackingNodes = new ArrayList<StatisticsInfoManager.TrackingNode>();
            for (int i = 0; i < trackingList.size(); i++) {
                StatisticsInfoManager.TrackingNode tn = new StatisticsInfoManager.TrackingNode();
                tn.setEvent(event);
                tn.setSdkMonitor(currentAd.sdkMonitor);
                tn.setMediaFileUrl(currentAd.currentMediaFile.url);
                tn.setTracking(trackingList.get(i));
                trackingNodes.add(tn);
            }
            StatisticsInfoManager statManager = new StatisticsInfoManager();
            statManager.write(trackingNodes, true);
        } else {
            sendTrackingMonitors(event, trackingList, currentAd);
        }
    }

    /**
     * A "start" event marks the ad and passes its media URL to the monitor request. A "click"
     * event has its touch-down and touch-up points substituted into each URL. Every URL sent is
     * also logged with reportAdUrlStats.
     */
    public void sendTrackingMonitors(String event, List<String> trackingList, VastAdInfo currentAd) {
        if (currentAd == null) {
            return;
        }
        if ("start".equals(event)) {
            startMonitorCount++;
            currentAd.isSendStartMonitor = true;
        }
        boolean isClickLocationMonitor = event.equals("click");
        for (String url : trackingList) {
            if ("start".equals(event)) {
                SendMonitorRequest.sendMonitor(context, url, currentAd.sdkMonitor,
                        isClickLocationMonitor, currentAd.currentMediaFile.url);
            } else {
                if (isClickLocationMonitor) {
                    url = AdUtils.replacePoint(url, touchDownPoint, touchUpPoint);
                }
                SendMonitorRequest.sendMonitor(context, url, currentAd.sdkMonitor,
                        isClickLocationMonitor);
            }
            reportAdUrlStats(event, url, currentAd);
        }
    }

    /**
     * Maps each event name to a short URL type code. Events not listed, such as "progress", leave
     * the type unset.
     */
    public final void reportAdUrlStats(String event, String url, VastAdInfo currentAd) {
        SNStatsPlayParams statsParams = new SNStatsPlayParams();
        statsParams.setStatsAdType(1);
        if ("start".equals(event)) {
            statsParams.setUrl_tp("bg");
        } else if ("firstQuartile".equals(event)) {
            statsParams.setUrl_tp("fq");
        } else if ("midpoint".equals(event)) {
            statsParams.setUrl_tp("md");
        } else if ("thirdQuartile".equals(event)) {
            statsParams.setUrl_tp("td");
        } else if ("complete".equals(event)) {
            statsParams.setUrl_tp("ed");
        } else if ("click".equals(event)) {
            statsParams.setUrl_tp("cl");
        } else if ("clickThrough".equals(event)) {
            statsParams.setUrl_tp("ld");
        }
        statsParams.setUrl(url);
        statsParams.setAci(GlobalConfig.getUuid(context));
        statsParams.setVv(adParam == null ? "" : adParam.getVvid());
        statsParams.setPlf("aph");
        statsParams.setPosId(adParam == null ? "" : adParam.getAdId());
        statsParams.setAid(currentAd != null ? currentAd.getId() : "");
        SNStatisticsManager.getInstance().setAdParams("pp_ad_monitor", statsParams);
    }

    /**
     * Sent from message 4 each time a prepared ad is actually shown.
     */
    public final void reportPreBackgroundStats(VastAdInfo currentAd) {
        SNStatsPlayParams statsParams = new SNStatsPlayParams();
        statsParams.setStatsAdType(3);
        statsParams.setSequence(currentAd == null ? "" : currentAd.getSequence());//广告位标记
        statsParams.setAci(GlobalConfig.getUuid(context));
        statsParams.setVv(adParam == null ? "" : adParam.getVvid());
        statsParams.setPlf("aph");
        statsParams.setPosId(adParam == null ? "" : adParam.getAdId());
        statsParams.setAid(currentAd != null ? currentAd.getId() : "");
        SNStatisticsManager.getInstance().setAdParams("ad_prebg", statsParams);
    }


    /**
     * Resets the monitor before starting a buffering span so block time from the previous ad does
     * not carry over.
     */
    public void startBufferingMonitor() {
        if (bufferingMonitor != null) {
            bufferingMonitor.resetMonitor();
            bufferingMonitor.onBufferingStart();
        }
    }

    /**
     * Requires adInfoHelper to be set, because the log line reads it before the try block. The
     * status is set to ADFINISH before moving on, and the move is done as a non-error move.
     */
    public void skipCurrentAd(int errorType) {
        LogUtils.error("adlog: VastAD skip current AD, errorType: " + errorType
                + ", index of current skipped AD is " + adInfoHelper.getCurrentPlayIdx());
        try {
            VastAdInfo ai = adInfoHelper == null ? null : adInfoHelper.getCurrentAd();
            SNStatsPlayParams statsParam = new SNStatsPlayParams();
            statsParam.setStatsAdType(2);
            statsParam.setNet_tp(NetworkUtils.getNetworkState(context));
            statsParam.setCnt(1);
            statsParam.setEt(errorType);
            statsParam.setMul(ai != null && ai.currentMediaFile != null ? ai.currentMediaFile.getUrl() : "");
            statsParam.setMtp(ai != null && ai.currentMediaFile != null ? ai.currentMediaFile.getType() : "");
            statsParam.setLc(ai == null ? 0 : (ai.isFileDownSuc ? 1 : 2));
            AdStatsManager.getInstance(context).sendAdStats(statsParam);
        } catch (Exception e) {
            LogUtils.error("adlog: skipCurrentAD, message:" + e.getMessage());
        }
        setStatus(AdStatusEnums.ADFINISH);
        moveToNextAd(false);
    }

    @Override
    public boolean dispatchNextClickEvent(boolean isTroushDown, int clickAdScenes) {
        // Scene 4 clicks on a playing ad are consumed, returning true, even when the ad has no
        // click-through. Offline pre-rolls return false so the click is not used.
        if (status == AdStatusEnums.PLAYING && clickAdScenes == 4) {
            VastAdInfo ad = adInfoHelper.getCurrentAd();
            if (ad != null) {
                boolean isTencent = ad.isTencent;
                List<VastAdInfo.InLine.Creative.Linear.ClickThrough> clickThroughs = ad.videoClicks;
                if (clickThroughs != null && !clickThroughs.isEmpty()) {
                    if (adParam != null && adParam.isOfflinePreAd()) {
                        return false;
                    }
                    String url = clickThroughs.get(0).getClickThroughUrl();
                    sendClickMessage(null, url, isTencent);
                    reportAdUrlStats("clickThrough", url, ad);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean pause() {
        LogUtils.info("adlog: pause ad~");
        // super.pause decides whether pausing is allowed and sets the status. The countdown and
        // player are paused only if the status has become PAUSE.
        if (!super.pause()) {
            return false;
        }

        if (adInfoHelper == null) {
            return false;
        }

        if (status == AdStatusEnums.PAUSE) {
            VastAdInfo ad = adInfoHelper.getCurrentAd();
            pauseCountDown();
            if (playerController != null && ad != null
                    && ad.playMode == VastAdInfo.PlayMode.VIDEO) {
                playerController.pause();
            }
        }

        // Resetting the monitor keeps time spent paused from being counted as buffering.
        if (bufferingMonitor != null) {
            bufferingMonitor.resetMonitor();
        }

        return true;
    }

    @Override
    public boolean prepare() {
        if (!super.prepare()) {
            return false;
        }

        if (adInfoHelper == null) {
            return false;
        }

        VastAdInfo ad = adInfoHelper.getCurrentAd();
        if (ad == null) {
            LogUtils.error("adlog: never happen, prepare ad can not to be null");
            return false;
        }
        // Marks when loading of the ad for playback starts, for the first-ad load-time statistics.
        AdSsaInfoManager.getAdSsaInfoManager().setFirstAdPlayLoadTimeStart();

        if (ad.playMode == VastAdInfo.PlayMode.IMAGE) {
            showImageAd(ad);
        } else if (ad.playMode == VastAdInfo.PlayMode.VIDEO) {
            playVideoAd(ad);
        } else {
            Message msg = adHandler.obtainMessage(4, loadCount, 0, null);
            adHandler.sendMessage(msg);
        }

        return true;
    }

    @Override
    public void changeScreenType(int screenType) {
        if (adInfoHelper != null && screenType == Constant.ScreenFitType.VIDEO_SCALE_MODE_FIT) {
            VastAdInfo currentAd = adInfoHelper.getCurrentAd();
            if (xkxAdManager != null) {
                xkxAdManager.onVideoFullScreen(currentAd, getCurrentAdProgress());
            }
        }
    }

    @Override
    public boolean prepareMaterial() {
        // Starts the load timeout here only when preloading. Without preloading, setAdData has
        // already started it.
        if (super.prepareMaterial()) {
            if (adInfoHelper == null) {
                return false;
            }

            LogUtils.info("adlog: start download ad");
            if (supportsLoadTimeout() && preLoad) {
                if (bufferingMonitor != null) {
                    bufferingMonitor.setLoadTimeout();//开始拉取时计算拉取时长
                }
            }
            //准备广告素材
            if (checkAdInfoReady()) {
                downloadFirstAd();//开始下载第一个广告素材
            } else {
                return false;
            }
            return true;
        } else {
            //预加载时发送广告加载完成消息
            if (status == AdStatusEnums.REQUESTED && preLoad) {
                eventHandler.sendEmptyMessage(18);
            }
            return false;
        }
    }

    @Override
    public boolean start(boolean startWithPrepare) {
        LogUtils.info("adlog: resume ad~");
        AdStatusEnums oldStatus = status;

        if (!super.start(startWithPrepare)) {
            return false;
        }

        if (adInfoHelper == null) {
            return false;
        }

        if (oldStatus == AdStatusEnums.PAUSE) {
            VastAdInfo ad = adInfoHelper.getCurrentAd();
            if (playerController != null && ad != null
                    && ad.playMode == VastAdInfo.PlayMode.VIDEO) {
                // With a re-prepare, the countdown's elapsed milliseconds become seekPosition, and
                // onPrepared seeks there once the player is ready. Otherwise the existing player
                // just resumes.
                if (startWithPrepare) {
                    LogUtils.info("adlog: vast ad view resume play");

                    setStatus(AdStatusEnums.PREPAREING);
                    if (countDownTask != null) {
                        seekPosition = countDownTask.elapsedMillis;
                    }
                    String playUrl = adInfoHelper.getPlayUrl();
                    playerController.prepare(playUrl, playerListener);

                    startBufferingMonitor();
                } else {
                    LogUtils.info("adlog: vast ad view resume start");
                    playerController.start();
                }
            }
            resumeCountDown();
        } else if (oldStatus == AdStatusEnums.PREPARED
                || oldStatus == AdStatusEnums.PREPAREING) {
            VastAdInfo ad = adInfoHelper.getCurrentAd();
            if (playerController != null && ad != null
                    && ad.playMode == VastAdInfo.PlayMode.VIDEO) {
                setStatus(AdStatusEnums.PREPAREING);
                String playUrl = adInfoHelper.getPlayUrl();
                playerController.prepare(playUrl, playerListener);
                startBufferingMonitor();
            } else if (oldStatus == AdStatusEnums.PREPARED) {
                showAd();
            }
        }

        return true;
    }

    /**
     * Whole seconds elapsed, for example 7400 ms gives 7. Without a countdown task it is 0.
     */
    public int getCurrentAdProgress() {
        return countDownTask == null ? 0 : countDownTask.getElapsedSeconds();
    }

    @Override
    public boolean loadAd() {
        // firstAdLoaded is cleared so the first material result of this load prepares the first
        // ad. Results come back through adHandler, which was handed to adHttpHelper in setAdData.
        if (super.loadAd()) {
            firstAdLoaded = false;
            if (!"300001".equals(getPositionId())
                    && !"300008".equals(getPositionId())
                    && !"300002".equals(getPositionId())) {
                adHttpHelper.loadVastAdInfos(loadCount);
            } else {
                adHttpHelper.loadVastAdInfos(loadCount);
            }
            return true;
        } else {
            LogUtils.error("adlog:can load vast ad for wrong ad status - " + status.name());
            return false;
        }
    }

    @Override
    public boolean reset() {
        // After this, adHttpHelper is null, so setAdData must run again before loadAd.
        if (super.reset()) {
            adHttpHelper = null;
            adInfoHelper = null;
            countDownTimer = null;
            countDownTask = null;

            remainingLoops = 0;
            firstAdLoaded = false;
            seekPosition = 0;
            startMonitorCount = 0;

            return true;
        }
        return false;
    }

    @Override
    public boolean setAdData(AdParam param, Handler handler,
                             IOutPlayerController playerController, IOutInfoProvider infoProvider) {
        // blockConfig must exist before initBufferingMonitor, which reads its limits. When not
        // preloading, the load timeout starts now; when preloading, prepareMaterial starts it.
        if (super.setAdData(param, handler, playerController, infoProvider)) {
            //上次广告播完后，到下次广告请求的时间
            long wdOfLastAd = AdUtils.getDurationSinceLastAd(param, context);
            param.setWatchTimeSinceLastAd(wdOfLastAd);
            adHttpHelper = new CommonAdHttpHelper(context, param, adHandler);

            // Loop count is fixed at setup; moveToNextAd counts it down.
            remainingLoops = getAdTotalLoop();

            blockConfig = new ADBlockConfig(context);

            if (supportsLoadTimeout()) {
                initBufferingMonitor();
                if (bufferingMonitor != null && !this.preLoad) {
                    bufferingMonitor.setLoadTimeout();
                }
            }

            return true;
        }
        return false;
    }

    public void setAndStartCountDown(VastAdInfo ad) {
        // For every ad after the first, the same task is reset under the lock so a tick cannot run
        // halfway through the update. The first ad schedules a new task with zero delay, so its
        // first tick runs at once.
        if (countDownTimer != null && countDownTask != null) {
            countDownLock.lock();
            try {
                countDownTask.resetState();
                updateCountDownTask(ad);
            } finally {
                countDownLock.unlock();
            }
        } else {
            countDownTimer = new Timer();
            countDownTask = new CountDownTimerTask();
            updateCountDownTask(ad);
            countDownTimer.schedule(countDownTask, 0, countDownPeriod);
        }
    }

    //设置超时
    public void setTotalTimeHandler(long milliseconds) {
        if (bufferingMonitor != null) {
            bufferingMonitor.setOnTotalBlockListener(milliseconds, new ADBufferingMonitor.OnBlockTimeoutListener() {
                @Override
                public void onBlocked() {
                    handleAdBlock(AdErrorEnum.AD_TOTAL_BLOCK.val());
                }
            });
            bufferingMonitor.setTotalTimeout();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        LogUtils.error("adlog : setvisibility: " + visibility + " this: " + this);
    }

    @Override
    public boolean stopAd(int errorType) {
        // The old status is kept because super.stopAd changes it, and the cleanup below depends on
        // what was running.
        AdStatusEnums oldStatus = status;
        if (super.stopAd(errorType)) {
            // An in-flight request is cancelled so its result does not arrive. A message carrying
            // the old loadCount would be dropped in any case.
            if (oldStatus == AdStatusEnums.REQUESTING
                    && adHttpHelper != null) {
                adHttpHelper.stopAdRequest();
            }

            if (oldStatus == AdStatusEnums.PLAYING
                    || oldStatus == AdStatusEnums.PAUSE) {
                if (adInfoHelper != null) {
                    VastAdInfo ad = adInfoHelper.getCurrentAd();
                    if (playerController != null && ad != null
                            && ad.playMode == VastAdInfo.PlayMode.VIDEO) {
                        playerController.pause();
                    }
                }
            }

            if (supportsLoadTimeout()) {
                if (bufferingMonitor != null) {
                    bufferingMonitor.resetMonitor();
                }
            }

            // Message 12 reports the close to xkxAdManager with the current ad and its progress.
            if (adHandler != null) {
                adHandler.sendMessage(adHandler.obtainMessage(12, loadCount, 0, null));
            }

            try {
                VastAdInfo ai = adInfoHelper == null ? null : adInfoHelper.getCurrentAd();
                SNStatsPlayParams statsParam = new SNStatsPlayParams();
                statsParam.setStatsAdType(2);
                statsParam.setNet_tp(NetworkUtils.getNetworkState(context));
                statsParam.setCnt(1);
                statsParam.setEt(errorType);
                statsParam.setMul(ai != null && ai.currentMediaFile != null ? ai.currentMediaFile.getUrl() : "");
                statsParam.setMtp(ai != null && ai.currentMediaFile != null ? ai.currentMediaFile.getType() : "");
                statsParam.setLc(ai == null ? 0 : (ai.isFileDownSuc ? 1 : 2));
                AdStatsManager.getInstance(context).sendAdStats(statsParam);
            } catch (Exception e) {
                LogUtils.error("adlog: skipCurrentAD, message:" + e.getMessage());
            }

            // The countdown is cancelled after the stop statistics, so no more tick messages are
            // posted for the stopped ad.
            cancelCountDown();

            onAdStop();

            return true;
        }
        return false;
    }

    /**
     * Called from the Timer thread. It returns savedPosition while a block has frozen a video, the
     * player position otherwise, and -1 with no ad list.
     */
    private int getCurrentAdPosition() {
        if (adInfoHelper == null) {
            return -1;
        }
        int curPos = -1;
        VastAdInfo ad = adInfoHelper.getCurrentAd();
        if (ad != null && ad.playMode == VastAdInfo.PlayMode.VIDEO
                && this.positionSaved) {
            curPos = savedPosition;
        } else {
            curPos = playerController.getCurrentPosition();
        }

        return curPos;
    }

    /**
     * Only the first ClickThrough is used. Offline pre-rolls do nothing, and the ad's deep link
     * goes along with the URL.
     */
    public void performClickThrough() {
        if (adInfoHelper == null) {
            return;
        }
        VastAdInfo ad = adInfoHelper.getCurrentAd();
        if (ad != null) {
            List<VastAdInfo.InLine.Creative.Linear.ClickThrough> clickThroughs = ad.videoClicks;
            String deepLink = ad.deepLink;
            boolean isTencent = ad.isTencent;
            if (clickThroughs != null && !clickThroughs.isEmpty()) {
                String url = clickThroughs.get(0).getClickThroughUrl();
                if (adParam != null && adParam.isOfflinePreAd()) {
                    return;
                }
                sendClickMessage(deepLink, url, isTencent);
                reportAdUrlStats("clickThrough", url, ad);
            }
        }
    }

    public void sendClickMessage(String deepLink, String url, boolean isTencent) {
        // Touch points are substituted before the URL reaches the event handler as event 13.
        url = AdUtils.replacePoint(url, touchDownPoint, touchUpPoint);
        ClickMsg click = new ClickMsg();
        click.setUrl(url);
        click.setDeepLink(deepLink);
        click.setIsTencent(isTencent);
        Message msg = new Message();
        msg.what = 13;
        msg.obj = click;
        eventHandler.sendMessage(msg);
    }

    /**
     * Picks the first ad that still needs loading. If it can play without downloaded material,
     * message 2 is posted at once. Otherwise its material (and a backup image) is downloaded. If
     * the primary ad is invalid, only the backup is downloaded and a failure message 3 is posted
     * after 5 s. If nothing is valid, message 3 is posted now.
     */
    public final void downloadFirstAd() {
        if (adInfoHelper == null) {
            return;
        }

        // 下载第一个没有被阻塞，或者还没加载的广告
        VastAdInfo firstDownloadAd = adInfoHelper.getAndSeekToFirstDownloadAd();
        if (firstDownloadAd == null) {
            return;
        }

        // 网络可直接播放，告诉上层
        if (adHttpHelper != null && adHttpHelper.canAdPlayWithoutDownloadMaterial(firstDownloadAd)) {
            // Records whether the first ad will play from a local cache or from the network.
            if (AdUtils.hadLocalAdMaterial(context, firstDownloadAd)) {
                AdSsaInfoManager.getAdSsaInfoManager().setFirstAdCachePlay(true);
            } else {
                AdSsaInfoManager.getAdSsaInfoManager().setFirstAdCachePlay(false);
            }
            adInfoHelper.getAndSeekToFirstDownloadAd();
            Message msg = adHandler.obtainMessage(2, loadCount, 0, firstDownloadAd);
            adHandler.sendMessage(msg);
            return;
        }

        //非播放模式，则先下载素材
        AdSsaInfoManager.getAdSsaInfoManager().setFirstAdCachePlay(true);
        AdSsaInfoManager.getAdSsaInfoManager().firstAdMaterialLoadStart();
        if (adInfoHelper.isValidAd(firstDownloadAd)) {
            adHttpHelper.downloadAdMaterial(loadCount, firstDownloadAd, true, true);
            if (adInfoHelper.isValidAd(firstDownloadAd.getBackupAd())) {
                if (firstDownloadAd.getBackupAd().playMode == VastAdInfo.PlayMode.IMAGE) {
                    adHttpHelper.downloadAdMaterial(loadCount, firstDownloadAd.getBackupAd(), false, true);
                }
            }
        } else if (adInfoHelper.isValidAd(firstDownloadAd.getBackupAd())) {
            adHttpHelper.downloadAdMaterial(loadCount, firstDownloadAd.getBackupAd(), false, true);
            // Message 3 is delayed 5 s to give the backup download time; its first-ad handling
            // then decides between online play and skipping.
            Message msg = adHandler.obtainMessage(3, loadCount, 0, firstDownloadAd);
            adHandler.sendMessageDelayed(msg, 5000);
        } else {
            Message msg = adHandler.obtainMessage(3, loadCount, 0, firstDownloadAd);
            adHandler.sendMessage(msg);
        }
    }

    /**
     * A missing ad list stops the ad with UNDEFINED. Handler cases treat a false return as a
     * reason to leave the message unprocessed.
     */
    public final boolean checkAdInfoReady() {
        if (adInfoHelper == null) {
            LogUtils.error("adlog: 不应该走到这里，走到这里，那么说明外部调用有问题");
            stopAd(AdErrorEnum.UNDEFINED.val());
            return false;
        }

        return true;
    }

    /**
     * Called from message 6 at the first quartile, so the next ad's material downloads while the
     * current ad plays. Companion material is downloaded whether or not the ad itself was valid.
     */
    public final void downloadNextAdMaterial() {
        if (adInfoHelper == null) {
            return;
        }
        VastAdInfo nextVaildDownloadAd = adInfoHelper.getAndSeekToNextVaildDownloadAd();
        if (nextVaildDownloadAd == null) {
            return;
        }
        if (adInfoHelper.isValidAd(nextVaildDownloadAd)) {
            adHttpHelper.downloadAdMaterial(loadCount, nextVaildDownloadAd, false, true);
            if (adInfoHelper.isValidAd(nextVaildDownloadAd.getBackupAd())) {
                if (nextVaildDownloadAd.getBackupAd().playMode == VastAdInfo.PlayMode.IMAGE) {
                    adHttpHelper.downloadAdMaterial(loadCount, nextVaildDownloadAd.getBackupAd(), false, true);
                }
            }
        } else if (adInfoHelper.isValidAd(nextVaildDownloadAd.getBackupAd())) {
            adHttpHelper.downloadAdMaterial(loadCount, nextVaildDownloadAd.getBackupAd(), false, true);
        }
        //如果有companion，下载companion素材
        if (nextVaildDownloadAd.hasCompanion()) {
            adHttpHelper.downloadCompanionAdMeterial(nextVaildDownloadAd.getCompanion());
        }
    }

    /**
     * Installs three limits from blockConfig. A single long stall and the total stall time go to
     * handleAdBlock, while too long a load stops the whole ad block.
     */
    public final void initBufferingMonitor() {
        bufferingMonitor = new ADBufferingMonitor();
        bufferingMonitor.setOnSingleBlockListener(blockConfig.pieceAdMaxOnceBlockTime, new ADBufferingMonitor.OnBlockTimeoutListener() {
            @Override
            public void onBlocked() {
                handleAdBlock(AdErrorEnum.AD_SINGLE_BLOCK.val());
            }
        });
        bufferingMonitor.setOnTotalBlockListener(blockConfig.pieceMaxBlockedTime, new ADBufferingMonitor.OnBlockTimeoutListener() {
            @Override
            public void onBlocked() {
                handleAdBlock(AdErrorEnum.AD_TOTAL_BLOCK.val());
            }
        });
        bufferingMonitor.setLoadedTimeBlockListener(blockConfig.maxLoadTime, new ADBufferingMonitor.OnBlockTimeoutListener() {
            @Override
            public void onBlocked() {
                LogUtils.info("adlog: 超过了广告加载的最大时长adBlockConfig.maxLoadTime，关闭广告");
                stopAd(AdErrorEnum.OTHER_USER_CLOSE.val());
                eventHandler.sendEmptyMessage(6);
                AdSsaInfoManager.getAdSsaInfoManager().onAdBlocked();
            }
        });
    }

    /**
     * Returning false leaves bufferingMonitor null, so no stall or load timeout is enforced.
     */
    public boolean supportsLoadTimeout() {
        return false;
    }

    /**
     * Runs on the Timer thread. It posts a countdown update every tick and a tracking message the
     * first time each milestone is reached. The Sent flags keep each milestone to one send until
     * resetState.
     */
    public class CountDownTimerTask extends TimerTask {
        public volatile int leftTime;
        public volatile int totalTime;
        public volatile int duration;
        public volatile int skipOffset;
        public volatile boolean oral;
        public volatile int playMode;
        public volatile boolean paused = false;
        public int elapsedMillis;
        public boolean startSent = false;
        public boolean firstQuartileSent = false;
        public boolean midpointSent = false;
        public boolean thirdQuartileSent = false;
        public boolean completeSent = false;

        private CountDownTimerTask() {
        }

        public int getElapsedSeconds() {
            return elapsedMillis / 1000;
        }

        /**
         * playMode is not cleared here. updateCountDownTask sets it again when it gets a non-null
         * ad.
         */
        public void resetState() {
            paused = false;
            elapsedMillis = 0;
            startSent = false;
            firstQuartileSent = false;
            midpointSent = false;
            thirdQuartileSent = false;
            completeSent = false;
            leftTime = 0;
            totalTime = 0;
            duration = 0;
            oral = false;
            skipOffset = 0;
        }

        public void resume() {
            paused = false;
        }

        public void pause() {
            paused = true;
        }

        @Override
        public void run() {
            // Checked once before taking the lock, to avoid contention while paused, and again
            // inside, because pause may happen while waiting for the lock.
            if (paused) {
                return;
            }
            countDownLock.lock();
            try {
                if (!paused) {
                    // Video time comes from the player in milliseconds. Other modes accumulate one
                    // period per tick.
                    if (playMode == VastAdInfo.PlayMode.VIDEO
                            && playerController != null) {
                        elapsedMillis = getCurrentAdPosition();
                    } else {
                        elapsedMillis += countDownPeriod;
                    }

                    int elapsedSeconds = elapsedMillis / 1000;
                    // When oral is false, leftTime is floored at the time of the ads after this
                    // one. Example: totalTime 45 and duration 15, elapsed 5 s gives 40, but
                    // elapsed 20 s gives 25, which is raised to 30.
                    if (!oral) {
                        leftTime = totalTime - elapsedSeconds;
                        //剩余时间不小于后续广告的总时长
                        if (leftTime <= totalTime - duration) {
                            leftTime = totalTime - duration;
                        }
                    }
                    // Seconds until skipping is allowed. With skipOffset 5, elapsed 3 gives 2, and
                    // from 5 s onward it stays at 0.
                    int trueViewTime = Math.max(skipOffset - elapsedSeconds, 0);

                    AdCountDownData adCountDownData = new AdCountDownData();
                    adCountDownData.setType(0);
                    adCountDownData.setAdTotalTime(totalTime);
                    adCountDownData.setLeftTime(leftTime);
                    adCountDownData.setTrueViewLeftTime(trueViewTime);
                    adCountDownData.setTrueView(adInfoHelper.canShowSkipTime());
                    adCountDownData.setMute(adInfoHelper.isMute());
                    adCountDownData.setAdUi(adInfoHelper.getAdUi());
                    adCountDownData.setPlayMode(adInfoHelper.getPlayMode());
                    adCountDownData.setWebViewType(adInfoHelper.getWebViewType());
                    Message countDownMsg = new Message();
                    countDownMsg.what = 13;
                    countDownMsg.obj = adCountDownData;

                    // Message 13 falls outside the loadCount check, so countdown updates always
                    // reach the handler, which passes them on to eventHandler as event 14.
                    adHandler.sendMessage(countDownMsg);

                    onProgressUpdate(elapsedSeconds, totalTime, skipOffset);

                    // These milestones use exact equality, so each fires only if some tick lands
                    // within that whole second. Example with duration 15: quartiles at 3, 7 and 11
                    // s after integer division.
                    if (elapsedSeconds == 0 && !startSent) {
                        startSent = true;
                        Message msg = adHandler.obtainMessage(5, loadCount, 0, null);
                        adHandler.sendMessage(msg);
                    }

                    if (elapsedSeconds == duration / 4 && !firstQuartileSent) {
                        firstQuartileSent = true;
                        Message msg = adHandler.obtainMessage(
                                6, loadCount, 0, null);
                        adHandler.sendMessage(msg);
                    }

                    if (elapsedSeconds == duration / 2 && !midpointSent) {
                        midpointSent = true;
                        Message msg = adHandler.obtainMessage(7, loadCount, 0, null);
                        adHandler.sendMessage(msg);
                    }

                    if (elapsedSeconds == duration * 3 / 4 && !thirdQuartileSent) {
                        thirdQuartileSent = true;
                        Message msg = adHandler.obtainMessage(
                                8, loadCount, 0, null);
                        adHandler.sendMessage(msg);
                    }

                    // Only image ads complete from the timer. Video completion comes from the
                    // player's onCompletion.
                    if (elapsedSeconds >= duration && playMode == VastAdInfo.PlayMode.IMAGE) {
                        if (!completeSent) {
                            completeSent = true;
                            Message msg = adHandler.obtainMessage(9, loadCount, 0, null);
                            adHandler.sendMessage(msg);
                        }
                    }
                }
            } finally {
                countDownLock.unlock();
            }
        }
    }

    /**
     * Static and holding the view weakly, so queued messages do not keep a discarded view alive.
     */
    public static class AdProcessHandler extends Handler {
        public WeakReference<VastAdView> viewRef;
        public boolean firstQuartileReached = false;

        public AdProcessHandler(VastAdView v) {
            viewRef = new WeakReference<VastAdView>(v);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }

            final VastAdView adView = viewRef.get();

            //旧广告队列，抛弃
            // what 10 is not checked: some error paths send it without loadCount (arg1 0).
            if (msg.arg1 != adView.loadCount && msg.what >= 0 && msg.what <= 9) {
                return;
            }

            int what = msg.what;
            switch (what) {
                // The ad list arrives while REQUESTING. An empty list stops the ad with EMPTY_AD.
                // Otherwise the helper is built and material preparation is posted as message 1,
                // rather than run inline.
                case 0:
                    if (adView.status == AdStatusEnums.REQUESTING) {
                        LogUtils.info("adlog: load vastad info success");
                        ArrayList<VastAdInfo> adInfoList = (ArrayList<VastAdInfo>) msg.obj;
                        if (adInfoList.isEmpty()) {
                            adView.stopAd(AdErrorEnum.EMPTY_AD.val());
                            adView.eventHandler.sendEmptyMessage(6);
                            return;
                        }
                        AdSsaInfoManager.getAdSsaInfoManager().onAdRequestSuccess(adInfoList.size());
                        adView.adInfoHelper = new VastAdInfoHelper(adInfoList, adView.context.getApplicationContext());
                        // 空广告数量>0时上报
                        adView.sendEmptyAdStats();
                        Message prepareMaterialMsg = adView.adHandler.obtainMessage(1, adView.loadCount, 0, null);
                        adView.adHandler.sendMessage(prepareMaterialMsg);
                    }
                    break;

                case 1:
                    if (adView.status == AdStatusEnums.REQUESTING) {
                        adView.prepareMaterial();
                    }
                    break;

                case 2:
                    if (adView.status == AdStatusEnums.IDLE
                            || adView.status == AdStatusEnums.STOP
                            || adView.status == AdStatusEnums.ERROR) {
                        return;
                    }

                    if (!adView.checkAdInfoReady()) {
                        return;
                    }

                    LogUtils.info("adlog: start download ad success");
                    VastAdInfo ad = (VastAdInfo) msg.obj;
                    // Only the first primary ad, the first time its material is ready, moves the
                    // cursor to 0 and starts playback. Later downloads of other ads change nothing
                    // here.
                    if (ad.playIndex == 0 && !ad.isbackup && !adView.firstAdLoaded) {
                        AdSsaInfoManager.getAdSsaInfoManager().firstAdMaterialLoadEndTime();
                        adView.firstAdLoaded = true;
                        adView.adInfoHelper.seekPlayCursor(0);

                        // Creative positions 300002 and 300008 do not prepare here. They signal
                        // creative readiness and report isCreative as event 12.
                        if (!adView.getPositionId().equals("300002") && !adView.getPositionId().equals("300008")) {
                            adView.prepare();
                        } else {
                            adView.onCreativeReady();
                            Message message = new Message();
                            message.what = 12;
                            message.obj = adView.isCreative;
                            adView.eventHandler.sendMessage(message);
                        }
                    }
                    break;

                case 3:
                    if (adView.status == AdStatusEnums.IDLE
                            || adView.status == AdStatusEnums.STOP
                            || adView.status == AdStatusEnums.ERROR) {
                        return;
                    }

                    if (!adView.checkAdInfoReady()) {
                        return;
                    }

                    VastAdInfo adInfo = (VastAdInfo) msg.obj;
                    LogUtils.info("adlog: start download ad fails");
                    // When the first ad's download fails, a non-image ad is played online if the
                    // network allows. Otherwise the cursor moves to the next playable ad, or the
                    // block ends with STOP and event 6.
                    if (adInfo != null && adInfo.playIndex == 0 && !adInfo.isbackup && !adView.firstAdLoaded) {
                        AdSsaInfoManager.getAdSsaInfoManager().firstAdMaterialLoadEndTime();
                        adView.firstAdLoaded = true;
                        if (adInfo.playMode != VastAdInfo.PlayMode.IMAGE
                                && adView.adHttpHelper.canNetworkSupportOnlinePlay()) {
                            AdSsaInfoManager.getAdSsaInfoManager().setFirstAdCachePlay(false);
                            adView.adInfoHelper.seekPlayCursor(0);
                            adView.prepare();
                        } else {
                            AdSsaInfoManager.getAdSsaInfoManager().setAdMaterialDownloadFailAndNotPlayAd();

                            VastAdInfo nextAdInfo = adView.adInfoHelper.getAndSeekToNextAvailableAd(true);
                            if (nextAdInfo == null) {
                                adView.setStatus(AdStatusEnums.STOP);
                                adView.eventHandler.sendEmptyMessage(6);
                            } else {
                                adView.prepare();
                            }
                        }
                    }
                    break;

                case 4:
                    if (!adView.checkAdInfoReady()) {
                        return;
                    }

                    // Only an ad still PREPAREING is marked PREPARED. handleAdBlock also removes
                    // pending copies of this message.
                    if (adView.status != AdStatusEnums.PREPAREING) {
                        return;
                    }

                    LogUtils.info("adlog: ad prepare success");

                    adView.setStatus(AdStatusEnums.PREPARED);

                    AdInfo preparedAdInfo = new AdInfo();
                    preparedAdInfo.setAdIndex(adView.adInfoHelper.getCurrentPlayIdx());
                    preparedAdInfo.setTotalTime(adView.adInfoHelper.getLeftAdTime());
                    preparedAdInfo.setMute(adView.adInfoHelper.isMute());
                    preparedAdInfo.setAdUi(adView.adInfoHelper.getAdUi());
                    /** 如果是互动广告,打上标识位 **/
                    preparedAdInfo.setCreative(msg.arg2 == 1);
                    preparedAdInfo.setPlayMode(adView.adInfoHelper.getPlayMode());
                    preparedAdInfo.setWebViewType(adView.adInfoHelper.getWebViewType());
                    Message requestSucMsg = new Message();
                    requestSucMsg.obj = preparedAdInfo;
                    requestSucMsg.what = 4;
                    adView.eventHandler.sendMessage(requestSucMsg);

                    AdStatusEnums playState = adView.playState;
                    // If the module is PLAYING, the ad is shown and exposure is reported. If it is
                    // PAUSE, it stays PREPARED until start moves it on.
                    if (playState == AdStatusEnums.PLAYING) {
                        adView.showAd();
                        VastAdInfo currentAd = adView.adInfoHelper.getCurrentAd();
                        if (adView.xkxAdManager != null) {
                            adView.xkxAdManager.onAdExposure(currentAd, adView);
                        }
                        String vvid = adView.adParam == null ? "" : adView.adParam.getVvid(); //广告vvid
                        String posId = adView.adParam == null ? "" : adView.adParam.getAdId(); //广告位id
                        String aid = currentAd != null ? currentAd.getId() : ""; //广告id

                        AdStatsManager.getInstance(adView.context).init(vvid, posId, aid);
                        adView.reportPreBackgroundStats(currentAd);
                    } else if (playState == AdStatusEnums.PAUSE) {
                        LogUtils.info("adlog: ad module has been paused, waiting for resume ");
                    }
                    // Clears the position frozen by handleAdBlock so ticks read the player again.
                    adView.positionSaved = false;
                    boolean needReportVstadEvent = !"300008".equals(adView.adParam.getAdId())
                            && !"300002".equals(adView.adParam.getAdId());
                    if (needReportVstadEvent) {
                        if (adView.bufferingMonitor != null) {
                            adView.bufferingMonitor.onPrepared();
                        }
                    }
                    break;

                case 5:
                    // Tracking messages 5 to 9 and click 11 are ignored unless the ad is playing
                    // or paused.
                    if (adView.status != AdStatusEnums.PLAYING
                            && adView.status != AdStatusEnums.PAUSE) {
                        return;
                    }
                    if (!adView.checkAdInfoReady()) {
                        return;
                    }
                    LogUtils.info("adlog: ad onstart");
                    VastAdInfo currentAd = adView.adInfoHelper.getCurrentAd();
                    if (currentAd != null) {
                        AdSsaInfoManager.getAdSsaInfoManager().setFirstAdPlayLoadComplete(currentAd.playMode);
                        if (adView.xkxAdManager != null) {
                            adView.xkxAdManager.onVideoStart(currentAd);
                        }
                    }
                    adView.reportTrackingEvent("start");
                    break;

                case 6:
                    if (adView.status != AdStatusEnums.PLAYING
                            && adView.status != AdStatusEnums.PAUSE) {
                        return;
                    }
                    if (!adView.checkAdInfoReady()) {
                        return;
                    }
                    LogUtils.info("adlog: ad onfirstquart");
                    adView.reportTrackingEvent("firstQuartile");
                    //下载下一个广告素材
                    adView.downloadNextAdMaterial();
                    firstQuartileReached = true;
                    break;

                case 7:
                    if (adView.status != AdStatusEnums.PLAYING
                            && adView.status != AdStatusEnums.PAUSE) {
                        return;
                    }
                    if (!adView.checkAdInfoReady()) {
                        return;
                    }
                    LogUtils.info("adlog: ad onmid");
                    adView.reportTrackingEvent("midpoint");
                    break;

                case 8:
                    if (adView.status != AdStatusEnums.PLAYING
                            && adView.status != AdStatusEnums.PAUSE) {
                        return;
                    }
                    if (!adView.checkAdInfoReady()) {
                        return;
                    }
                    LogUtils.info("adlog: ad onthirdquart");
                    adView.reportTrackingEvent("thirdQuartile");
                    // Event 17 tells the event handler that the last ad has passed its third
                    // quartile.
                    if (adView.adInfoHelper.isLastAd()) {
                        adView.eventHandler.sendEmptyMessage(17);
                    }
                    break;

                case 9:
                    if (adView.status != AdStatusEnums.PLAYING
                            && adView.status != AdStatusEnums.PAUSE) {
                        return;
                    }
                    if (!adView.checkAdInfoReady()) {
                        return;
                    }
                    // Counted before the image check, so a player completion for an image ad is
                    // counted here even though it is not acted on.
                    adView.playedAdCount++;
                    // 播放器的完成回调不处理图片广告，图片广告由计时器结束
                    if (msg.arg2 == 1
                            && adView.adInfoHelper.getCurrentAd() != null
                            && adView.adInfoHelper.getCurrentAd().playMode == VastAdInfo.PlayMode.IMAGE) {
                        return;
                    }
                    LogUtils.info("adlog: ad one ad finish");
                    if (adView.countDownTask != null) {
                        adView.countDownTask.pause();
                    }

                    // The countdown is paused before the cursor moves. moveToNextAd's prepare then
                    // resets it through setAndStartCountDown for the next ad.
                    adView.onAdComplete();
                    adView.reportTrackingEvent("complete");
                    adView.setStatus(AdStatusEnums.ADFINISH);

                    VastAdInfo currentAdInfo = adView.adInfoHelper.getCurrentAd();
                    // After the first primary ad ends, its material is requested again with the
                    // second flag false.
                    if (currentAdInfo != null && currentAdInfo.playIndex == 0 && !currentAdInfo.isbackup) {
                        adView.adHttpHelper.downloadAdMaterial(adView.loadCount, currentAdInfo, true, false);
                    }
                    adView.moveToNextAd(false);

                    // For offline pre-rolls, the stored ad file is deleted once no ads are left to
                    // play.
                    if (adView.adParam.isOfflinePreAd()) {
                        int leftCount = adView.adInfoHelper.getleftAdCount();
                        LogUtils.debug("adlog: isOfflinePreAd leftCount: " + leftCount);
                        if (leftCount <= 0) {
                            XmlInfoManager xmlInfoManager = new XmlInfoManager();
                            xmlInfoManager.delete(adView.context, adView.adParam.fileName, true);
                        }
                    }
                    adView.consecutiveBlockCount = 0;

                    if (adView.xkxAdManager != null) {
                        adView.xkxAdManager.onVideoComplete(currentAdInfo);
                    }
                    break;

                case 10:
                    //只有正在准备、正常播放阶段，才能接收Error
                    if (adView.status != AdStatusEnums.PREPAREING
                            && adView.status != AdStatusEnums.PREPARED
                            && adView.status != AdStatusEnums.PLAYING
                            && adView.status != AdStatusEnums.PAUSE) {
                        return;
                    }
                    if (!adView.checkAdInfoReady()) {
                        return;
                    }

                    LogUtils.info("adlog: ad one ad error");

                    if (adView.countDownTask != null) {
                        adView.countDownTask.pause();
                    }

                    adView.onAdError();
                    adView.setStatus(AdStatusEnums.ADERROR);

                    VastAdInfo currentAdInfoOneAdErr = adView.adInfoHelper.getCurrentAd();
                    if (currentAdInfoOneAdErr != null && currentAdInfoOneAdErr.playIndex == 0 && !currentAdInfoOneAdErr.isbackup) {
                        adView.adHttpHelper.downloadAdMaterial(adView.loadCount, currentAdInfoOneAdErr, true, false);
                    }
                    // Passes true so the helper knows this ad failed when it picks the next one.
                    adView.moveToNextAd(true);

                    if (adView.xkxAdManager != null) {
                        Bundle extra = (Bundle) msg.obj;
                        int errorWhat = extra == null ? 0 : extra.getInt("what");
                        int errorExtra = extra == null ? 0 : extra.getInt("extra");
                        adView.xkxAdManager.onVideoError(currentAdInfoOneAdErr, errorWhat, errorExtra);
                    }
                    break;

                case 11:
                    if (adView.status != AdStatusEnums.PLAYING
                            && adView.status != AdStatusEnums.PAUSE) {
                        return;
                    }
                    if (!adView.checkAdInfoReady()) {
                        return;
                    }
                    LogUtils.info("adlog: ad clicked");
                    // 点击监测上报
                    adView.reportTrackingEvent("click");
                    VastAdInfo currentAdInfoClick = adView.adInfoHelper.getCurrentAd();
                    // XKX ads let xkxAdManager handle the click; others use the subclass's
                    // onAdClick hook. The click tracking is sent in both cases.
                    if (adView.xkxAdManager != null && currentAdInfoClick != null && currentAdInfoClick.isXKX) {
                        adView.xkxAdManager.onAdClick(currentAdInfoClick, adView);
                    } else {
                        adView.onAdClick();
                    }
                    break;

                // Messages 13, 14 and 15 are forwarded to eventHandler as 14, 15 and 16, with the
                // obj passed along.
                case 13:
                    Message message = new Message();
                    message.what = 14;
                    message.obj = msg.obj;
                    adView.eventHandler.sendMessage(message);
                    break;

                case 14:
                    Message message1 = new Message();
                    message1.what = 15;
                    message1.obj = msg.obj;
                    adView.eventHandler.sendMessage(message1);
                    break;

                case 15:
                    adView.eventHandler.sendEmptyMessage(16);
                    break;

                case 12:
                    // Sent by stopAd. It reads the helper before any reset can clear it, and does
                    // nothing once the helper is gone.
                    VastAdInfoHelper adInfoHelper = adView.adInfoHelper;
                    if (adInfoHelper == null) {
                        return;
                    }
                    VastAdInfo finishAdInfo = adInfoHelper.getCurrentAd();
                    if (adView.xkxAdManager != null) {
                        adView.xkxAdManager.onVideoClose(finishAdInfo, adView.getCurrentAdProgress());
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
