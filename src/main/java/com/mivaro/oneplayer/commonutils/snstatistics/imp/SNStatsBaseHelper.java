/*
 * Exposes the statistics objects and callback implementations built by SNStatsBase to the player.
 * The constructor runs initData, so every getter returns the wired, shared instances.
 */
package com.mivaro.oneplayer.commonutils.snstatistics.imp;

import android.content.Context;

import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack;
import com.mivaro.oneplayer.commonutils.control.callback.IPlayerControlCallBack;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.utils.log.LogUtils;

public class SNStatsBaseHelper extends SNStatsBase {

    /**
     * 统计数据置空
     */
    public SNStatsBaseHelper(Context context, boolean statsRegistered, boolean bipSend) {
        initData(context, statsRegistered, bipSend);
    }

    public SNStatsPlayParams getPlayParams() {
        return getSNStatsPlayParams();
    }

    /**
     * 可共用的播放参数实例
     */
    public SNStatsPlayParams getSNStatsPlayParams() {
        // After the constructor this is non-null; a new instance created here would not be the one
        // held by the callback implementations.
        if (playParams == null) {
            playParams = new SNStatsPlayParams();
        }
        return playParams;
    }

    /**
     * 起播参数实例
     */
    public SNStatsStartPlayParams getStartPlayParams() {
        if (startPlayParams == null) {
            startPlayParams = new SNStatsStartPlayParams();
        }
        // The ad timing fields are refreshed from the control provider on every call. The log line
        // appears once per session, because resetData clears startPlayLogged.
        setStartPlayInfo();
        if (!startPlayLogged) {// 起播日志只输出一次
            startPlayLogged = true;
            LogUtils.error("透传给体育APP的起播日志：" + startPlayParams.toString());
        }
        return startPlayParams;
    }

    /**
     * 前贴片实例
     */
    public IAdCallBack getPreAdCallBack() {
        return preAdImp;
    }

    /**
     * 中贴片实例
     */
    public IAdCallBack getSNStatsMidAdImp() {
        return midAdImp;
    }

    /**
     * 后贴片实例
     */
    public IAdCallBack getSNStatsEndAdImp() {
        return endAdImp;
    }

    /**
     * 播放、暂停、seek等实例
     */
    public IPlayerControlCallBack getPlayerControlCallBack() {
        return playerControlImp;
    }

    /**
     * 播放器回调实例
     */
    public IPlayerCallBack getPlayerCallBack() {
        return iPlayerImp;
    }

}
