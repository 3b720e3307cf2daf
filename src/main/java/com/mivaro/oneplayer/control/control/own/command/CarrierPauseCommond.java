/*
 * Pauses playback when the carrier check calls stop. It marks the flow as a carrier stop and
 * cancels the pending stream request. If a pause ad is playing it stops there, and if another ad
 * is playing it pauses the unfinished ads so they can be resumed later. Otherwise it saves the
 * player position and then stops each ad control, each ad player and the main player, so that
 * startMainVideo can prepare again at that position.
 */
package com.mivaro.oneplayer.control.control.own.command;

import com.mivaro.oneplayer.ad.common.vast.model.AdErrorEnum;
import com.mivaro.oneplayer.commonutils.Constant;
import com.mivaro.oneplayer.commonutils.playerapi.AbsBasePlayerController;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.ad.IAdControl;
import com.mivaro.oneplayer.ppstreaming.StreamSdkManager;

/**
 * description:运营商网络改变调用
 */
public class CarrierPauseCommond extends Command {

    public CarrierPauseCommond(ControlCore controlCore) {
        super(controlCore);
    }

    /**
     * Records reason 2 as why the ad did not play to the end; only available ads with SSA info are
     * marked.
     */
    private void setNotCompletePlayReaseon(IAdControl adControl) {
        if (adControl != null && adControl.isAvailable() && adControl.getAdSsaInfo() != null) {
            adControl.getAdSsaInfo().setAdNotPlayCompleteReason(2);
        }
    }

    @Override
    public void execute() {
        if (core == null) {
            return;
        }

        int message = AdErrorEnum.SWITCH_CARRIER.val();
        // 设置为运营商停止状态
        core.getFlowManage().setAndGoStop(4);
        if (core.getPlayInfo() != null) {
            // Cancels the in-flight stream request for the current request id so its result does
            // not start playback.
            StreamSdkManager.getInstance().cancelCurrentRequest(core.getPlayInfo().getRequestId());
        }
        // 如果正在播放暂停广告，不进行任何操作
        if (core.isAdPlaying(3)) {
            return;
        }//正在播放广告时暂停广告
        else if (core.isAdPlaying(0)) {
            // Ads are only paused here and not stopped, so CarrierResumeCommand can resume the one
            // that is available.
            pauseAllAds();
            return;
        }

        // The position is saved only while the player is not stopped; it must be read before
        // player.stop below.
        if ((core.getPlayerManager() != null) && (core.getPlayerManager().getCurrentState() != Constant.PlayState.STATE_STOPED)) {
            int currentPosition = core.getPlayerManager().getCurrentPosition();
            core.setStopPosition(currentPosition);
        }

        // 销毁前广
        if (core.getPreAdControl() != null) {
            setNotCompletePlayReaseon(core.getPreAdControl());
            core.getPreAdControl().stop(message);

            AbsBasePlayerController preAdPlayer = core.getPreAdPlayerControl();
            if (preAdPlayer != null) {
                preAdPlayer.stop(false);
            }
        }
        // 销毁尾广
        if (core.getEndAdControl() != null) {
            setNotCompletePlayReaseon(core.getEndAdControl());
            core.getEndAdControl().stop(message);

            AbsBasePlayerController endAdPlayer = core.getEndAdPlayerControl();
            if (endAdPlayer != null) {
                endAdPlayer.stop(false);
            }
        }
        // 销毁中广
        if (core.getMidAdControl() != null) {
            setNotCompletePlayReaseon(core.getMidAdControl());
            core.getMidAdControl().stop(message);

            AbsBasePlayerController midAdPlayer = core.getMidAdPlayerControl();
            if (midAdPlayer != null) {
                midAdPlayer.stop(false);
            }
        }
        // 销毁暂停广告
        if (core.getPauseAdControl() != null) {
            setNotCompletePlayReaseon(core.getPauseAdControl());
            core.getPauseAdControl().stop(message);
        }
        // 停止播放器
        if (core.getPlayerManager() != null) {
            // The main player is stopped last, after its position has been saved.
            core.getPlayerManager().stop(false, false);
        }
    }

    /**
     * 暂停当前未播完的广告
     */
    public final void pauseAllAds() {
        // Ads that already finished are skipped, and the pause ad is not paused here.
        if (core.getPreAdControl() != null && !core.getPreAdControl().isAdFinish()) {
            core.getPreAdControl().pause();
        }
        if (core.getEndAdControl() != null && !core.getEndAdControl().isAdFinish()) {
            core.getEndAdControl().pause();
        }
        if (core.getMidAdControl() != null && !core.getMidAdControl().isAdFinish()) {
            core.getMidAdControl().pause();
        }
    }
}
