package com.mivaro.oneplayer.control.control.own.ad;

import com.mivaro.oneplayer.ad.common.AdInfo;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.ad.common.clickrule.ClickMsg;
import com.mivaro.oneplayer.ad.common.countdown.AdCountDownData;
import com.mivaro.oneplayer.commonutils.adconstants.VastMidRollAdPolicy;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;
import com.mivaro.oneplayer.commonutils.control.model.AdStatsEvent;

/** Control of one advert slot: starts it with a listener, forwards its events and stops it. */
public interface IAdControl {
    void destroy(int errCode);

    AdSsaInfo getAdSsaInfo();

    boolean isAdFinish();

    boolean isAdPaused();

    boolean isAvailable();

    boolean needDispatchNextClickEvent(boolean nextBtnClickType, int nextBtnConfigStatus);

    void onAdApiPreLoadComplete();

    void onAdPlayerPrepared(boolean isDirectPlayAd);

    void onAdPlayerStart();

    void onAdPolicy(int pos, VastMidRollAdPolicy policy);

    void onAdPrepared();

    void onClickAd(ClickMsg clickMsg);

    void onCountDown(AdCountDownData adCountDownData);

    void onError();

    void onLastAdWillEnd();

    void onPreCountDown(AdCountDownData adCountDownData);

    void onShowAdView(AdInfo adInfo);

    void onStatsEvent(AdStatsEvent event);

    void onStop();

    void pause();

    void performClickAd();

    void preCountDown(boolean showTime);

    void resume();

    void resume(AdListener adListener);

    void skipAd();

    void start(AdParam param, AdListener adListener);

    void stop(int errCode);

    /** Listener for the progress of one advert slot (pre, middle, end). */
    interface AdListener {
        void onAdApiPreLoadComplete();

        void onAdEnd();

        void onAdStart();

        void onLastAdWillEnd();
    }

    /** Empty {@link AdListener}; override only what is needed. */
    class SimpleAdListener implements AdListener {
        @Override
        public void onAdApiPreLoadComplete() {
        }

        @Override
        public void onAdEnd() {
        }

        @Override
        public void onAdStart() {
        }

        @Override
        public void onLastAdWillEnd() {
        }
    }
}
