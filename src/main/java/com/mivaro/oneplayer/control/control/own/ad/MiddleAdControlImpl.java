/*
 * Controls the mid-roll ad, type 2. Its views go into a parent view group that the app info
 * provider supplies once, at construction. start runs the base start and then polls once a second,
 * passing the playback position in whole seconds to the bridge's trigger. The ad view and the ad
 * player are attached to and removed from that parent. With no parent, no player controller is
 * created and no view is attached.
 */
package com.mivaro.oneplayer.control.control.own.ad;

import android.view.ViewGroup;

import com.mivaro.oneplayer.ad.IMidAdBridge;
import com.mivaro.oneplayer.ad.IOutPlayerController;
import com.mivaro.oneplayer.ad.MidAdBridgeImpl;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import com.mivaro.oneplayer.commonutils.playerapi.AbsBasePlayerController;
import com.mivaro.oneplayer.control.bridge.AbsAppInfoProvider;
import com.mivaro.oneplayer.control.control.own.ControlCore;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MiddleAdControlImpl extends AbsAdControlImpl<IMidAdBridge> implements IMidAdControl {
    public ViewGroup midAdParent;
    public Timer timer;
    public TimerTask timerTask;

    public MiddleAdControlImpl(ControlCore core, IExOutInfoProvider provider) {
        super(core, provider);
        // The parent is read only here, so a parent the provider returns later is never seen.
        if (core != null && core.getAppInfoProvider() != null) {
            if (core.getAppInfoProvider() instanceof AbsAppInfoProvider &&
                    ((AbsAppInfoProvider) core.getAppInfoProvider()).getMidAdParent() != null) {
                midAdParent = ((AbsAppInfoProvider) core.getAppInfoProvider()).getMidAdParent();
            }
        }
    }

    @Override
    public void endAd() {
        super.endAd();
    }

    @Override
    public int getAdType() {
        return 2;
    }

    @Override
    public void attachAdView() {
        // The view is added only when it has no parent, because Android throws if a view that
        // already has a parent is added again. Index 0 puts it beneath the parent's other
        // children.
        if (midAdParent != null && adBridge != null && adBridge.getAdView().getParent() == null) {
            midAdParent.addView(adBridge.getAdView(), 0);
        }
    }

    @Override
    public void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
            // The Timer is purged and dropped, because a cancelled Timer cannot schedule tasks
            // again; start then creates a new one.
            timer.purge();
            timer = null;
        }
    }

    @Override
    public IOutPlayerController createPlayerController(AdPlayerController.OutCallback callback) {
        // With no parent there is nowhere to show the ad player, so null is returned.
        if (core != null && midAdParent != null) {
            return new AdPlayerController("中插广告", midAdParent, core, callback);
        }
        return null;
    }

    @Override
    public void releasePlayer() {
        if (core == null) {
            return;
        }
        // The player is removed from the same parent it was created in, then released, and the
        // core reference is cleared so a second call does nothing.
        AbsBasePlayerController absBasePlayerController = core.getMidAdPlayerControl();
        if (absBasePlayerController != null) {
            if (midAdParent != null) {
                midAdParent.removeView(absBasePlayerController.getView());
            }
            absBasePlayerController.release();
            core.setMidAdPlayerControl(null);
        }
    }

    @Override
    public void removeAdView() {
        if (midAdParent != null) {
            midAdParent.removeView(adBridge == null ? null : adBridge.getAdView());
        }
    }

    @Override
    public IMidAdBridge createBridge() {
        return new MidAdBridgeImpl();
    }

    @Override
    public List<IAdCallBack> getAdCallBacks() {
        return core == null ? null : core.getMidAdCallBacks();
    }

    @Override
    public void setSeekByUser(boolean seekByUser) {
        if (adBridge != null) {
            // The seek flag is forwarded to the bridge and is dropped if no bridge exists yet.
            adBridge.setSeekByUser(seekByUser);
        }
    }


    @Override
    public void start(final AdParam param, final AdListener listener) {
        super.start(param, listener);
        // An earlier poll is cancelled so that repeated starts never leave two timers triggering
        // the bridge.
        cancelTimer();
        //监听播放进度
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (infoProvider != null && infoProvider.videoPlaying() && adBridge != null && infoProvider instanceof IExOutInfoProvider) {
                    // For example, a position of 125400 ms is passed as trigger(125). Ticks while
                    // the video is paused, or before the bridge exists, are skipped.
                    adBridge.trigger((((IExOutInfoProvider) infoProvider).getCurrentPosition() / 1000));
                }
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }
}
