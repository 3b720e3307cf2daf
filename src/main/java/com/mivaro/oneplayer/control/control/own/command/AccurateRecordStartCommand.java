/*
 * Starts an accurate recording on the player manager. Each constructor fills only one of
 * recordPath and recorderOptions; execute prefers the path and does nothing when the core, the
 * player manager or both values are null.
 */
package com.mivaro.oneplayer.control.control.own.command;

import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.player.PlayerManager;

/**
 * description: 开始精准录制
 */
public class AccurateRecordStartCommand extends Command {

    /**
     * Set only by the path constructor; null when options are used.
     */
    public String recordPath = null;
    public AccurateRecorderOptions recorderOptions = null;

    public AccurateRecordStartCommand(ControlCore controlCore, String recordPath) {
        super(controlCore);
        this.recordPath = recordPath;
    }

    public AccurateRecordStartCommand(ControlCore controlCore, AccurateRecorderOptions options) {
        super(controlCore);
        this.recorderOptions = options;
    }

    @Override
    public void execute() {
        if (core == null) {
            return;
        }
        PlayerManager playerManager = core.getPlayerManager();
        if (playerManager != null) {
            // The path is checked first, so the options are used only when no path was given.
            if (recordPath != null) {
                playerManager.accurateRecordStart(recordPath);
            } else if (recorderOptions != null) {
                playerManager.accurateRecordStart(recorderOptions);
            }
        }
    }
}
