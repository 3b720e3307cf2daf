/*
 * Marks the stop stage with code STOPED and records why playback stopped as one of the four reason
 * constants, plus two ad flags. It has no toString override, so it prints through BaseFlow's
 * format, which omits the reason and the flags.
 */
package com.mivaro.oneplayer.control.control.own.flow.bean;

public class StopFlow extends BaseFlow {
    /**
     * 播放出错，停止播放
     */
    public static final int ERROR_STOP = 1;
    /**
     * 上层要求不能播放
     */
    public static final int UPPER_LAYER_CANT_PLAY = 2;
    /**
     * 用户需要回退、退出等操作触发的停止
     */
    public static final int USER_STOP = 3;
    /**
     * 运营需要触发的去停止
     */
    public static final int CARRIER_STOP = 4;
    public int stopReason;
    public boolean adIsOk;
    public boolean adFinish;

    /**
     * The errCode argument is stored unchecked as stopReason and is expected to be one of
     * ERROR_STOP through CARRIER_STOP.
     */
    public StopFlow(int errCode) {
        super(BaseFlow.STOPED, "停止");
        this.stopReason = errCode;
    }


    public int getStopReason() {
        return stopReason;
    }

    public boolean isAdFinish() {
        return adFinish;
    }

    public boolean isAdIsOk() {
        return adIsOk;
    }

    public void setAdFinish(boolean adFinish) {
        this.adFinish = adFinish;
    }

    public void setAdIsOk(boolean adIsOk) {
        this.adIsOk = adIsOk;
    }
}
