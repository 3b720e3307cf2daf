/*
 * Implements the carrier callbacks that decide what playback does after a carrier check.
 * carrierComplete and playCarrierFt both end in resumeOrPlayMainVideo, which resumes an ad through
 * CarrierResumeCommand when one is playing and otherwise hands over to the MainVideoFlow given at
 * construction. stop notifies the player-control callbacks and then runs CarrierPauseCommond,
 * which saves the position and stops the player. disableCarrierCheck and netChangeResponse read
 * app settings and default to false and true when no provider or config is set.
 */
package com.mivaro.oneplayer.control.control.own.carrier;

import com.mivaro.oneplayer.carrier.ICarrierOutPlayerControl;
import com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack;
import com.mivaro.oneplayer.commonutils.control.callback.IPlayerControlCallBack;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.command.CarrierPauseCommond;
import com.mivaro.oneplayer.control.control.own.command.CarrierResumeCommand;
import com.mivaro.oneplayer.control.control.own.command.Invoke;
import com.mivaro.oneplayer.control.control.own.flow.FlowManage;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.util.List;

/**
 * description: 运营商回调接口实现
 */
public class CarrierOutPlayerControl implements ICarrierOutPlayerControl {
    public ControlCore controlCore;
    public MainVideoFlow mainVideoFlow;

    public CarrierOutPlayerControl(ControlCore controlCore, MainVideoFlow mainVideoFlow) {
        this.controlCore = controlCore;
        this.mainVideoFlow = mainVideoFlow;
    }

    /**
     * Reports the new ft to every player callback; a null callback list is skipped.
     */
    public final void notifyFtChanged(int ft) {
        List<IPlayerCallBack> callBacks = controlCore.getPlayerCallBacks();
        if (callBacks != null) {
            for (IPlayerCallBack cb :
                    callBacks) {
                cb.onFtChanged(ft);
            }
        }
    }

    /**
     * In parallel play, when the ad type 1 check is true, the answer comes from the flow's pre-ad
     * state; otherwise isAdPlaying(0) decides.
     */
    public final boolean isAdPlayingNow() {
        if (controlCore.getFlowManage() != null && controlCore.getFlowManage().isParallePlay() &&
                controlCore.isAdPlaying(1)) {
            return controlCore.getFlowManage().isPlayingPreAd();
        } else {
            return controlCore.isAdPlaying(0);
        }
    }

    //如果当前正在播放广告，先继续播放广告，否则播放正片
    public final void resumeOrPlayMainVideo(long serialNum) {
        // A user pause wins over the carrier result, so nothing is resumed until playback is
        // started again.
        if (controlCore != null && controlCore.getFlowManage() != null && controlCore.getFlowManage().isCurrentPause()) {
            //如果当前处于暂停状态则什么都不用管等着用户点击开始播放
            return;
        }
        // An ad is resumed only when one is playing, the flow is not paused and no ft switch is in
        // progress; every other case goes to the main-video flow.
        if ((controlCore != null) && isAdPlayingNow() &&
                ((controlCore.getFlowManage() == null) || !controlCore.getFlowManage().isCurrentPause())
                && !controlCore.getFlowManage().isCurrentSwitchFt()) {
            Invoke invoke = new Invoke();
            invoke.setCommand(new CarrierResumeCommand(controlCore));
            invoke.action();
        } else {
            if (mainVideoFlow != null) {
                mainVideoFlow.onMainVideoFlow(serialNum);
            }
        }
    }

    @Override
    public void carrierComplete() {
        if (controlCore == null) {
            return;
        }
        FlowManage flowManage = controlCore.getFlowManage();
        // Playback stopped for a reason other than the carrier stop stays stopped.
        if (flowManage != null && flowManage.isCurrentStop() && !flowManage.isCurrentCarrierStop()) {
            return;
        }
        if (controlCore.getPlayInfo() != null) {
            resumeOrPlayMainVideo(controlCore.getPlayInfo().getSerialNum());
        }
    }

    @Override
    public boolean disableCarrierCheck() {
        if (controlCore.getAppInfoProvider() != null) {
            return controlCore.getAppInfoProvider().disableCarrierCheck();
        }
        return false;
    }

    @Override
    public boolean netChangeResponse() {
        if (controlCore.getPlayerConfig() != null) {
            return controlCore.getPlayerConfig().isNetChangeResponse();
        }
        return true;
    }

    @Override
    public void playCarrierFt(int ft) {
        // The ft is stored before the resume so that a main-video restart requests the stream with
        // this ft.
        controlCore.getPlayInfo().setFt(ft);
        notifyFtChanged(ft);

        resumeOrPlayMainVideo(controlCore.getPlayInfo().getSerialNum());
    }

    @Override
    public void stop() {

        // Callbacks are told before the pause command runs, so they see the stop before the player
        // state changes.
        if (controlCore.getPlayerControlCallBacks() != null) {
            for (IPlayerControlCallBack callBack :
                    controlCore.getPlayerControlCallBacks()) {
                callBack.stop();
            }
        }

        LogUtils.error("CarrierOutPlayerControl " + "stop()");
        // 开始播放停止流程
        Invoke invoke = new Invoke();
        invoke.setCommand(new CarrierPauseCommond(controlCore));
        invoke.action();
    }

    /**
     * Called with the play info's serial number when the main video should be played.
     */
    public interface MainVideoFlow {
        void onMainVideoFlow(long serialNum);
    }
}
