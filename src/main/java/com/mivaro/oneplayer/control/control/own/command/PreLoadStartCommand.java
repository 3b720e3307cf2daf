/*
 * Starts loading playback ahead of time, but only when the core has play info with no url, box
 * play info has arrived, and the main video is not already playing. Live content first refreshes
 * play info through the stream call and prepares afterwards. On-demand content prepares straight
 * away. Preparing asks the stream for a play string at the current ft, then gives the player
 * manager the play info's play string and a start position.
 */
package com.mivaro.oneplayer.control.control.own.command;

import android.text.TextUtils;

import com.mivaro.oneplayer.commonutils.Consumer;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.function.Function;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;
import com.mivaro.oneplayer.control.control.own.utils.ViewHelper;
import com.mivaro.oneplayer.utils.log.LogUtils;

public class PreLoadStartCommand extends Command {

   public PreLoadStartCommand(ControlCore core) {
      super(core);
   }

   public final void fetchPlayInfo() {
      PlayHelper.callStreamForPlayInfo(core, new Consumer<BoxPlayInfo>() {
         @Override
         public void accept(BoxPlayInfo boxPlayInfo) {
            // Preparation waits until the stream call delivers play info, so live preparation uses
            // the refreshed data.
            preparePlayer();
         }
      });
   }

   public final void preparePlayer() {
      PlayHelper.getPlayerStrFromStream(core, core.getPlayInfo().getFt(), new Function<String, Long>() {
         @Override
         public void apply(String str, Long startTime) {
            //拿到流地址
            core.getFlowManage().traceGotPlayStr();
            // The play string is read from play info, not from the str argument handed to the
            // callback.
            core.getPlayerManager().prepare(core.getPlayInfo().getPlayStr(),PlayHelper.getStartPosition(core));
            if (core.isLive()) {
               // Live playback starts at once, but with the player view hidden.
               ViewHelper.setVisibility(false, core.getPlayerManager().getView(), core);
               core.getPlayerManager().start();
            }
         }
      });
   }

   @Override public void execute() {
      LogUtils.error("control execute() PreLoadStart");
      if (core == null) {
         return;
      }
      if (core.getPlayInfo() == null) {
         return;
      }
      // Any non-empty url ends the command here, so preloading applies only when play info has no
      // url.
      if (!TextUtils.isEmpty(core.getPlayInfo().getUrl())) {
         return;
      }

      if (core.getBoxPlayInfo() == null) {
         LogUtils.error("control  play信息尚未获取成功，无法执行PreLoadStartCommand");
         return;
      }

      if (core.getPlayerManager().isVideoPlaying()) {
         LogUtils.error("control 正片已经在播放了，无法执行PreLoadStartCommand");
         return;
      }

      if (core.isLive()) {//直播
         fetchPlayInfo();
      } else {//点播
         preparePlayer();
      }
   }
}
