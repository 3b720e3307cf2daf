/*
 * Seeks an on-demand video. It refuses live content, records a type-1 seek in the flow, and drops
 * the seek while a pre, end or mid ad control is available. Otherwise it marks the mid-ad control
 * as user-seeked and passes the position unchanged to the player manager.
 */
package com.mivaro.oneplayer.control.control.own.command;

import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.utils.log.LogUtils;

/**
 * describe：vod 点播的seek
 */
public class VodSeekCommand extends Command {

    /**
     * Passed to seekTo without any unit conversion.
     */
    public final long seekPosition;

    public VodSeekCommand(ControlCore core, int seekPositionWithUnitS) {
        super(core);
        this.seekPosition = seekPositionWithUnitS;
    }

    @Override
    public void execute() {
        if (core == null) {
            return;
        }
        if (core.isLive()) {
            LogUtils.error("control直播无法执行点播seek");
            return;
        }
        // The flow enters SeekFlow before the ad checks, so a seek that an ad blocks still leaves
        // the flow in the seek state.
        core.getFlowManage().setAndGoSeek(1);
        if (core.getPreAdControl() != null && core.getPreAdControl().isAvailable()) {
            return;
        }
        if (core.getEndAdControl() != null && core.getEndAdControl().isAvailable()) {
            return;
        }
        if (core.getMidAdControl() != null && core.getMidAdControl().isAvailable()) {
            return;
        }

        if (core.getMidAdControl() != null) {
            core.getMidAdControl().setSeekByUser(true);
        }

        if (core.getPlayerManager() != null) {
            core.getPlayerManager().seekTo(seekPosition);
        }
    }
}
