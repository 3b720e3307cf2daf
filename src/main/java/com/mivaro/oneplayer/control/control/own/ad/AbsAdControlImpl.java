/*
 * Connects an ad bridge to the player core and turns the bridge's callbacks into host
 * notifications. start builds the bridge only if none exists, then starts it on the UI thread with
 * this object as its action sink and a player controller supplied by the subclass. The bridge
 * reports progress through the IOutAction methods here. Most of these are fanned out to the
 * subclass's callback list, with some models converted through ModelTransformHelper and tagged
 * with getAdType. Lifecycle events (start, end, preload done, last ad) go to the adListener
 * instead. stop, destroy and onStop all release the subclass's player and detach the ad view;
 * adBridge and adListener are the shared state.
 */
package com.mivaro.oneplayer.control.control.own.ad;

import android.content.Context;

import com.mivaro.oneplayer.ad.IAdBridge;
import com.mivaro.oneplayer.ad.IOutAction;
import com.mivaro.oneplayer.ad.IOutInfoProvider;
import com.mivaro.oneplayer.ad.IOutPlayerController;
import com.mivaro.oneplayer.ad.common.AdInfo;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.ad.common.clickrule.ClickMsg;
import com.mivaro.oneplayer.ad.common.countdown.AdCountDownData;
import com.mivaro.oneplayer.commonutils.adconstants.VastMidRollAdPolicy;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;
import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import com.mivaro.oneplayer.commonutils.control.model.AdStatsEvent;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.flow.FlowManage;
import com.mivaro.oneplayer.control.control.own.utils.ModelTransformHelper;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.util.List;

public abstract class AbsAdControlImpl<T extends IAdBridge> implements IAdControl, IOutAction {

    /**
     * Created lazily in start through createBridge and set back to null only by destroy. Every
     * delegating method checks it first, so after destroy they return null or false, or do
     * nothing.
     */
    public T adBridge;

    public ControlCore core;

    public IOutInfoProvider infoProvider;

    /**
     * Replaced on every start and every resume(AdListener), so only the most recent caller gets
     * onAdStart, onAdEnd, preload and last-ad notices.
     */
    public AdListener adListener;

    public AbsAdControlImpl(ControlCore core, IOutInfoProvider infoProvider) {
        this.core = core;
        this.infoProvider = infoProvider;
    }

    /**
     * Order matters here: the listener hears the end first, then the subclass frees its player,
     * and only then is the ad view taken out of the container.
     */
    public void endAd() {
        if (adListener != null) {
            adListener.onAdEnd();
        }
        releasePlayer();
        removeAdView();
    }

    /**
     * The flag named notifyFirstFrame only decides whether bringToFront runs. It stays true when
     * the view already has a parent or no container is available, and is cleared after a fresh
     * addView, which appends the view as the last (topmost) child.
     */
    public void attachAdView() {
        if (adBridge == null || adBridge.getAdView() == null) {
            return;
        }
        boolean notifyFirstFrame = true;
        if (adBridge.getAdView().getParent() == null && core != null && core.getContainer() != null) {
            core.getContainer().addView(adBridge.getAdView());
            notifyFirstFrame = false;
        }
        if (notifyFirstFrame && adBridge.getAdView() != null) {
            adBridge.getAdView().bringToFront();
        }
    }

    @Override
    public void destroy(int errCode) {
        releasePlayer();
        if (adBridge != null) {
            removeAdView();
            adBridge.destroy(errCode);
            adBridge = null;
        }
    }

    /**
     * Does nothing unless core, its container and the bridge are all present, and it never
     * notifies the listener.
     */
    public void removeAdView() {
        if (core != null && core.getContainer() != null && adBridge != null) {
            core.getContainer().removeView(adBridge.getAdView());
        }
    }

    @Override
    public AdSsaInfo getAdSsaInfo() {
        return adBridge != null ? adBridge.getAdSsaInfo() : null;
    }

    @Override
    public boolean isAdFinish() {
        // With no bridge, the ad counts as not finished, not paused and unavailable, and
        // next-button clicks are not dispatched.
        return adBridge != null && adBridge.isAdFinish();
    }

    @Override
    public boolean isAdPaused() {
        return adBridge != null && adBridge.isAdPaused();
    }

    @Override
    public boolean isAvailable() {
        return adBridge != null && adBridge.isAvailable();
    }

    @Override
    public boolean needDispatchNextClickEvent(boolean nextBtnClickType, int nextBtnConfigStatus) {
        return adBridge != null && adBridge.needDispatchNextClickEvent(nextBtnClickType, nextBtnConfigStatus);
    }

    @Override
    public void onAdApiPreLoadComplete() {
        if (adListener != null) {
            adListener.onAdApiPreLoadComplete();
        }
    }

    /**
     * Subclasses may override this entirely (the end-ad control does), which drops both the
     * callback loop and the pause check below.
     */
    @Override
    public void onAdPlayerPrepared(boolean isDirectPlayAd) {
        if (getAdCallBacks() != null) {
            for (IAdCallBack adCallBack : getAdCallBacks()) {
                adCallBack.onAdPlayerPrepared(isDirectPlayAd);
            }
        }
        if (core != null && core.getFlowManage() != null && core.getFlowManage().isCurrentPause()) {
            // 如果在广告播放器准备完成时是暂停状态，则继续暂停广告
            adBridge.pause();
        }
    }

    @Override
    public void onAdPlayerStart() {
        if (getAdCallBacks() != null) {
            for (IAdCallBack adCallBack : getAdCallBacks()) {
                adCallBack.onAdPlayerStart();
            }
        }
    }

    @Override
    public void onAdPolicy(int pos, VastMidRollAdPolicy policy) {
        if (getAdCallBacks() != null) {
            for (IAdCallBack adCallBack : getAdCallBacks()) {
                if (adCallBack != null) adCallBack.onAdPolicy(pos, policy);
            }
        }
    }

    @Override
    public void onAdPrepared() {
        if (getAdCallBacks() != null) {
            for (IAdCallBack adCallBack : getAdCallBacks()) {
                adCallBack.onAdPrepared(getAdSsaInfo());
            }
        }
    }

    @Override
    public void onClickAd(ClickMsg clickMsg) {
        if (getAdCallBacks() != null) {
            for (IAdCallBack adCallBack : getAdCallBacks()) {
                adCallBack.onClickAd(ModelTransformHelper.transformClickMsg(clickMsg, getAdType()));
            }
        }
    }

    @Override
    public void onCountDown(AdCountDownData adCountDownData) {
        if (getAdCallBacks() != null) {
            for (IAdCallBack adCallBack : getAdCallBacks()) {
                adCallBack.onCountDown(ModelTransformHelper.transformAdCountDownData(adCountDownData, getAdType()));
            }
        }
    }

    @Override
    public void onError() {
        if (getAdCallBacks() != null) {
            for (IAdCallBack adCallBack : getAdCallBacks()) {
                adCallBack.onError();
            }
        }
    }

    @Override
    public void onLastAdWillEnd() {
        if (adListener != null) {
            adListener.onLastAdWillEnd();
        }
    }

    @Override
    public void onPreCountDown(AdCountDownData adCountDownData) {
        if (getAdCallBacks() != null) {
            for (IAdCallBack adCallBack : getAdCallBacks()) {
                adCallBack.onPreCountDown(ModelTransformHelper.transformAdCountDownData(adCountDownData, getAdType()));
            }
        }
    }

    @Override
    public void onShowAdView(AdInfo adInfo) {
        if (adListener != null) {
            adListener.onAdStart();
        }
        if (adInfo != null && core != null) {
            adInfo.setCurPos(core.getCurrentPosition());
            adInfo.setDuration(core.getDuration());
        }
        if (getAdCallBacks() != null) {
            for (IAdCallBack adCallBack : getAdCallBacks()) {
                adCallBack.onShowAdView(ModelTransformHelper.transformAdInfo(adInfo));
            }
        }
        attachAdView();
    }

    @Override
    public void onStatsEvent(AdStatsEvent event) {
        if (getAdCallBacks() != null) {
            for (IAdCallBack adCallBack : getAdCallBacks()) {
                adCallBack.onStatsEvent(event);
            }
        }
    }

    @Override
    public void onStop() {
        LogUtils.error("AbsAdControlImpl onStop() " + getAdType());
        if (core == null) {
            return;
        }
        if (getAdCallBacks() != null) {
            for (IAdCallBack adCallBack : getAdCallBacks()) {
                adCallBack.onStop(getAdSsaInfo());
            }
        }
        FlowManage flowManage = core.getFlowManage();
        if (flowManage.isCurrentPause() ||
            flowManage.isCurrentStop() ||
            flowManage.isCurrentDestroy()) {
            return;
        }
        endAd();
    }

    @Override
    public void performClickAd() {
        if (adBridge != null && adBridge.getAdView() != null) {
            adBridge.getAdView().performClick();
        }
    }

    @Override
    public void preCountDown(boolean showTime) {
        if (getAdCallBacks() != null) {
            for (IAdCallBack adCallBack : getAdCallBacks()) {
                adCallBack.preCountDown(showTime);
            }
        }
    }

    @Override
    public void pause() {
        if (adBridge != null) {
            adBridge.pause();
        }
    }

    @Override
    public void resume() {
        if (adBridge != null) {
            adBridge.resume();
        }
    }

    @Override
    public void skipAd() {
        if (adBridge != null) {
            adBridge.skipAd();
        }
    }

    /**
     * Frees the subclass's ad player held by the core. It is called from endAd, destroy and stop,
     * so it can run more than once for one ad and must tolerate an already-released player.
     */
    public abstract void releasePlayer();

    /**
     * May return null; the end-ad subclass does so when the core has no container, and that null
     * is handed to the bridge as is.
     */
    public abstract IOutPlayerController createPlayerController(AdPlayerController.OutCallback callback);

    public abstract T createBridge();

    /**
     * May return null; every loop in this class checks for that before iterating.
     */
    public abstract List<IAdCallBack> getAdCallBacks();

    /**
     * 获取广告类型
     */
    public abstract int getAdType();

    @Override
    public void start(final AdParam param, AdListener adListener) {
        final Context context = core.getContext();
        if (context == null) {
            return;
        }
        this.adListener = adListener;
        if (adBridge == null) {
            adBridge = createBridge();
        }
        core.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (adBridge != null) {
                    adBridge.start(context, param, AbsAdControlImpl.this, createPlayerController(new AdPlayerController.OutCallback() {
                        @Override
                        public void onAdPlayerError(int what, int extra) {
                            if (getAdCallBacks() != null) {
                                for (IAdCallBack adCallBack : getAdCallBacks()) {
                                    if (adCallBack != null) adCallBack.onAdPlayerError(what, extra);
                                }
                            }
                        }
                    }), infoProvider);
                }
            }
        });
    }

    @Override
    public void stop(int errCode) {
        releasePlayer();
        if (adBridge != null) {
            adBridge.stop(errCode);
            onStop();
        }
    }

    @Override
    public void resume(AdListener adListener) {
        this.adListener = adListener;
        resume();
    }
}
