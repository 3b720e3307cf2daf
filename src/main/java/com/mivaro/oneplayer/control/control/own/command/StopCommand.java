/*
 * Stops everything the core is playing: the flow state, each ad control and its player, the pause
 * ad, the main player and any pending stream request. A stop caused by a carrier switch is marked
 * with flow state 4 instead of 3. It also saves the main player's position if the player is not
 * already stopped, and stops the main player with both flags false.
 */
package com.mivaro.oneplayer.control.control.own.command;

import com.mivaro.oneplayer.ad.common.vast.model.AdErrorEnum;
import com.mivaro.oneplayer.commonutils.Constant;
import com.mivaro.oneplayer.commonutils.playerapi.AbsBasePlayerController;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.ad.IAdControl;
import com.mivaro.oneplayer.ppstreaming.StreamSdkManager;

public class StopCommand extends Command {

  /**
   * Stays 0 with the one-argument constructor, and carrierSwitch then stays false.
   */
  public int stopReason;
  public boolean carrierSwitch;

  public StopCommand(ControlCore core) {
    super(core);
  }

  public StopCommand(ControlCore core, int stopReason) {
    super(core);
    this.stopReason = stopReason;
    // Only the SWITCH_CARRIER error value turns on carrier-switch handling.
    this.carrierSwitch = stopReason == AdErrorEnum.SWITCH_CARRIER.val();
  }

  /**
   * Records reason 2 on available controls that have ssa info, before the ad's own stop runs.
   */
  private void setNotCompletePlayReaseon(IAdControl control) {
    if (control != null && control.isAvailable() && control.getAdSsaInfo() != null) {
      control.getAdSsaInfo().setAdNotPlayCompleteReason(2);
    }
  }

  @Override
  public void execute() {
    if (core == null) {
      return;
    }

    // 4: carrier switch stop, 3: normal stop
    core.getFlowManage().setAndGoStop(carrierSwitch ? 4 : 3);
    if (carrierSwitch && core.getPlayerManager() != null && core.getPlayerManager().getCurrentState() != Constant.PlayState.STATE_STOPED) {
      // Captured before any stop call below, so the position is the playback point at the moment
      // of the switch.
      int stopPosition = core.getPlayerManager().getCurrentPosition();
      core.setStopPosition(stopPosition);
    }

    // Each ad control is marked, stopped with stopReason, and then its player is stopped. The
    // pause ad has no player step.
    if (core.getPreAdControl() != null) {
      setNotCompletePlayReaseon(core.getPreAdControl());
      core.getPreAdControl().stop(stopReason);

      AbsBasePlayerController preAdPlayer = core.getPreAdPlayerControl();
      if(preAdPlayer != null){
        preAdPlayer.stop(false);
      }
    }
    if (core.getEndAdControl() != null) {
      setNotCompletePlayReaseon(core.getEndAdControl());
      core.getEndAdControl().stop(stopReason);

      AbsBasePlayerController endAdPlayer = core.getEndAdPlayerControl();
      if(endAdPlayer != null){
        endAdPlayer.stop(false);
      }
    }
    if (core.getMidAdControl() != null) {
      setNotCompletePlayReaseon(core.getMidAdControl());
      core.getMidAdControl().stop(stopReason);

      AbsBasePlayerController midAdPlayer = core.getMidAdPlayerControl();
      if(midAdPlayer != null){
        midAdPlayer.stop(false);
      }
    }
    if (core.getPauseAdControl() != null) {
      setNotCompletePlayReaseon(core.getPauseAdControl());
      core.getPauseAdControl().stop(stopReason);
    }
    if (core.getPlayerManager() != null) {
      if (carrierSwitch) {
        //运营商切换时的停止
        core.getPlayerManager().stop(false, false);
      } else {
        core.getPlayerManager().stop();
      }
    }

    if(core.getPlayInfo() != null){
      // Cancels any stream request still pending under the play info's request id.
      StreamSdkManager.getInstance().cancelCurrentRequest(core.getPlayInfo().getRequestId());
    }
  }
}
