package com.mivaro.oneplayer.ad.xkx;

import android.content.Context;
import com.mivaro.oneplayer.ad.common.vast.SendMonitorRequest;
import com.mivaro.oneplayer.ad.common.vast.model.VastAdInfo;
import com.mivaro.oneplayer.ad.layout.VastAdView;

/**
 * Reports the playback of XKX adverts: each event sends the advert's VAST tracking addresses of
 * the same event name ("start", "complete", "close", "fullscreen", "error", "click",
 * "impression").
 */
public class XKXAdManager {
    private final Context context;

    public XKXAdManager(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    private void track(VastAdInfo ad, String event) {
        if (ad == null || context == null) {
            return;
        }
        for (VastAdInfo.InLine.Creative.Linear.TrackingEvent t : ad.trackingEvents) {
            if (event.equals(t.event) && t.tracking != null) {
                SendMonitorRequest.sendMonitor(context, t.tracking, false);
            }
        }
    }

    public void onAdExposure(VastAdInfo ad, VastAdView view) {
        if (ad != null && context != null) {
            for (String url : ad.impressions) {
                SendMonitorRequest.sendMonitor(context, url, false);
            }
        }
    }

    public void onAdClick(VastAdInfo ad, VastAdView view) {
        if (ad != null && context != null) {
            for (VastAdInfo.InLine.Creative.Linear.ClickTracking c : ad.clickTrackings) {
                SendMonitorRequest.sendMonitor(context, c.clickTrackingUrl, false);
            }
        }
    }

    public void onVideoStart(VastAdInfo ad) {
        track(ad, "start");
    }

    public void onVideoComplete(VastAdInfo ad) {
        track(ad, "complete");
    }

    public void onVideoClose(VastAdInfo ad, int progress) {
        track(ad, "close");
    }

    public void onVideoFullScreen(VastAdInfo ad, int progress) {
        track(ad, "fullscreen");
    }

    public void onVideoError(VastAdInfo ad, int what, int extra) {
        track(ad, "error");
    }
}
