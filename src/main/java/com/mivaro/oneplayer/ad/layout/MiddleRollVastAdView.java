/*
 * Runs a mid-roll ad on top of VastAdView. Before the ad it counts down five seconds of main-video
 * playback, then shows either a locally stored image or a video through the player controller.
 * setAdData installs a player listener whose callbacks post numbered messages to adHandler;
 * onPrepared calls startAd, which does nothing until countDownFinished is set. preCountDown starts
 * the Timer-driven ShowCountDownTimer unless the ad is creative (then the countdown counts as
 * finished at once) or a countdown already ran or is running. countDownFinished and
 * countDownEventSent are shared with that task through the static accessors and cleared in reset.
 * pause and start act on a running countdown before falling back to the base class.
 */
package com.mivaro.oneplayer.ad.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.oneplayer.ad.IOutAdPlayerListener;
import com.mivaro.oneplayer.ad.IOutInfoProvider;
import com.mivaro.oneplayer.ad.IOutPlayerController;
import com.mivaro.oneplayer.ad.R;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.ad.common.AdUtils;
import com.mivaro.oneplayer.ad.common.countdown.AdCountDownData;
import com.mivaro.oneplayer.ad.common.vast.model.AdErrorEnum;
import com.mivaro.oneplayer.ad.common.vast.model.AdStatusEnums;
import com.mivaro.oneplayer.ad.common.vast.model.VastAdInfo;
import com.mivaro.oneplayer.ad.stats.AdStatsManager;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.network.NetworkUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MiddleRollVastAdView extends VastAdView {

    public ImageView adImage;
    public AudioManager audioManager;
    /**
     * Copy of playerController taken in setAdData; resetStartMonitorCount and onAdStop dereference
     * it, so they need a successful setAdData first.
     */
    public IOutPlayerController playerController2;
    /**
     * Assigned in the constructor before initView, which reads it.
     */
    public Context context2;

    /**
     * Sent as arg2 of message 4 in startAd, chosen by isCreative.
     */
    public static final int ORDINARY_MIDROLL = 0;
    public static final int CREATIVE_MIDROLL = 1;

    public static final int PRE_LOAD_AD_TIME = 10 * 1000;
    /**
     * With 100 ms ticks, 50 ticks during which the main video plays finish the countdown.
     */
    public static final int PRE_LOAD_COUNT_TIME = 5 * 1000;

    /**
     * Null until startCountDown and again after cancelCountDown; a fresh task is made for every
     * countdown.
     */
    public ShowCountDownTimer showCountDownTask;
    /**
     * Created lazily and reused; cancelCountDown cancels, purges and nulls it so the next
     * startCountDown builds a new one.
     */
    public Timer timer;
    /**
     * Set when the countdown reaches PRE_LOAD_COUNT_TIME or when the ad is creative; gates startAd
     * and start, and is cleared in reset.
     */
    public boolean countDownFinished;
    /**
     * Becomes true after the first tick, so message 11 goes out once per countdown; cleared again
     * when the countdown ends.
     */
    public boolean countDownEventSent;

    public MiddleRollVastAdView(Context context) {
        super(context);
        context2 = context;
        initView();
    }

    public final void initView() {
        LayoutInflater inflater = (LayoutInflater) context2
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ad_middle_layout, this);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        adImage = (ImageView) findViewById(R.id.image_ad);
        // The listener sits on the whole view, so a tap anywhere on the inflated layout posts
        // message 11 with loadCount as arg1.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adHandler.sendMessage(adHandler.obtainMessage(11, loadCount, 0, null));
            }
        });
    }

    @Override
    public boolean setAdData(AdParam param, Handler handler, IOutPlayerController player
            , IOutInfoProvider info) {
        // The listener is installed only when the base class accepts the data; otherwise false is
        // returned and playerListener stays as it was.
        if (super.setAdData(param, handler, player, info)) {
            playerController2 = playerController;
            this.playerListener = new IOutAdPlayerListener.SimpleAdPLayerListener() {
                @Override
                public void onPrepared() {
                    // Prepared callbacks outside the PREPAREING status are only logged.
                    if (MiddleRollVastAdView.this.status == AdStatusEnums.PREPAREING) {
                        if (bufferingMonitor != null) {
                            bufferingMonitor.onPrepared();
                        }
                        // The buffering monitor is told about the prepare first, but a paused ad
                        // sends no message and is not started.
                        if (playState == AdStatusEnums.PAUSE) {
                            LogUtils.info("adlog midroll ad has been pause");
                            return;
                        }
                        // Message 12 goes out even when startAd does nothing because the countdown
                        // has not finished.
                        adHandler.sendEmptyMessage(12);
                        MiddleRollVastAdView.this.startAd();
                    } else {
                        LogUtils.info("adlog midRoll: vast ad on prepared fails, wrong adstatus: " + MiddleRollVastAdView.this.status.name());
                    }
                }

                @Override
                public void onCompletion() {
                    // Clearing isCreative makes the next ad's style depend on a fresh setCreative
                    // call; message 9 carries loadCount and arg2 1.
                    isCreative = false;
                    adHandler.sendMessage(adHandler.obtainMessage(9, loadCount, 1, null));
                }

                @Override
                public boolean onInfo(int what, int extra) {
                    if (bufferingMonitor != null) {
                        // Only info codes 0 and 1 reach the buffering monitor; returning false
                        // leaves other handling to the player.
                        if (what == 0) {
                            bufferingMonitor.onBufferingStart();
                        } else if (what == 1) {
                            bufferingMonitor.onBufferingEnd();
                        }
                    }
                    return false;
                }

                @Override
                public boolean onError(int what, int extra) {
                    isCreative = false;
                    LogUtils.info("adlog midRoll:ad player vast ad onError");
                    adHandler.sendMessage(adHandler.obtainMessage(10, loadCount, 0));
                    // Returning true marks the error as handled after message 10 is posted.
                    return true;
                }
            };
            return true;
        }
        return false;
    }

    @Override
    public boolean supportsLoadTimeout() {
        // The load timeout applies only when a block config exists and has the monitor enabled.
        return blockConfig != null && blockConfig.enableBlockMonitor;
    }

    @Override
    public boolean showAd() {
        if (!super.showAd()) {
            return false;
        }

        if (adInfoHelper == null) {
            LogUtils.error("adlog midRoll: never happen, show ad can not be null");
            // Unlike the other message 10 posts, this one carries no loadCount.
            adHandler.sendEmptyMessage(10);
            return false;
        }

        adHandler.sendMessage(adHandler.obtainMessage(15, loadCount, 0, null));
        showAdContent();
        return false;
    }

    /**
     * Images are decoded from the ad's local file and shown; videos hide the image and start the
     * player. Each shown path posts message 10 and then starts the base countdown. A missing
     * bitmap or an unknown play mode posts message 10 with loadCount and returns without a
     * countdown. A null current ad is only logged.
     */
    public final void showAdContent() {
        LogUtils.info("adlog midRoll:midRoll showAdContent");
        VastAdInfo adInfo = adInfoHelper.getCurrentAd();
        if (adInfo != null) {
            setAdMute(adInfo);
            if (adInfo.playMode == VastAdInfo.PlayMode.IMAGE) {
                String localPath = adInfo.localPath;
                Bitmap bitmap = AdUtils.getBitmapByLocalPath(context2, localPath);
                if (bitmap != null) {
                    adImage.setVisibility(VISIBLE);
                    adImage.setImageBitmap(bitmap);
                    adHandler.sendEmptyMessage(10);
                } else {
                    // A failure while building or sending the stats record is logged and does not
                    // stop message 10 below.
                    try {
                        SNStatsPlayParams statsPlayParams = new SNStatsPlayParams();
                        statsPlayParams.setStatsAdType(2);
                        statsPlayParams.setNet_tp(NetworkUtils.getNetworkState(context2));
                        statsPlayParams.setCnt(1);
                        statsPlayParams.setEt(AdErrorEnum.IMAGE_NOT_DOWNLOAD.val());
                        statsPlayParams.setMul(adInfo.currentMediaFile == null ? "" : adInfo.currentMediaFile.getUrl());
                        statsPlayParams.setMtp(adInfo.currentMediaFile == null ? "" : adInfo.currentMediaFile.getType());
                        // lc is 1 when the file download succeeded and 2 otherwise.
                        statsPlayParams.setLc(adInfo.isFileDownSuc ? 1 : 2);
                        AdStatsManager.getInstance(context2).sendAdStats(statsPlayParams);
                    } catch (Exception e) {
                        LogUtils.error("adlog: midroll showad error, message:" + e.getMessage());
                    }
                    adHandler.sendMessage(adHandler.obtainMessage(10, loadCount, 0, null));
                    return;
                }
            } else if (adInfo.playMode == VastAdInfo.PlayMode.VIDEO) {
                adImage.setVisibility(GONE);
                playerController.start();
                adHandler.sendEmptyMessage(10);
            } else {
                adHandler.sendMessage(adHandler.obtainMessage(10, loadCount, 0, null));
                return;
            }
            // Reached only after an image was displayed or a video was started.
            setAndStartCountDown(adInfo);
        } else {
            LogUtils.error("adlog midRoll: midRoll never happen, show ad can not be null");
        }
    }

    public void startCountDown() {
        if (timer == null) {
            timer = new Timer();
        }

        // A TimerTask cannot be scheduled twice, so each countdown gets a new task; it runs at
        // once and then every 100 ms.
        showCountDownTask = new ShowCountDownTimer();
        showCountDownTask.elapsedTime = 0;
        showCountDownTask.paused = false;
        timer.schedule(showCountDownTask, 0, 100);
    }

    /**
     * Ticks every 100 ms while the video plays and counts down PRE_LOAD_COUNT_TIME before the mid-roll.
     */
    public class ShowCountDownTimer extends TimerTask {
        /**
         * Milliseconds of main-video playback counted so far.
         */
        public int elapsedTime = 0;
        public boolean paused = false;

        /**
         * Only the enclosing view creates tasks, through startCountDown.
         */
        private ShowCountDownTimer() {
        }

        public boolean isPaused() {
            return paused;
        }

        public void resume() {
            paused = false;
        }

        public void pause() {
            paused = true;
        }

        @Override
        public void run() {
            // This runs on the Timer thread. The paused check and the counting are posted to
            // adHandler, so elapsedTime is only changed there.
            LogUtils.info("adlog midRoll: midRoll showCountDownTimer: " + elapsedTime + infoProvider.videoPlaying());
            // A paused task keeps being scheduled but posts nothing, so elapsedTime freezes until
            // resume.
            if (paused) {
                return;
            }
            if (adHandler == null) {
                return;
            }
            adHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Ticks while the main video is not playing are dropped, so buffering or a
                    // paused video does not shorten the countdown.
                    if (!infoProvider.videoPlaying()) {
                        return;
                    }

                    elapsedTime += 100;

                    if (!getCountDownEventSent(MiddleRollVastAdView.this)) {
                        LogUtils.info("adlog midRoll: midRoll AD_PRE_COUNTDOWN event send");
                        Message msg = new Message();
                        msg.what = 11;
                        // arg1 carries adParam.showCountDown as 1 or 0.
                        msg.arg1 = adParam.showCountDown ? 1 : 0;
                        adHandler.sendMessage(msg);
                    }
                    LogUtils.info("adlog midRoll: midRoll showCountDown: " + adParam.showCountDown);
                    // For example, after 50 playing ticks elapsedTime is 5000 and message 13 goes
                    // out with left time 0; at 1200 ms message 14 goes out with left time 3800.
                    if (elapsedTime >= PRE_LOAD_COUNT_TIME) {
                        AdCountDownData adCountDown = new AdCountDownData();
                        adCountDown.setType(1);
                        adCountDown.setLeftTime(0);
                        adCountDown.setShowCountDown(adParam.showCountDown);
                        Message msg = new Message();
                        msg.what = 13;
                        msg.obj = adCountDown;
                        adHandler.sendMessage(msg);
                        // Resets the state for a later countdown. Marking it finished lets startAd
                        // and start proceed, and cancel stops further runs of this task.
                        elapsedTime = 0;
                        setCountDownFinished(MiddleRollVastAdView.this, true);
                        setCountDownEventSent(MiddleRollVastAdView.this, false);
                        pause();
                        cancel();
                    } else {
                        setCountDownEventSent(MiddleRollVastAdView.this, true);
                        AdCountDownData adCountDown = new AdCountDownData();
                        adCountDown.setType(1);
                        adCountDown.setLeftTime(PRE_LOAD_COUNT_TIME - elapsedTime);
                        adCountDown.setShowCountDown(adParam.showCountDown);
                        Message msg = new Message();
                        msg.what = 14;
                        msg.obj = adCountDown;
                        adHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    @Override
    public void onAdClick() {
        // Click-through happens only when a helper exists and allows clicks.
        if (adInfoHelper != null && adInfoHelper.adCanClick()) {
            performClickThrough();
        }
    }

    private void setAdMute(VastAdInfo adInfo) {
        if (adInfo == null) {
            return;
        }

        // Only video ads change audio: the music stream is unmuted first, then set to the ad's
        // mute flag. Image ads leave audio alone.
        if (adInfo.playMode == VastAdInfo.PlayMode.VIDEO) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, adInfo.mute);
            LogUtils.info("adlog midRoll: set ad mute VOL: " + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    @Override
    public boolean start(boolean replay) {
        if (showCountDownTask != null && showCountDownTask.isPaused()) {
            if (countDownFinished) {
                return super.start(false);
            }
            showCountDownTask.resume();
            return true;
        } else {
            return super.start(false);
        }
    }

    public void startAd() {
        // Before the countdown finishes this does nothing, so onPrepared can arrive early without
        // starting the ad.
        if (countDownFinished) {
            LogUtils.info("adlog midRoll:ad player vast ad on prepared 2");
            adHandler.sendMessage(adHandler.obtainMessage(4, loadCount, isCreative?CREATIVE_MIDROLL:ORDINARY_MIDROLL, null));
            playerController.seekTo(seekPosition);
            VastAdInfo adInfo = adInfoHelper.getCurrentAd();
            if (adInfo != null && bufferingMonitor != null && blockConfig != null) {
                // The timeout is the allowed blocking plus the ad length, minus buffering already
                // seen; e.g. 3000 + 15 s × 1000 − 500 = 17500 ms. The 1000L keeps the product in
                // long.
                long adTotalTime = blockConfig.pieceMaxBlockedTime + adInfo.duration * 1000L - bufferingMonitor.getSingleBufferTime();
                LogUtils.info("adlog midRoll: midRoll + maxBlockedTime: " + blockConfig.pieceMaxBlockedTime + " adTotalTime: " + adTotalTime);
                setTotalTimeHandler(adTotalTime);
            }
        }
    }

    @Override
    public void onCreativeReady() {
        // The ad style is settled before the buffering monitor hears the prepare.
        setCreative();
        if (bufferingMonitor != null) {
            bufferingMonitor.onPrepared();
        }
    }

    public void setCreative() {
        try {
            // Only a middleAdStyle of exactly "1" counts as creative; a null style gives false,
            // and any exception while reading it also falls back to false.
            if ("1".equals(adInfoHelper.getCurrentAd().middleAdStyle)) {
                isCreative = true;
            } else {
                isCreative = false;
            }
        } catch (Exception e) {
            LogUtils.error("adlog midAd: setCreative 错误");
            isCreative = false;
        }
    }

    @Override
    public int getAdTotalLoop() {
        return 1;
    }

    @Override
    public boolean reset() {
        // The flags are cleared only when the base reset succeeds; the countdown task and timer
        // are not touched here.
        if (super.reset()) {
            isCreative = false;
            countDownFinished = false;
            countDownEventSent = false;
            return true;
        }
        return false;
    }

    @Override
    public void onAdComplete() {
        // do nothing
    }

    @Override
    public void onAdError() {
        // do nothing
    }

    @Override
    public boolean pause() {
        // While a countdown is running, pause only freezes it, resets the buffering monitor and
        // returns true without calling the base pause; start undoes this by resuming.
        if (showCountDownTask != null && !showCountDownTask.isPaused()) {
            showCountDownTask.pause();
            if (bufferingMonitor != null) {
                bufferingMonitor.resetMonitor();
            }
            return true;
        }

        return super.pause();
    }

    @Override
    public void resetStartMonitorCount() {
        // Hides the view, stops the ad player and unmutes the music stream that setAdMute may have
        // muted.
        setVisibility(GONE);
        playerController2.stop();
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }

    @Override
    public void onAdStop() {
        // Same stop and unmute as resetStartMonitorCount, but the view stays visible.
        playerController2.stop();
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        LogUtils.info("adlog midRoll: set ad mute:getMode " + audioManager.getMode() + " MUTE: " + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Override
    public boolean stopAd(int error) {
        // The view is hidden only when the base stop succeeds.
        if (super.stopAd(error)) {
            setVisibility(GONE);
            return true;
        }
        return false;
    }

    @Override
    public void cancelCountDown() {
        if (showCountDownTask != null) {
            // Pausing first makes any tick still running post nothing; nulling both lets
            // startCountDown start cleanly later.
            showCountDownTask.pause();
            showCountDownTask.cancel();
            showCountDownTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        super.cancelCountDown();
    }

    public final void onAdContentGone() {
        LogUtils.info("adlog midRoll: goneAdContent");
        startCountDown();
    }

    public void preCountDown() {
        // Needs a current ad; without one nothing happens.
        if (adInfoHelper == null || adInfoHelper.getCurrentAd() == null) {
            return;
        }

        // Creative ads skip the countdown entirely: they are marked finished and any running
        // countdown is cancelled.
        if (isCreative) {
            countDownFinished = true;
            cancelCountDown();
            return;
        }

        // A finished countdown, or one that has already sent its first event, is not started
        // again.
        if (countDownFinished || countDownEventSent) {
            return;
        }

        onAdContentGone();
    }

    /**
     * Used by ShowCountDownTimer; the setters return the value they wrote.
     */
    public static boolean setCountDownFinished(MiddleRollVastAdView midRollVastAdView, boolean finished) {
        midRollVastAdView.countDownFinished = finished;
        return finished;
    }

    public static boolean getCountDownEventSent(MiddleRollVastAdView midRollVastAdView) {
        return midRollVastAdView.countDownEventSent;
    }

    public static boolean setCountDownEventSent(MiddleRollVastAdView midRollVastAdView, boolean sent) {
        midRollVastAdView.countDownEventSent = sent;
        return sent;
    }
}
