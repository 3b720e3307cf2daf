/*
 * Chooses what to resume once the carrier check allows playback, testing its cases in a fixed
 * order of priority. A pre stop that was not caused by the carrier ends it. Otherwise it starts a
 * player that has a playlist but is not prepared, runs a full play command if the flow never
 * reached the main video, or resumes or skips an available pre-roll, end or mid-roll ad in that
 * order. If none of these applies, the main video resumes.
 */
package com.mivaro.oneplayer.control.control.own.command;

import android.text.TextUtils;

import com.mivaro.oneplayer.ad.common.vast.model.AdErrorEnum;
import com.mivaro.oneplayer.control.bridge.AbsAppInfoProvider;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.flow.FlowManage;
import com.mivaro.oneplayer.control.control.own.utils.ConfigUtil;

/**
 * description: 运营商改变后继续播放正片的
 */
public class CarrierResumeCommand extends Command {

    public CarrierResumeCommand(ControlCore controlCore) {
        super(controlCore);
    }

    @Override
    public void execute() {
        if (core == null) {
            return;
        }
        FlowManage flowManage = core.getFlowManage();
        if (flowManage == null) {
            return;
        }

        // 前贴如果调用了stop方法不想播放正片的话什么都不用管了
        if (flowManage.isPreStop() && !flowManage.isPreCarrierStop()) {
            return;
        }

        // 有播放列表但播放器未准备好时直接开始
        if (core.getPlayInfo() != null &&
                !TextUtils.isEmpty(core.getPlayInfo().getPlaylist()) &&
                core.getPlayerManager() != null && !core.getPlayerManager().isPrepared()) {
            core.getPlayerManager().start();
        } else if (flowManage.isPrePreStart() && !flowManage.isCurrentPlayMainVideo()) {//播放正片 _播放流程未开始
            Invoke invoke = new Invoke();

            // Both ids may be null; ConfigUtil uses them with the config to choose between
            // PlayCommand and OldPlayCommand.
            String vid = core.getPlayInfo() == null ? null : core.getPlayInfo().getVid();
            String sectionId = core.getPlayInfo() != null ? core.getPlayInfo().getSectionId() : null;
            if (ConfigUtil.isUseNewPlay(core.getContext(), core.getPlayerConfig(), vid, sectionId)) {
                invoke.setCommand(new PlayCommand(core));
            } else {
                invoke.setCommand(new OldPlayCommand(core));
            }
            invoke.action();
        } else if (core.getPreAdControl() != null && core.getPreAdControl().isAvailable()) {// 播放前贴
            // 前广可用则继续播放，否则跳过前广
            if (core.getAppInfoProvider() == null || core.getAppInfoProvider().preAdEnable()) {
                flowManage.recoverPreFlow();
                core.getPreAdControl().resume();
            } else {
                // When skipped, the flow is switched to the main video before the ad is stopped
                // with the skip code.
                flowManage.setAndGoPlayMainVideo();
                core.getPreAdControl().stop(AdErrorEnum.SKIP_AD.val());
            }
        } else if (core.getEndAdControl() != null && core.getEndAdControl().isAvailable()) {// 播放后贴
            // End ads resume only when the provider is an AbsAppInfoProvider that enables them; a
            // missing provider skips them.
            if (core.getAppInfoProvider() != null && core.getAppInfoProvider() instanceof AbsAppInfoProvider
                    && ((AbsAppInfoProvider) core.getAppInfoProvider()).endAdEnable()) {
                flowManage.recoverPreFlow();
                core.getEndAdControl().resume();
            } else {
                flowManage.setAndGoPlayMainVideo();
                core.getEndAdControl().stop(AdErrorEnum.SKIP_AD.val());
            }
        } else if (core.getMidAdControl() != null && core.getMidAdControl().isAvailable()) {// 播放中贴
            // Mid-roll ads need a provider that enables them; a missing provider skips them.
            if (core.getAppInfoProvider() != null && core.getAppInfoProvider().midAdEnable()) {
                flowManage.recoverPreFlow();
                core.getMidAdControl().resume();
            } else {
                flowManage.setAndGoPlayMainVideo();
                core.getMidAdControl().stop(AdErrorEnum.SKIP_AD.val());
            }
        } else if (core.getPlayerManager() != null) {// 播放正片
            // No ad is available, so the flow is set to the main video and the player resumes.
            flowManage.setAndGoPlayMainVideo();
            core.getPlayerManager().resume();
        }
    }
}
