package com.mivaro.oneplayer.commonutils.snstatistics.imp;

import android.os.SystemClock;
import com.mivaro.oneplayer.commonutils.adconstants.VastMidRollAdPolicy;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;
import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import com.mivaro.oneplayer.commonutils.control.model.AdCountDownData;
import com.mivaro.oneplayer.commonutils.control.model.AdStatsEvent;
import com.mivaro.oneplayer.commonutils.control.model.ClickMsg;
import com.mivaro.oneplayer.commonutils.control.model.OutAdInfo;
import com.mivaro.oneplayer.commonutils.snstatistics.heartbeat.HeartBeatAction;
import com.mivaro.oneplayer.commonutils.snstatistics.heartbeat.SNStatsHeartBeat;

/**
 * Statistics of the pre-roll adverts: heartbeat events at the start and end of the pre-roll
 * group, and the time the group took (kept in {@link #adPlayTime}).
 */
public class SNStatsPreAdImp extends SNStatsAbs implements IAdCallBack {
    public boolean adStarted;
    public long adStartTime;
    /** ms the last pre-roll group played. */
    public long adPlayTime;

    public void resetData() {
        adStarted = false;
        adStartTime = 0;
        adPlayTime = 0;
    }

    @Override
    public void onAdPrepared(AdSsaInfo adSsaInfo) {
        if (!adStarted) {
            adStarted = true;
            adStartTime = SystemClock.elapsedRealtime();
            SNStatsHeartBeat.onEvent(HeartBeatAction.HB_ADP_START, statsParams);
        }
    }

    @Override
    public void onStop(AdSsaInfo adSsaInfo) {
        if (adStarted) {
            adPlayTime = SystemClock.elapsedRealtime() - adStartTime;
            SNStatsHeartBeat.onEvent(HeartBeatAction.HB_ADP_END, statsParams);
        }
        adStarted = false;
    }

    @Override
    public void onAdPlayerError(int what, int extra) {
    }

    @Override
    public void onAdPlayerPrepared(boolean isInterrupt) {
    }

    @Override
    public void onAdPlayerStart() {
    }

    @Override
    public void onAdPolicy(int adPolicy, VastMidRollAdPolicy vastMidAdPolicy) {
    }

    @Override
    public void onClickAd(ClickMsg clickMsg) {
    }

    @Override
    public void onCountDown(AdCountDownData adCountDownData) {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onPreCountDown(AdCountDownData adCountDownData) {
    }

    @Override
    public void onShowAdView(OutAdInfo info) {
    }

    @Override
    public void onStatsEvent(AdStatsEvent statsEvent) {
    }

    @Override
    public void preCountDown(boolean countDownStatus) {
    }
}
