/*
 * Switches the stream quality (ft) without stopping playback. The flow is marked as a seamless
 * switch from the current ft to the target, and the command returns if the two are equal.
 * Otherwise a carrier session is opened. When that session reports the main video flow, the play
 * info takes the target ft and protocol. A new stream is then requested from the current position,
 * or from an empty start time for live, passing the old ft and protocol along.
 */
package com.mivaro.oneplayer.control.control.own.command;

import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.carrier.CarrierOutPlayerControl;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;
import com.mivaro.oneplayer.utils.log.LogUtils;

public class SeamlessSwitchQualityCommand extends Command {

  public final int targetFt;
  public final String targetProtocol;

  public SeamlessSwitchQualityCommand(ControlCore core, int targetFt, String targetProtocol) {
    super(core);
    this.targetFt = targetFt;
    this.targetProtocol = targetProtocol;
  }

  @Override public void execute() {
    if (core == null || core.getPlayInfo() == null) {
      return;
    }
    // 2: seamless switch
    core.getFlowManage().setAndGoSwitchFt(2, core.getPlayInfo().getFt(), targetFt);

    final PlayInfo playInfo = core.getPlayInfo();
    //无缝切换码流直接重新请求url
    if (playInfo.getFt() == targetFt) {
      //切换的码流和之前一样，不做操作。
      LogUtils.error("control 切换的码流和之前一样，不做操作。码流参数：" + targetFt);
      return;
    }
    core.getCarrierManager()
        .carrierSession(core.getContext(), core.getBoxPlayInfo().getFts(), playInfo,
            core.getCarrierCallBack(), true, new CarrierOutPlayerControl(core, new CarrierOutPlayerControl.MainVideoFlow() {
                @Override
                public void onMainVideoFlow(long flowUsed) {
                    // The source values must be read before the setters below overwrite them.
                    int sourceFt = playInfo.getFt();
                    String sourceProtocol = playInfo.getProtocol();
                    playInfo.setFt(targetFt);
                    playInfo.setProtocol(targetProtocol);
                    String startTime = core.isLive() ? "" : core.getCurrentPosition() + "";
                    PlayHelper.callStreamForSeamlessFt(startTime, core, sourceFt, sourceProtocol);
                }
            }), PlayHelper.getCarrierSourceType(core));
  }
}
