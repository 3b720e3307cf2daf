/*
 * Shows a pause-screen ad, which is supported only as a locally stored image. showAd decodes the
 * image, shows it and starts the base countdown, returning true only on that path. A missing
 * bitmap sends a stats record and posts message 10 with loadCount, and other play modes post the
 * same message. A missing current ad posts message 10 without loadCount. Taps on the image post
 * message 11, and most lifecycle hooks do nothing.
 */
package com.mivaro.oneplayer.ad.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.oneplayer.ad.R;
import com.mivaro.oneplayer.ad.common.AdUtils;
import com.mivaro.oneplayer.ad.common.vast.model.AdErrorEnum;
import com.mivaro.oneplayer.ad.common.vast.model.VastAdInfo;
import com.mivaro.oneplayer.ad.stats.AdStatsManager;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.network.NetworkUtils;

public class PauseVastAdView extends VastAdView {
    public ImageView adImage;

    public PauseVastAdView(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        // Uses context from the base class.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ad_pause_layout, this);
        adImage = (ImageView) findViewById(R.id.image_ad);
        // Only the image takes clicks, not the whole view.
        adImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adHandler.sendMessage(adHandler.obtainMessage(11, loadCount, 0, null));
            }
        });
    }

    @Override
    public boolean showAd() {
        if (!super.showAd()) {
            return false;
        }

        // Assumes adInfoHelper is set once the base showAd succeeds; unlike the mid-roll view, it
        // is not null-checked here.
        VastAdInfo adInfo = adInfoHelper.getCurrentAd();
        if (adInfo != null) {
            // Message 15 goes out before the play mode is checked, so it is sent on failing paths
            // too.
            adHandler.sendMessage(adHandler.obtainMessage(15, loadCount, 0, null));
            if (adInfo.playMode == VastAdInfo.PlayMode.IMAGE) {
                String localPath = adInfo.localPath;
                Bitmap bitmap = AdUtils.getBitmapByLocalPath(context, localPath);
                if (bitmap != null) {
                    adImage.setVisibility(VISIBLE);
                    adImage.setImageBitmap(bitmap);
                    // The countdown starts only after the bitmap is actually displayed.
                    setAndStartCountDown(adInfo);
                    return true;
                }
                // Stats problems are logged and do not stop message 10 from being posted.
                try {
                    SNStatsPlayParams statsPlayParams = new SNStatsPlayParams();
                    statsPlayParams.setStatsAdType(2);
                    statsPlayParams.setNet_tp(NetworkUtils.getNetworkState(context));
                    statsPlayParams.setCnt(1);
                    statsPlayParams.setEt(AdErrorEnum.IMAGE_NOT_DOWNLOAD.val());
                    statsPlayParams.setMul(adInfo.currentMediaFile == null ? "" : adInfo.currentMediaFile.getUrl());
                    statsPlayParams.setMtp(adInfo.currentMediaFile == null ? "" : adInfo.currentMediaFile.getType());
                    // lc is 1 when the file download succeeded and 2 otherwise.
                    statsPlayParams.setLc(adInfo.isFileDownSuc ? 1 : 2);
                    AdStatsManager.getInstance(context).sendAdStats(statsPlayParams);
                } catch (Exception e) {
                    LogUtils.error("adlog: pause showad error, message:" + e.getMessage());
                }
                adHandler.sendMessage(adHandler.obtainMessage(10, loadCount, 0, null));
                return false;
            } else {
                adHandler.sendMessage(adHandler.obtainMessage(10, loadCount, 0, null));
                return false;
            }
        }
        LogUtils.error("adlog: never happen, show ad can not be null");
        // Reached only when there is no current ad; this message carries no loadCount.
        adHandler.sendEmptyMessage(10);
        return false;
    }

    @Override
    public void onAdClick() {
        if (adInfoHelper != null && adInfoHelper.adCanClick()) {
            performClickThrough();
        }
    }

    @Override
    public void onAdComplete() {
        // do nothing
    }

    @Override
    public int getAdTotalLoop() {
        return 20;
    }

    @Override
    public void resetStartMonitorCount() {
        super.resetStartMonitorCount();
    }

    @Override
    public void onCreativeReady() {
        // do nothing
    }

    @Override
    public void onAdError() {
        // do nothing
    }

    @Override
    public void onAdStop() {
        // do nothing
    }
}
