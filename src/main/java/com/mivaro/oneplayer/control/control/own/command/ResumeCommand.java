/*
 * Resumes playback by deciding which stage of the flow to restart. A pending carrier stop hands
 * off to a carrier resume command. Otherwise, unless the flow is stopped, the first matching
 * branch wins. A playlist not yet prepared is started, and a pause taken at the instant of
 * pressing play reruns the play command. A pending or playing pre, end or mid ad is resumed or
 * skipped, depending on the app info provider. Any other case resumes the main video.
 */
package com.mivaro.oneplayer.control.control.own.command;

import android.text.TextUtils;

import com.mivaro.oneplayer.ad.common.vast.model.AdErrorEnum;
import com.mivaro.oneplayer.control.bridge.AbsAppInfoProvider;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.flow.FlowManage;
import com.mivaro.oneplayer.control.control.own.utils.ConfigUtil;

public class ResumeCommand extends Command {

  public ResumeCommand(ControlCore core) {
    super(core);
  }

  @Override
  public void execute() {
    if (core == null) {
      return;
    }
    FlowManage flowManage = core.getFlowManage();
    if (flowManage != null) {
      // Carrier resume takes priority over every other state and returns before prebuffering or
      // buffering is touched.
      if (flowManage.isPreCarrierStop()) {
        //运营商恢复操作
        Invoke invoke = new Invoke();
        invoke.setCommand(new CarrierResumeCommand(core));
        invoke.action();
        return;
      }
    }
    // When the flow is in the stopped state, nothing is resumed.
    if (flowManage != null && !flowManage.isPreStop()) {

      // An unprepared player with a playlist is started directly and the method returns, skipping
      // the ad checks and the prebuffering and buffering steps below.
      if (core.getPlayInfo() != null && !TextUtils.isEmpty(core.getPlayInfo().getPlaylist())
              && core.getPlayerManager() != null && !core.getPlayerManager().isPrepared()) {
        core.getPlayerManager().start();
        return;
      }
      if (flowManage.isPrePreStart()
              && !flowManage.isCurrentPlayMainVideo()
              && !flowManage.isPlayingPreAd()) {
        //当前处于按播放瞬间
        Invoke invoke = new Invoke();
        //按播放处理
        String vid = core.getPlayInfo() == null ? null : core.getPlayInfo().getVid();
        String sid = core.getPlayInfo() == null ? null : core.getPlayInfo().getSectionId();
        // Config chooses between the new and the old play command, keyed by context, player
        // config, vid and section id. Both ids are null when play info is missing.
        if (ConfigUtil.isUseNewPlay(core.getContext(), core.getPlayerConfig(), vid, sid)) {
          invoke.setCommand(new PlayCommand(core));
        } else {
          invoke.setCommand(new OldPlayCommand(core));
        }
        invoke.action();
      } else if (core.getPreAdControl() != null && core.getPreAdControl().isAvailable() && (flowManage.isPrePlayPreAd() || flowManage.isPlayingPreAd())) {
        //贴片广告相关处理
        if (core.getAppInfoProvider() == null || core.getAppInfoProvider().preAdEnable()) {
          // Reached when there is no app info provider or it enables pre ads. If play info was
          // prebuffering, the ad continues and the flag is cleared; otherwise the pre-ad flow is
          // restored before the ad resumes.
          if(core.getPlayInfo().isPrebuffering()){
            core.getPreAdControl().continueAd();
            core.getPlayInfo().setPrebuffering(false);
          }else{
            flowManage.recoverPreFlow();
            core.getPreAdControl().resume();
          }
        } else {
          // With pre ads disabled, the flow moves to the main video before the ad is stopped with
          // the skip code.
          flowManage.setAndGoPlayMainVideo();
          core.getPreAdControl().stop(AdErrorEnum.SKIP_AD.val());
        }
      } else if (core.getEndAdControl() != null && core.getEndAdControl().isAvailable() && flowManage.isPrePlayEndAd()) {
        //片尾广告相关处理
        if (core.getAppInfoProvider() != null && core.getAppInfoProvider() instanceof AbsAppInfoProvider && ((AbsAppInfoProvider)core.getAppInfoProvider()).endAdEnable()) {
          // Reached only when the provider is an AbsAppInfoProvider that enables end ads. Any
          // other provider type, or none, takes the skip branch below.
          flowManage.recoverPreFlow();
          core.getEndAdControl().resume();
        } else {
          flowManage.setAndGoPlayMainVideo();
          core.getEndAdControl().stop(AdErrorEnum.SKIP_AD.val());
        }
      } else if (core.getMidAdControl() != null && core.getMidAdControl().isAvailable() && flowManage.isPrePlayMidAd()) {
        //中插广告相关处理
        if (core.getAppInfoProvider() != null && core.getAppInfoProvider().midAdEnable()) {
          // Unlike the pre ad, a missing provider here skips the mid ad instead of resuming it.
          flowManage.recoverPreFlow();
          core.getMidAdControl().resume();
        } else {
          flowManage.setAndGoPlayMainVideo();
          core.getMidAdControl().stop(AdErrorEnum.SKIP_AD.val());
        }
      } else if (core.getPlayerManager() != null) {
        //恢复正片
        flowManage.setAndGoPlayMainVideo();
        // Fallback when no ad branch matched: the flow moves to the main video, then the player
        // resumes.
        core.getPlayerManager().resume();
      }
      // Prebuffering is cleared after every branch that reaches this point, including the play and
      // ad branches.
      if(core.getPlayInfo() != null){
        core.getPlayInfo().setPrebuffering(false);
      }
      if (core.getPlayerManager() != null) {
        core.getPlayerManager().setMaxBuffering();
      }
    }
  }
}
