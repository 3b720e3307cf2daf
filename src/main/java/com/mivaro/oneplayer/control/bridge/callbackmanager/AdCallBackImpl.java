package com.mivaro.oneplayer.control.bridge.callbackmanager;

import com.mivaro.oneplayer.commonutils.adconstants.VastMidRollAdPolicy;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;
import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import com.mivaro.oneplayer.commonutils.control.model.AdCountDownData;
import com.mivaro.oneplayer.commonutils.control.model.AdStatsEvent;
import com.mivaro.oneplayer.commonutils.control.model.ClickMsg;
import com.mivaro.oneplayer.commonutils.control.model.OutAdInfo;
import com.mivaro.oneplayer.control.bridge.IAdStatusCallback;
import com.mivaro.oneplayer.control.bridge.adModel.AdClickMsg;
import com.mivaro.oneplayer.control.bridge.adModel.AdCountDownMsg;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Passes the control's advert events of one slot on to the host's {@link IAdStatusCallback}s. */
public class AdCallBackImpl implements IAdCallBack {
    private final List<IAdStatusCallback> outs = new CopyOnWriteArrayList<>();

    public AdCallBackImpl(IAdStatusCallback out) {
        setOutAdCallBack(out);
    }

    public void setOutAdCallBack(IAdStatusCallback out) {
        if (out != null && !outs.contains(out)) {
            outs.add(out);
        }
    }

    /** Removes callback, or all of them when it is null. */
    public void clearCallBack(IAdStatusCallback callback) {
        if (callback == null) {
            outs.clear();
        } else {
            outs.remove(callback);
        }
    }

    private static AdCountDownMsg toMsg(AdCountDownData d) {
        AdCountDownMsg m = new AdCountDownMsg();
        if (d != null) {
            m.adType = d.adType;
            m.adTotalTime = d.adTotalTime;
            m.trueViewLeftTime = d.trueViewLeftTime;
            m.leftTime = d.leftTime;
            m.type = d.type;
            m.showCountDown = d.canShowCountDown;
            m.trueView = d.trueView;
            m.webViewType = d.webViewType;
            m.playMode = d.playMode;
            m.mute = d.mute;
            m.adUi = d.adUi;
        }
        return m;
    }

    @Override
    public void onAdPlayerError(int what, int extra) {
        for (IAdStatusCallback c : outs) {
            c.onAdError(what, extra);
        }
    }

    @Override
    public void onAdPlayerPrepared(boolean isInterrupt) {
    }

    @Override
    public void onAdPlayerStart() {
        for (IAdStatusCallback c : outs) {
            c.onAdStarted();
        }
    }

    @Override
    public void onAdPolicy(int adPolicy, VastMidRollAdPolicy vastMidAdPolicy) {
    }

    @Override
    public void onAdPrepared(AdSsaInfo adSsaInfo) {
        for (IAdStatusCallback c : outs) {
            c.onAdLoading();
        }
    }

    @Override
    public void onClickAd(ClickMsg clickMsg) {
        AdClickMsg m = new AdClickMsg();
        if (clickMsg != null) {
            m.setAdType(clickMsg.getAdType());
            m.setUrl(clickMsg.getUrl());
            m.setDeepLink(clickMsg.getDeepLink());
            m.setIsTencent(clickMsg.isTencent());
        }
        for (IAdStatusCallback c : outs) {
            c.onClickAd(m);
        }
    }

    @Override
    public void onCountDown(AdCountDownData adCountDownData) {
        AdCountDownMsg m = toMsg(adCountDownData);
        for (IAdStatusCallback c : outs) {
            c.onAdCountDown(m);
        }
    }

    @Override
    public void onError() {
        for (IAdStatusCallback c : outs) {
            c.onAdError(-1, 0);
        }
    }

    @Override
    public void onPreCountDown(AdCountDownData adCountDownData) {
        onCountDown(adCountDownData);
    }

    @Override
    public void onShowAdView(OutAdInfo info) {
    }

    @Override
    public void onStatsEvent(AdStatsEvent statsEvent) {
    }

    @Override
    public void onStop(AdSsaInfo adSsaInfo) {
        for (IAdStatusCallback c : outs) {
            c.onAdFinished();
        }
    }

    @Override
    public void preCountDown(boolean countDownStatus) {
    }
}
