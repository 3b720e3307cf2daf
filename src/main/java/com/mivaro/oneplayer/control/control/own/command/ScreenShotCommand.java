/*
 * Asks the core's player manager to save a capture of the displayed frame to the given path. It
 * does nothing when the core or the player manager is null.
 */
package com.mivaro.oneplayer.control.control.own.command;

import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.player.PlayerManager;

public class ScreenShotCommand extends Command {

    public String savePath;

    public ScreenShotCommand(ControlCore core, String savePath) {
        super(core);
        this.savePath = savePath;
    }

    @Override
    public void execute() {
        if (core == null) {
            return;
        }
        PlayerManager playerManager = core.getPlayerManager();
        if (playerManager != null) {
            playerManager.grabDisplayShot(savePath);
        }
    }

}
