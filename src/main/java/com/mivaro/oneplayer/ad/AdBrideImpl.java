/*
 * Runs one ad through a CommonAdWrapper that is created on the first valid start and reused after
 * that, passing each lifecycle call on to it. start checks its inputs, then stops whatever the
 * wrapper is doing, resets it, initialises it with the new parameters and loads the ad. Every
 * other method checks for a missing wrapper and passes the call through. So calls made before a
 * successful start do nothing or return a fixed default.
 */
package com.mivaro.oneplayer.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.ad.common.vast.model.AdErrorEnum;
import com.mivaro.oneplayer.ad.layout.CommonAdWrapper;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;
import com.mivaro.oneplayer.utils.log.LogUtils;

public class AdBrideImpl implements IAdBridge {
    public Context context;
    public CommonAdWrapper adWrapper;

    @Override
    public void prepare() {
        if (this.adWrapper != null) {
            this.adWrapper.prepare();
        }
    }

    @Override
    public void start(final Context context, final AdParam adParam, IOutAction outAction, IOutPlayerController outplayer, IOutInfoProvider infoProvider) {
        // The context is stored before the parameters are checked, so it holds the latest value
        // even when this call returns early.
        this.context = context;
        if (context == null || adParam == null || outAction == null) {
            LogUtils.error("adlog ad init params error");
            return;
        }
        // The wrapper is built once and kept across later starts, so its view and state carry over
        // until reset clears them.
        if (this.adWrapper == null) {
            this.adWrapper = new CommonAdWrapper(context);
        }
        // Any ad still running from an earlier start is stopped with the ignore code before reset
        // clears it. Only then are the new parameters applied and the load begun.
        this.adWrapper.stop(AdErrorEnum.VAST_REQ_IGNORE.val());
        this.adWrapper.reset();
        this.adWrapper.init(adParam, outAction, outplayer, infoProvider);
        this.adWrapper.loadAd();
    }

    @Override
    public void changeScreenType(int dir) {
        if (this.adWrapper != null) {
            this.adWrapper.changeScreenType(dir);
        }
    }

    @Override
    public boolean continueAd() {
        if (this.adWrapper != null) {
            return this.adWrapper.continueAd();
        }
        return false;
    }

    @Override
    public void destroy(int errCode) {
        if (this.adWrapper != null) {
            // destroy ends playback first and then removes the wrapper's content, both with the
            // caller's error code.
            this.adWrapper.stop(errCode);
            this.adWrapper.stopAndRemove(errCode);
        }
    }

    @Override
    public AdSsaInfo getAdSsaInfo() {
        if (this.adWrapper == null) {
            return null;
        }
        return adWrapper.getSsaInfo();
    }

    @Override
    public ViewGroup getAdView() {
        if (this.adWrapper == null) {
            return null;
        }
        return adWrapper.getAdView();
    }

    @Override
    public boolean isAdFinish() {
        // With no wrapper this reports true, so callers treat a missing ad as already finished.
        if (this.adWrapper != null) {
            return this.adWrapper.isAdFinish();
        }
        return true;
    }

    @Override
    public boolean isAdPaused() {
        if (this.adWrapper == null) {
            return false;
        }
        return this.adWrapper.isAdPaused();
    }

    @Override
    public boolean isAvailable() {
        if (this.adWrapper != null) {
            return this.adWrapper.isAvailable();
        }
        return false;
    }

    @Override
    public boolean needDispatchNextClickEvent(boolean fromCountDownClick, int viewCoordinateY) {
        if (this.adWrapper == null) {
            return false;
        }
        return this.adWrapper.needDispatchNextClickEvent(fromCountDownClick, viewCoordinateY);
    }

    @Override
    public void pause() {
        if (this.adWrapper != null) {
            this.adWrapper.pause();
        }
    }

    @Override
    public void resume() {
        if (this.adWrapper != null) {
            this.adWrapper.resume();
        }
    }

    @Override
    public void skipAd() {
        if (this.adWrapper != null) {
            this.adWrapper.skipAd();
        }
    }

    @Override
    public void stop(int errCode) {
        if (this.adWrapper != null) {
            this.adWrapper.stop(errCode);
        }
    }
}
