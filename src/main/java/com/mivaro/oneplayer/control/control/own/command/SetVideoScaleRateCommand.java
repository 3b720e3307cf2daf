package com.mivaro.oneplayer.control.control.own.command;

import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.player.PlayerManager;

public class SetVideoScaleRateCommand extends Command {

    public float scaleRate;

    public SetVideoScaleRateCommand(ControlCore core, float scaleRate) {
        super(core);
        this.scaleRate = scaleRate;
        // When a core is present, the rate is recorded in flow state at construction, before execute
        // and whether or not a player exists then.
        if (core != null) {
            core.getFlowManage().setScaleRate(scaleRate);
        }
    }

    @Override
    public void execute() {
        if (core == null) {
            return;
        }
        PlayerManager playerManager = core.getPlayerManager();
        if (playerManager != null) {
            playerManager.setVideoScaleRate(scaleRate);
        }
    }
}
