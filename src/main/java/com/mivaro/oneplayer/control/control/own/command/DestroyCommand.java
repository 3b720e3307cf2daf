/*
 * Tears down a playback session. It moves the flow to its destroy state and destroys the player.
 * It marks and destroys each of the four ad controls, destroys the carrier manager, unregisters
 * the network receiver and cancels the pending stream request. Core state is reset only at the
 * end.
 */
package com.mivaro.oneplayer.control.control.own.command;

import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.ad.IAdControl;
import com.mivaro.oneplayer.ppstreaming.StreamSdkManager;

public class DestroyCommand extends Command {

    /**
     * Passed unchanged to every ad control's destroy; the one-argument constructor leaves it at 0.
     */
    public int destroyType;

    public DestroyCommand(ControlCore core, int destroyType) {
        super(core);
        this.destroyType = destroyType;
    }

    public DestroyCommand(ControlCore core) {
        super(core);
    }

    @Override
    public void execute() {
        if (core == null) {
            return;
        }
        // The flow switches to destroy before any component is torn down, so it is already in that
        // state while the rest of this method runs.
        core.getFlowManage().setAndGoDestroy();
        if (core.getPlayerManager() != null) {
            core.getPlayerManager().destroy();
        }
        if (core.getPreAdControl() != null) {
            // Each ad control's not-complete reason is set before its destroy call, so the reason
            // is recorded ahead of teardown.
            setNotCompletePlayReaseon(core.getPreAdControl());
            core.getPreAdControl().destroy(destroyType);
        }
        if (core.getEndAdControl() != null) {
            setNotCompletePlayReaseon(core.getEndAdControl());
            core.getEndAdControl().destroy(destroyType);
        }
        if (core.getMidAdControl() != null) {
            setNotCompletePlayReaseon(core.getMidAdControl());
            core.getMidAdControl().destroy(destroyType);
        }
        if (core.getPauseAdControl() != null) {
            setNotCompletePlayReaseon(core.getPauseAdControl());
            core.getPauseAdControl().destroy(destroyType);
        }
        if (core.getCarrierManager() != null) {
            core.getCarrierManager().destroy(core.getContext());
        }
        core.unRegistNetChangeReceiver();
        if (core.getPlayInfo() != null) {
            // The request to cancel is found by the play info's request id; with no play info,
            // nothing is cancelled.
            StreamSdkManager.getInstance().cancelCurrentRequest(core.getPlayInfo().getRequestId());
        }
        // Reset comes last because every step above still reads the core's getters.
        core.reset();
    }

    /**
     * Sets the reason only when the control is non-null, available and holds ad info; otherwise it
     * does nothing.
     */
    private void setNotCompletePlayReaseon(IAdControl adControl) {
        if (adControl != null && adControl.isAvailable() && adControl.getAdSsaInfo() != null) {
            adControl.getAdSsaInfo().setAdNotPlayCompleteReason(2);
        }
    }
}
