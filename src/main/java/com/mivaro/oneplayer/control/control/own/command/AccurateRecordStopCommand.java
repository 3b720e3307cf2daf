/*
 * Stops an accurate recording, passing discardRecord to the player manager; it does nothing when
 * the core or player manager is null.
 */
package com.mivaro.oneplayer.control.control.own.command;

import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.player.PlayerManager;

/**
 * description: 停止精准录制
 */
public class AccurateRecordStopCommand extends Command {

    /**
     * Handed to accurateRecordStop unchanged.
     */
    public boolean discardRecord = false;

    public AccurateRecordStopCommand(ControlCore controlCore, boolean discardRecord) {
        super(controlCore);
        this.discardRecord = discardRecord;
    }

    @Override
    public void execute() {
        if (core == null) {
            return;
        }
        PlayerManager playerManager = core.getPlayerManager();
        if (playerManager != null) {
            playerManager.accurateRecordStop(discardRecord);
        }
    }
}
