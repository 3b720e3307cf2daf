/*
 * Pauses playback. execute moves the flow into the pause state and may start a pause ad. It then
 * pauses the player and each pre, end and mid ad that has not finished. While the flow is already
 * paused or still initializing, execute returns without doing anything, so repeated pause requests
 * have no effect.
 */
package com.mivaro.oneplayer.control.control.own.command;

import com.mivaro.oneplayer.ad.IOutInfoProvider;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.ad.IAdControl;
import com.mivaro.oneplayer.control.control.own.ad.PauseAdControlImpl;
import com.mivaro.oneplayer.control.control.own.flow.FlowManage;

public class PauseCommand extends Command {
    public boolean showPauseAd;

    public PauseCommand(ControlCore core, boolean showPauseAd) {
        super(core);
        this.showPauseAd = showPauseAd;
    }

    /**
     * Starts a pause ad only when the app-info provider, if present, allows it, a container and
     * pause-ad param exist, no pre, end, mid or pause ad control reports isAvailable, and the
     * video is playing; a missing player manager does not block it. The new control replaces the
     * core's pause ad control.
     */
    public final void startPauseAd() {
        if (core.getAppInfoProvider() != null && !core.getAppInfoProvider().pauseAdEnable()) {
            return;
        }

        if (core.getContainer() == null || core.getPauseAdParam() == null) {
            return;
        }

        if ((core.getPreAdControl() != null && core.getPreAdControl().isAvailable())
                || (core.getEndAdControl() != null && core.getEndAdControl().isAvailable())
                || (core.getMidAdControl() != null && core.getMidAdControl().isAvailable())
                || (core.getPauseAdControl() != null && core.getPauseAdControl().isAvailable())) {
            return;
        }

        if (core.getPlayerManager() != null && !core.getPlayerManager().isVideoPlaying()) {
            return;
        }
        core.setPauseAdControl(new PauseAdControlImpl(core, new IOutInfoProvider() {
            @Override
            public boolean videoPlaying() {
                if (core.getPlayerManager() != null) {
                    return core.getPlayerManager().isVideoPlaying();
                } else {
                    return false;
                }
            }

            @Override
            public boolean midAdEnable() {
                return true;
            }
        }));

        core.getPauseAdControl().start(core.getPauseAdParam(), new IAdControl.SimpleAdListener());
    }

    @Override
    public void execute() {
        if (core == null) {
            return;
        }

        final FlowManage flowManage = core.getFlowManage();

        if (flowManage.isCurrentPause() || flowManage.isCurrentInitialize()) {
            return;
        }
        flowManage.setAndGoPause();

        // startPauseAd runs before the player is paused because it refuses to start unless the
        // video is still playing.
        if (showPauseAd) {
            startPauseAd();
        }

        if (core.getPlayerManager() != null) {
            core.getPlayerManager().pause();
        }

        // Ad controls are paused only while their ad is unfinished.
        if (core.getPreAdControl() != null && !core.getPreAdControl().isAdFinish()) {
            core.getPreAdControl().pause();
        }

        if (core.getEndAdControl() != null && !core.getEndAdControl().isAdFinish()) {
            core.getEndAdControl().pause();
        }

        if (core.getMidAdControl() != null && !core.getMidAdControl().isAdFinish()) {
            core.getMidAdControl().pause();
        }
    }
}
