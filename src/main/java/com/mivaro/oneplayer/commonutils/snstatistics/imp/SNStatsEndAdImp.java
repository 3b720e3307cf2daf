/*
 * Sends heartbeat events through SNStatsHeartBeat with the inherited statsParams as ads start and
 * stop. The adStarted flag separates the first prepared ad after a stop, reported as HB_ADB_START,
 * from every later one, reported as HB_ADB_M_START. onStop reports HB_ADB_END and clears the flag.
 * The other callbacks have empty bodies and report nothing.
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

public class SNStatsEndAdImp extends SNStatsAbs implements IAdCallBack
{
    // 是否已上报第一次广告开始
    public boolean adStarted = false;
    
    @Override
    public void onShowAdView(OutAdInfo info)
    {
    }
    
    @Override
    public void onAdPrepared(AdSsaInfo adSsaInfo)
    {
        // Calls alternate with onStop. If onStop never runs, every prepared ad after the first is
        // reported as HB_ADB_M_START.
        if (!adStarted)
        {
            // The flag is set before the event is sent, so a second onAdPrepared reports
            // HB_ADB_M_START even if the first report is still in progress.
            adStarted = true;
            SNStatsHeartBeat.onEvent(HeartBeatAction.HB_ADB_START, statsParams);
        }
        else
        {
            SNStatsHeartBeat.onEvent(HeartBeatAction.HB_ADB_M_START, statsParams);
        }
    }
    
    @Override
    public void onStop(AdSsaInfo adSsaInfo)
    {
        // The end is reported before the flag is cleared. After a stop, the next onAdPrepared
        // counts as a first start again and sends HB_ADB_START.
        SNStatsHeartBeat.onEvent(HeartBeatAction.HB_ADB_END, statsParams);
        adStarted = false;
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
        
    }
    
}
