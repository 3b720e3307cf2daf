/*
 * End-roll ad view that keeps pre-roll behaviour but, once its creative is ready, only tells any
 * buffering monitor it is prepared.
 */
package com.mivaro.oneplayer.ad.layout;

import android.content.Context;

/**
 * 片尾广告
 *
 * @see PreRollVastAdView
 */
public class EndRollVastAdView extends PreRollVastAdView {

    public EndRollVastAdView(Context context) {
        super(context);
    }

    /**
     * 通知缓冲监控已准备好
     */
    @Override
    public void onCreativeReady() {
        if (bufferingMonitor != null) {
            bufferingMonitor.onPrepared();
        }
    }
}
