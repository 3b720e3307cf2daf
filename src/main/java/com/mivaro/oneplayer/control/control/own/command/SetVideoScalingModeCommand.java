/*
 * Applies a video scaling mode to one player or to all of them, chosen by scalingTarget. It then
 * passes the mode to the pre-ad control so that control can update its screen type.
 */
package com.mivaro.oneplayer.control.control.own.command;

import com.mivaro.oneplayer.control.control.own.ControlCore;

public class SetVideoScalingModeCommand extends Command {

   public final int scalingMode;
   public final int scalingTarget;

   public SetVideoScalingModeCommand(ControlCore core, int scalingMode, int scalingTarget) {
     super(core);
      this.scalingMode = scalingMode;
      this.scalingTarget = scalingTarget;
   }

   @Override public void execute() {
      if (core == null) {
         return;
      }
      // 0: all, 1: main video, 2: pre ad, 3: mid ad, 4: end ad
      if (scalingTarget == 0) {
         if(core.getPlayerManager() != null){
            core.getPlayerManager().setVideoScalingMode(scalingMode);
         }

         if((core.getPreAdPlayerControl() != null && core.getPreAdPlayerControl().isPlaying())){
            core.getPreAdPlayerControl().setVideoScalingMode(scalingMode);
         }

         if((core.getEndAdPlayerControl() != null && core.getEndAdPlayerControl().isPlaying())){
            core.getEndAdPlayerControl().setVideoScalingMode(scalingMode);
         }

         if((core.getMidAdPlayerControl() != null && core.getMidAdPlayerControl().isPlaying())){
            core.getMidAdPlayerControl() .setVideoScalingMode(scalingMode);
         }
      } else if (scalingTarget == 1 && core.getPlayerManager() != null) {
         core.getPlayerManager().setVideoScalingMode(scalingMode);
      } else if (scalingTarget == 2 && core.getPreAdPlayerControl() != null) {
         core.getPreAdPlayerControl().setVideoScalingMode(scalingMode);
      } else if (scalingTarget == 3 && core.getMidAdPlayerControl() != null) {
         core.getMidAdPlayerControl().setVideoScalingMode(scalingMode);
      } else if (scalingTarget == 4 && core.getEndAdPlayerControl() != null) {
         core.getEndAdPlayerControl().setVideoScalingMode(scalingMode);
      }

      //同步appview
      if (core.getPreAdControl() != null) {
         core.getPreAdControl().changeScreenType(scalingMode);
      }
   }
}
