/*
 * Controls the pre-roll ad, type 1. stop records whether the stop hint was a carrier switch, and
 * start clears that record. onStop notifies the callbacks and then, unless the flow is paused,
 * stopped for a non-carrier reason or destroyed, either tears down only the player and view for a
 * carrier stop or ends the ad for any other stop. continueAd pauses the ad again while the flow is
 * paused, and getAdSsaInfo adds an app flag to the base info.
 */
package com.mivaro.oneplayer.control.control.own.ad;

import com.mivaro.oneplayer.ad.AdBrideImpl;
import com.mivaro.oneplayer.ad.IAdBridge;
import com.mivaro.oneplayer.ad.IOutInfoProvider;
import com.mivaro.oneplayer.ad.IOutPlayerController;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.ad.common.vast.model.AdErrorEnum;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;
import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import com.mivaro.oneplayer.commonutils.playerapi.AbsBasePlayerController;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.flow.FlowManage;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.util.List;

public class PreAdControlImpl extends AbsAdControlImpl<IAdBridge> implements IPreAdControl {

    public PreAdControlImpl(ControlCore core, IOutInfoProvider provider) {
        super(core, provider);
    }

    /**
     * stop sets this from its hint and start clears it, and onStop reads it to choose between a
     * partial teardown and ending the ad.
     */
    public boolean carrierSwitchStop = false;

    @Override
    public int getAdType() {
        return 1;
    }

    @Override
    public IAdBridge createBridge() {
        return new AdBrideImpl();
    }

    @Override
    public void changeScreenType(int screenType) {
        if (adBridge != null) {
            adBridge.changeScreenType(screenType);
        }
    }

    @Override
    public boolean continueAd() {
        if (adBridge != null) {
            LogUtils.error("control continueAd");
            boolean b = adBridge.continueAd();
            //当前流程处于暂停时，广告继续后立即暂停
            if (core.getFlowManage().isCurrentPause()) {
                adBridge.pause();
            }
            return b;
        }
        return false;
    }

    @Override
    public IOutPlayerController createPlayerController(AdPlayerController.OutCallback callback) {
        // The ad player goes into the core's main container, and null is returned when there is no
        // core or no container.
        if (core != null && core.getContainer() != null) {
            return new AdPlayerController("前贴广告", core.getContainer(), core, callback);
        }
        return null;
    }

    @Override
    public void releasePlayer() {
        if (core == null) {
            return;
        }
        AbsBasePlayerController absBasePlayerController = core.getPreAdPlayerControl();
        if (absBasePlayerController != null) {
            if (core.getContainer() != null) {
                core.getContainer().removeView(absBasePlayerController.getView());
            }
            absBasePlayerController.release();
            core.setPreAdPlayerControl(null);
        }
    }

    @Override
    public List<IAdCallBack> getAdCallBacks() {
        return core == null ? null : core.getPreAdCallBacks();
    }

    @Override
    public AdSsaInfo getAdSsaInfo() {
        AdSsaInfo adSsaInfo = super.getAdSsaInfo();
        if (adSsaInfo != null) {
            // The flag is set only when the base info exists and the app reports the pre-roll as
            // enabled; otherwise the info is returned unchanged.
            if (core.getAppInfoProvider() != null && core.getAppInfoProvider().preAdEnable()) {
                adSsaInfo.setAppTellNoAd(true);
            }
        }
        return adSsaInfo;
    }

    @Override
    public void onStop() {
        LogUtils.error("AbsAdControlImpl onStop() " + getAdType());
        if (core == null) {
            return;
        }
        if (getAdCallBacks() != null) {
            // Each callback gets the result of its own getAdSsaInfo call.
            for (IAdCallBack callBack : getAdCallBacks()) {
                callBack.onStop(getAdSsaInfo());
            }
        }
        FlowManage flowManage = core.getFlowManage();
        // In these three flow states the callbacks are notified but nothing is torn down.
        if (flowManage.isCurrentPause() || flowManage.isCurrentNotCarrierStop() || flowManage.isCurrentDestroy()) {

        } else {
            // After a carrier stop only the player and view are removed, and the ad itself is not
            // ended.
            if (carrierSwitchStop) {//是否为运营商拦截引发播放失败
                // 暂不销毁AD 切网后可以继续播放广告 结束时销毁 没有起播时
                releasePlayer();
                removeAdView();
            } else {
                endAd();
            }
        }

    }

    @Override
    public void start(AdParam adParam, AdListener listener) {
        // The flag is cleared before the base start, so a carrier stop from an earlier run cannot
        // change how this run's onStop behaves.
        carrierSwitchStop = false;
        super.start(adParam, listener);
    }

    @Override
    public void stop(int hint) {
        // Only the carrier-switch error value sets the flag, and any other hint clears it before
        // the base stop runs.
        carrierSwitchStop = hint == AdErrorEnum.SWITCH_CARRIER.val();
        super.stop(hint);
    }
}
