/*
 * Stops the ads at a chosen position. Each stopped ad is first marked with a not-completed reason,
 * then stopped with the caller's stop code.
 */
package com.mivaro.oneplayer.control.control.own.command;

import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.ad.IAdControl;

public class StopAdCommand extends Command {

  public int adPosition;
  public int stopCode;

  public StopAdCommand(ControlCore core, int adPosition, int stopCode) {
    super(core);
    this.adPosition = adPosition;
    this.stopCode = stopCode;
  }

  /**
   * Only available controls are stopped, and reason 3 is recorded on the ssa info first when it is
   * present.
   */
  public final void stopAdControl(IAdControl control) {
    if (control != null && control.isAvailable()) {
      if (control.getAdSsaInfo() != null) {
        control.getAdSsaInfo().setAdNotPlayCompleteReason(3);
      }
      control.stop(stopCode);
    }
  }

  @Override
  public void execute() {
    if (core == null) {
      return;
    }
    IAdControl iAdControl = null;
    // Positions are 1 pre, 2 mid, 3 pause and 4 end, while 0 means all four; any other value does
    // nothing. For example, adPosition 0 stops the pre, end, mid and pause controls in that order.
    switch (adPosition) {
      case 1:
        iAdControl = core.getPreAdControl();
        stopAdControl(iAdControl);
        break;
      case 2:
        iAdControl = core.getMidAdControl();
        stopAdControl(iAdControl);
        break;
      case 4:
        iAdControl = core.getEndAdControl();
        stopAdControl(iAdControl);
        break;
      case 3:
        iAdControl = core.getPauseAdControl();
        stopAdControl(iAdControl);
        break;
      case 0:
        stopAdControl(core.getPreAdControl());
        stopAdControl(core.getEndAdControl());
        stopAdControl(core.getMidAdControl());
        stopAdControl(core.getPauseAdControl());
        break;
      default:
        break;
    }
  }
}
