package com.mivaro.oneplayer.ad;

import com.mivaro.oneplayer.ad.common.AdInfo;
import com.mivaro.oneplayer.ad.common.clickrule.ClickMsg;
import com.mivaro.oneplayer.ad.common.countdown.AdCountDownData;
import com.mivaro.oneplayer.commonutils.adconstants.VastMidRollAdPolicy;
import com.mivaro.oneplayer.commonutils.control.model.AdStatsEvent;

/**
 * What an ad view tells the player about the ad it shows: preparation, start, count-downs,
 * clicks, statistics and its end.
 */
public interface IOutAction {
    void onAdApiPreLoadComplete();

    void onAdPrepared();

    void onAdPlayerPrepared(boolean standAlone);

    void onAdPlayerStart();

    void onAdPolicy(int type, VastMidRollAdPolicy policy);

    void onShowAdView(AdInfo adInfo);

    void onCountDown(AdCountDownData countdownData);

    void onPreCountDown(AdCountDownData countdownData);

    void preCountDown(boolean standAlone);

    void onClickAd(ClickMsg clickMsg);

    void onStatsEvent(AdStatsEvent event);

    void onLastAdWillEnd();

    void onError();

    void onStop();

    /**
     * An action that ignores everything; override what is needed.
     */
    class SimpleOutAction implements IOutAction {
        @Override
        public void onAdApiPreLoadComplete() {
        }

        @Override
        public void onAdPrepared() {
        }

        @Override
        public void onAdPlayerPrepared(boolean standAlone) {
        }

        @Override
        public void onAdPlayerStart() {
        }

        @Override
        public void onAdPolicy(int type, VastMidRollAdPolicy policy) {
        }

        @Override
        public void onShowAdView(AdInfo adInfo) {
        }

        @Override
        public void onCountDown(AdCountDownData countdownData) {
        }

        @Override
        public void onPreCountDown(AdCountDownData countdownData) {
        }

        @Override
        public void preCountDown(boolean standAlone) {
        }

        @Override
        public void onClickAd(ClickMsg clickMsg) {
        }

        @Override
        public void onStatsEvent(AdStatsEvent event) {
        }

        @Override
        public void onLastAdWillEnd() {
        }

        @Override
        public void onError() {
        }

        @Override
        public void onStop() {
        }
    }
}
