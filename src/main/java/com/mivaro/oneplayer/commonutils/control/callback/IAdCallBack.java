package com.mivaro.oneplayer.commonutils.control.callback;

import com.mivaro.oneplayer.commonutils.adconstants.VastMidRollAdPolicy;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;
import com.mivaro.oneplayer.commonutils.control.model.AdCountDownData;
import com.mivaro.oneplayer.commonutils.control.model.AdStatsEvent;
import com.mivaro.oneplayer.commonutils.control.model.ClickMsg;
import com.mivaro.oneplayer.commonutils.control.model.OutAdInfo;

/** Advert events of one slot inside the SDK (player state, count-down, clicks, statistics). */
public interface IAdCallBack {
    void onAdPlayerError(int what, int extra);

    void onAdPlayerPrepared(boolean isInterrupt);

    void onAdPlayerStart();

    void onAdPolicy(int adPolicy, VastMidRollAdPolicy vastMidAdPolicy);

    void onAdPrepared(AdSsaInfo adSsaInfo);

    void onClickAd(ClickMsg clickMsg);

    void onCountDown(AdCountDownData adCountDownData);

    void onError();

    void onPreCountDown(AdCountDownData adCountDownData);

    void onShowAdView(OutAdInfo info);

    void onStatsEvent(AdStatsEvent statsEvent);

    void onStop(AdSsaInfo adSsaInfo);

    void preCountDown(boolean countDownStatus);
}
