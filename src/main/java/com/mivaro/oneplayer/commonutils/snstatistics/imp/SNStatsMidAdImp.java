/*
 * Reports heartbeat events for a second ad flow, using the inherited statsParams.
 * onAdPlayerPrepared stores its isInterrupt argument in adPlayerPrepared, and onAdPrepared reads
 * that value to choose the start event. For the interrupt variant to be reported,
 * onAdPlayerPrepared(true) must arrive before onAdPrepared. onStop sends HB_ADM_END and then
 * clears both flags, so each stop starts a fresh cycle.
 */
package com.mivaro.oneplayer.commonutils.snstatistics.imp;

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
 * Heartbeat statistics for mid-roll ads. adPlayerPrepared picks the start event, HB_ADMI_START when
 * true and HB_ADM_START when false; a stop reports HB_ADM_END.
 */
public class SNStatsMidAdImp extends SNStatsAbs implements IAdCallBack
{
    // 是否已上报第一次广告开始
    public boolean adStarted = false;
    
    /**
     * Holds the isInterrupt value from the most recent onAdPlayerPrepared call. It stays set until
     * onStop, so a true value applies to every onAdPrepared until then.
     */
    public boolean adPlayerPrepared = false;
    
    @Override
    public void onAdPrepared(AdSsaInfo adSsaInfo)
    {
        
        // Both branches send the event chosen by adPlayerPrepared. They differ only in that the
        // first call after a stop also sets adStarted.
        if (!adStarted)
        {
            adStarted = true;
            SNStatsHeartBeat.onEvent(adPlayerPrepared ? HeartBeatAction.HB_ADMI_START : HeartBeatAction.HB_ADM_START, statsParams);
        }
        else
        {
            SNStatsHeartBeat.onEvent(adPlayerPrepared ? HeartBeatAction.HB_ADMI_START : HeartBeatAction.HB_ADM_START, statsParams);
        }
    }
    
    @Override
    public void onStop(AdSsaInfo adSsaInfo)
    {
        
        // The end event goes out before the flags are reset. The next start is then HB_ADM_START
        // unless onAdPlayerPrepared(true) arrives first.
        SNStatsHeartBeat.onEvent(HeartBeatAction.HB_ADM_END, statsParams);
        adStarted = false;
        adPlayerPrepared = false;
        
    }
    
    @Override
    public void onShowAdView(OutAdInfo info)
    {
    }
    
    @Override
    public void onClickAd(ClickMsg clickMsg)
    {
        
    }
    
    @Override
    public void onCountDown(AdCountDownData adCountDownData)
    {
        
    }
    
    @Override
    public void onError()
    {
        
    }
    
    @Override
    public void onAdPolicy(int adPolicy, VastMidRollAdPolicy vastMidAdPolicy)
    {
        
    }
    
    @Override
    public void onAdPlayerError(int what, int extra)
    {
        
    }
    
    @Override
    public void onAdPlayerStart()
    {
        
    }
    
    @Override
    public void onStatsEvent(AdStatsEvent statsEvent)
    {
        
    }
    
    @Override
    public void onPreCountDown(AdCountDownData adCountDownData)
    {
        
    }
    
    @Override
    public void preCountDown(boolean countDownStatus)
    {
        
    }
    
    @Override
    public void onAdPlayerPrepared(boolean isInterrupt)
    {
        // The value is stored as given, and a later call replaces an earlier one. For example,
        // true followed by false makes the next start HB_ADM_START.
        adPlayerPrepared = isInterrupt;
    }
    
}
