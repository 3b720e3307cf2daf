/*
 * Applies one ad volume everywhere it is kept: the flow state, each pre, end and mid ad player
 * that exists, and the play info. A missing player or missing play info is skipped, and the main
 * video player is not touched.
 */
package com.mivaro.oneplayer.control.control.own.command;

import com.mivaro.oneplayer.control.control.own.ControlCore;

public class SetADVolumeCommand extends Command {

   public final float volume;

   public SetADVolumeCommand(ControlCore core, float volume) {
      super(core);
      this.volume = volume;
   }

   @Override public void execute() {
      if (core == null) {
         return;
      }
      core.getFlowManage().setAdVolume(volume);
      if(core.getPreAdPlayerControl() != null){
         core.getPreAdPlayerControl().setVolume(volume);
      }

      if(core.getEndAdPlayerControl() != null){
         core.getEndAdPlayerControl().setVolume(volume);
      }
      if(core.getMidAdPlayerControl() != null){
         core.getMidAdPlayerControl().setVolume(volume);
      }
      if (core.getPlayInfo() != null) {
         core.getPlayInfo().setAdVolume(volume);
      }
   }
}
