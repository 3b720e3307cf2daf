/*
 * Shows a pre-roll VAST ad as either a full image or a video played through the player controller,
 * adding view, click and audio-mute handling to the VastAdView base. Each lifecycle override
 * (reset, setAdData, showAd, stopAd) calls the superclass first and goes on only when it returns
 * true. showAd takes the current ad from adInfoHelper, applies the mute setting, then branches on
 * its play mode and reports progress by posting numbered messages to adHandler with loadCount as
 * arg1. resetStartMonitorCount and onAdStop both unmute the music stream, so the mute applied for
 * a video ad is cleared when the ad stops or is reset.
 */
package com.mivaro.oneplayer.ad.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.oneplayer.ad.IOutInfoProvider;
import com.mivaro.oneplayer.ad.IOutPlayerController;
import com.mivaro.oneplayer.ad.R;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.ad.common.AdUtils;
import com.mivaro.oneplayer.ad.common.vast.model.AdErrorEnum;
import com.mivaro.oneplayer.ad.common.vast.model.VastAdInfo;
import com.mivaro.oneplayer.ad.stats.AdStatsManager;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.network.NetworkUtils;

public class PreRollVastAdView extends VastAdView {
    public Context viewContext;
    public ImageView adImageView;
    /**
     * Starts true and is set back to true by reset, onAdStop and resetStartMonitorCount; setAdMute
     * ANDs it with the ad's own flag, so a video is muted only when both are true.
     */
    public boolean muteAudio = true;
    /**
     * Obtained in initView, which the constructor runs, so it is set before any mute call below.
     */
    public AudioManager audioManager;

    public PreRollVastAdView(Context context) {
        super(context);
        this.viewContext = context;
        initView();
    }

    @Override
    public void resetStartMonitorCount() {
        // Hides the view and clears any stream mute left by setAdMute, restoring muteAudio for the
        // next ad.
        setVisibility(View.GONE);
        muteAudio = true;
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }

    @Override
    public int getAdTotalLoop() {
        // A pre-roll creative runs through a single loop.
        return 1;
    }

    @Override
    public void onAdComplete() {

    }

    @Override
    public void onAdError() {

    }

    @Override
    public void onAdClick() {
        if (adInfoHelper == null) {
            return;
        }

        if (!adInfoHelper.adCanClick()) {
            return;
        }

        performClickThrough();
    }

    @Override
    public void onAdStop() {
        // Does the same as resetStartMonitorCount without hiding the view, so stopping a video ad
        // releases the music stream mute it applied.
        muteAudio = true;
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }

    @Override
    public void onCreativeReady() {

    }

    /**
     * Inflates the pre-roll layout into this view, keeps it hidden until an ad is shown, and turns
     * a tap anywhere on the view into message 11 on adHandler, tagged with the current loadCount.
     */
    public final void initView() {
        LayoutInflater mInflater = (LayoutInflater) viewContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.ad_preroll_layout, this);

        this.setVisibility(View.GONE);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        adImageView = (ImageView) findViewById(R.id.image_ad);

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 11: ad click message
                adHandler.sendMessage(adHandler.obtainMessage(11, loadCount, 0, null));
            }
        });
    }

    @Override
    public boolean reset() {
        // muteAudio is restored only when the base reset succeeds; a failed reset leaves the
        // current state untouched.
        boolean result = super.reset();
        if (!result) {
            return false;
        }

        muteAudio = true;
        return true;
    }

    @Override
    public boolean setAdData(AdParam param, Handler processHandler, IOutPlayerController controller, IOutInfoProvider provider) {
        boolean result = super.setAdData(param, processHandler, controller, provider);
        if (!result) {
            return false;
        }

        return true;
    }

    @Override
    public boolean supportsLoadTimeout() {
        // Load timeout is supported only when a block config is present and its block monitor is
        // enabled; with no config the answer is false.
        return (blockConfig != null && blockConfig.enableBlockMonitor);
    }

    private void setAdMute(VastAdInfo ad) {
        // Image ads never touch the audio stream, and a null ad is ignored.
        if (ad == null || ad.playMode != VastAdInfo.PlayMode.VIDEO) {
            return;
        }

        // Example: ad.mute true and muteAudio true keeps the ad muted; ad.mute false stays unmuted
        // whatever muteAudio holds.
        ad.mute = ad.mute && muteAudio;
        LogUtils.info("adlog: set ad mute: " + ad.mute);
        // Clearing the mute first means the second call alone decides the music stream state for
        // this ad.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, ad.mute);
    }

    @Override
    public boolean showAd() {
        // If the base class refuses, nothing is shown and no message is posted here.
        boolean result = super.showAd();
        if (!result) {
            return false;
        }

        // Each failure path below posts message 10 to adHandler before returning false; the two
        // null checks post it without loadCount.
        if (adInfoHelper == null) {
            LogUtils.error("adlog: never happen, show ad can not be null");
            adHandler.sendEmptyMessage(10);
            return false;
        }

        VastAdInfo showAd = adInfoHelper.getCurrentAd();
        if (showAd == null) {
            LogUtils.error("adlog: never happen, show ad can not be null");
            adHandler.sendEmptyMessage(10);
            return false;
        }

        // Mute is applied before the play mode is inspected; setAdMute itself skips non-video ads.
        setAdMute(showAd);

        int playmode = showAd.playMode;

        /**
         * 图贴
         */
        if (playmode == VastAdInfo.PlayMode.IMAGE) {
            String filePath = showAd.localPath;
            // The image is loaded from the locally cached file; a null bitmap means it cannot be
            // shown.
            Bitmap bitmap = AdUtils.getBitmapByLocalPath(viewContext, filePath);

            adImageView.setVisibility(View.VISIBLE);
            // A missing bitmap is reported to ad stats as IMAGE_NOT_DOWNLOAD, with the media URL
            // and type (empty when no media file is set) and lc 1 if the file download succeeded,
            // else 2; a stats failure is only logged, so message 10 is still posted.
            if (bitmap == null) {
                try {
                    SNStatsPlayParams params = new SNStatsPlayParams();
                    params.setStatsAdType(2);
                    params.setNet_tp(NetworkUtils.getNetworkState(viewContext));
                    params.setCnt(1);
                    params.setEt(AdErrorEnum.IMAGE_NOT_DOWNLOAD.val());
                    params.setMul(showAd.currentMediaFile == null ? "" : showAd.currentMediaFile.getUrl());
                    params.setMtp(showAd.currentMediaFile == null ? "" : showAd.currentMediaFile.getType());
                    params.setLc(showAd.isFileDownSuc ? 1 : 2);
                    AdStatsManager.getInstance(viewContext).sendAdStats(params);
                } catch (Exception e) {
                    LogUtils.error("adlog: preroll showad error, message:" + e.getMessage());
                }
                adHandler.sendMessage(adHandler.obtainMessage(10, loadCount, 0, null));
                return false;
            }

            adImageView.setImageBitmap(bitmap);
            adHandler.sendMessage(adHandler.obtainMessage(15, loadCount, 0, null));
        } /**
         * 视贴
         */
        else if (playmode == VastAdInfo.PlayMode.VIDEO) {
            // The video plays in the player, so the image view is hidden before the controller
            // starts; eventHandler and adHandler each receive their own message.
            adImageView.setVisibility(View.GONE);
            playerController.start();
            eventHandler.sendEmptyMessage(10);
            adHandler.sendMessage(adHandler.obtainMessage(15, loadCount, 0, null));
        } else {
            // Any play mode other than image or video is not shown.
            adHandler.sendMessage(adHandler.obtainMessage(10, loadCount, 0, null));
            return false;
        }
        // The countdown starts only after the image or video branch succeeded.
        setAndStartCountDown(showAd);
        return true;
    }

    @Override
    public boolean stopAd(int completeState) {
        boolean result = super.stopAd(completeState);
        if (!result) {
            return false;
        }
        // The view is hidden only when the base class accepted the stop.
        this.setVisibility(View.GONE);
        return true;
    }
}
