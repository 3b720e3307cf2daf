/*
 * Ad control for the end-of-content position. It plugs AdBrideImpl in as the bridge and an
 * AdPlayerController tagged END_LOG_TAG in as the player, and it uses the core's end-ad player
 * slot and end-ad callback list.
 */
package com.mivaro.oneplayer.control.control.own.ad;

import com.mivaro.oneplayer.ad.AdBrideImpl;
import com.mivaro.oneplayer.ad.IAdBridge;
import com.mivaro.oneplayer.ad.IOutInfoProvider;
import com.mivaro.oneplayer.ad.IOutPlayerController;
import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import com.mivaro.oneplayer.commonutils.playerapi.AbsBasePlayerController;
import com.mivaro.oneplayer.control.control.own.ControlCore;

import java.util.List;

public class ActiveEndAdControlImpl extends AbsAdControlImpl<IAdBridge> {

    public ActiveEndAdControlImpl(ControlCore core, IOutInfoProvider infoProvider) {
        super(core, infoProvider);
    }

    @Override public IAdBridge createBridge() {
        return new AdBrideImpl();
    }

    @Override
    public IOutPlayerController createPlayerController(AdPlayerController.OutCallback callback) {
        // Returns null rather than a controller when the core or its container is missing.
        return core == null || core.getContainer() == null ? null :
                new AdPlayerController(AdPlayerController.END_LOG_TAG, core.getContainer(), core, callback);
    }

    /**
     * The view is removed from the container before release, and the core slot is cleared
     * afterwards, so repeated calls return at the null check.
     */
    @Override public void releasePlayer() {
        if (core == null) {
            return;
        }
        AbsBasePlayerController endAdPlayerControl = core.getEndAdPlayerControl();
        if (endAdPlayerControl == null) {
            return;
        }
        if (core.getContainer() != null) {
            core.getContainer().removeView(endAdPlayerControl.getView());
        }
        endAdPlayerControl.release();
        core.setEndAdPlayerControl(null);
    }

    @Override public List<IAdCallBack> getAdCallBacks() {
        return core == null ? null : core.getEndAdCallBacks();
    }

    /**
     * Replaces the base behaviour: no callbacks are notified and there is no pause check; it only
     * asks the bridge to prepare.
     */
    @Override public void onAdPlayerPrepared(boolean isDirectPlayAd) {
        if (adBridge != null) adBridge.prepare();
    }

    @Override public int getAdType() {
        return 4;
    }
}
