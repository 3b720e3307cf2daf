/*
 * Passes a playback speed to the core's player manager, and does nothing when the core or its
 * player manager is missing.
 */
package com.mivaro.oneplayer.control.control.own.command;

import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.player.PlayerManager;

public class PlayRateCommand extends Command {
    /**
     * Forwarded unchanged; this command applies no range check.
     */
    public float playRate;

    public PlayRateCommand(ControlCore core, float playRate) {
        super(core);
        this.playRate = playRate;
    }

    @Override
    public void execute() {
        if (core == null) {
            return;
        }

        final PlayerManager controlCorePlayerManager = core.getPlayerManager();

        if (controlCorePlayerManager != null) {
            controlCorePlayerManager.setPlayRate(playRate);
        }
    }
}
