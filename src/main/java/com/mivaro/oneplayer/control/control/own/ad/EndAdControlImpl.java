/*
 * Controls the post-roll ad, type 4. start saves the param and listener, clears the flags and
 * polls playback once a second on a Timer. When the app enables the ad and the video is within 10
 * seconds of its end point, the poll starts the base ad load early. prepareAd is called when the
 * ad should play. It plays an ad that has already loaded, or it starts the load itself and marks a
 * pending prepare so that onAdPlayerPrepared plays the ad once it arrives. The timer thread,
 * prepareAd and onAdPlayerPrepared read and write the flags under the instance lock.
 */
package com.mivaro.oneplayer.control.control.own.ad;

import com.mivaro.oneplayer.ad.AdBrideImpl;
import com.mivaro.oneplayer.ad.IAdBridge;
import com.mivaro.oneplayer.ad.IOutPlayerController;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import com.mivaro.oneplayer.commonutils.playerapi.AbsBasePlayerController;
import com.mivaro.oneplayer.control.bridge.AbsAppInfoProvider;
import com.mivaro.oneplayer.control.control.own.ControlCore;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EndAdControlImpl extends AbsAdControlImpl<IAdBridge> implements IEndAdControl {
    public Timer endAdTimer;
    public TimerTask endAdTask;
    public boolean endAdTriggered = false;//后贴广告触发前置条件
    public boolean adPrepared = false;//后贴广告sdk已预加载
    public boolean pendingPrepare = false;//后贴广告sdk已触发等待预加载
    public boolean played = false;//后贴广告已播放

    @Override
    public int getAdType() {
        // The type code tells this controller apart from the pre-roll (1), mid-roll (2) and pause
        // (3) controllers in this package.
        return 4;
    }

    public AdParam endAdParam;
    public AdListener endAdListener;


    @Override
    public void endAd() {
        super.endAd();
        if (core != null && core.getPlayerManager() != null) {
            // After the base teardown, completion of the main video is reported to the player
            // manager, so it comes only after the post-roll ad has ended.
            core.getPlayerManager().onCompletion();
        }
    }

    public EndAdControlImpl(ControlCore core, IExOutInfoProvider provider) {
        super(core, provider);
    }

    @Override
    public IAdBridge createBridge() {
        return new AdBrideImpl();
    }

    @Override
    public void cancelTimer() {
        // Both are cancelled but the references are kept, and start builds a new task and a new
        // Timer each time.
        if (endAdTask != null) {
            endAdTask.cancel();
        }
        if (endAdTimer != null) {
            endAdTimer.cancel();
        }
    }

    @Override
    public boolean continueAd() {
        if (adBridge != null) {
            boolean b = adBridge.continueAd();
            //当前流程处于暂停时，广告继续后立即暂停
            if (core.getFlowManage().isCurrentPause()) {
                adBridge.pause();
            }
            return b;
        }
        return false;
    }

    @Override
    public IOutPlayerController createPlayerController(AdPlayerController.OutCallback callback) {
        if (core != null && core.getContainer() != null) {
            return new AdPlayerController("后贴广告", core.getContainer(), core, callback);
        }
        return null;
    }

    @Override
    public void releasePlayer() {
        if (core == null) {
            return;
        }
        AbsBasePlayerController absBasePlayerController = core.getEndAdPlayerControl();
        if (absBasePlayerController != null) {
            if (core.getContainer() != null) {
                // The view is detached before release, and the core reference is cleared after it,
                // so a second call finds nothing and does nothing.
                core.getContainer().removeView(absBasePlayerController.getView());
            }
            absBasePlayerController.release();
            core.setEndAdPlayerControl(null);
        }
    }

    @Override
    public List<IAdCallBack> getAdCallBacks() {
        return core == null ? null : core.getEndAdCallBacks();
    }

    @Override
    public boolean hasPlayed() {
        return played;
    }

    public final void resetState() {
        // Any earlier poll is cancelled before the flags are cleared, so a new start begins with
        // nothing triggered, loaded, pending or played.
        cancelTimer();
        endAdTriggered = false;
        adPrepared = false;
        pendingPrepare = false;
        played = false;
    }

    @Override
    public synchronized void onAdPlayerPrepared(boolean isStart) {
        super.onAdPlayerPrepared(isStart);
        adPrepared = true;
        // prepareAd already asked for playback while the load was still running, so the pending
        // request is used up here and the ad plays now.
        if (pendingPrepare) {//contorller触发等待后贴广告sdk加载情况
            if (adBridge != null) {
                pendingPrepare = false;
                adBridge.prepare();
                played = true;
            }
        }
    }

    @Override
    public synchronized void prepareAd() {
        // There are three cases. If the ad has loaded, it plays at once. If no load has been
        // triggered, one starts now and a pending prepare is marked. If a load is in flight, only
        // the pending mark is set and onAdPlayerPrepared finishes the job.
        if (adPrepared) {
            //已触发且sdk预加载成功才播放
            if (adBridge != null) {
                adPrepared = false;
                adBridge.prepare();
                played = true;
                return;
            }
        }

        //播放前，还未预加载且未触发
        if (!endAdTriggered) {//但未触发，前台触发
            endAdTriggered = true;
            pendingPrepare = true;
            // The load uses the param and listener that start saved, and the poll is then stopped
            // because the load is already under way.
            super.start(endAdParam, endAdListener);
            cancelTimer();
        } else {
            pendingPrepare = true;
        }
    }


    @Override
    public void start(final AdParam param, final AdListener listener) {
        //初始化，播放前加载广告
        endAdParam = param;
        endAdListener = listener;
        // Polling needs the extended provider for the end time and position. Without it nothing is
        // scheduled, and only prepareAd can start the load.
        if (infoProvider instanceof IExOutInfoProvider) {
            final IExOutInfoProvider exProvider = ((IExOutInfoProvider) infoProvider);
            resetState();
            endAdTask = new TimerTask() {
                @Override
                public void run() {
                    //先判断后贴广告开关是否开启，再判断是否距结束点不超过10秒
                    if (exProvider != null && exProvider.videoPlaying()) {
                        boolean endAdEnable = false;
                        if (core != null && core.getAppInfoProvider() != null) {
                            if (core.getAppInfoProvider() instanceof AbsAppInfoProvider) {
                                AbsAppInfoProvider appInfoProvider = (AbsAppInfoProvider) core.getAppInfoProvider();
                                endAdEnable = appInfoProvider.endAdEnable();
                            }
                        }
                        synchronized (EndAdControlImpl.this) {
                            // The end time is in seconds and the position in milliseconds. For
                            // example, with an end time of 600 and a position of 591500, integer
                            // division gives 591 and 600 - 591 = 9 ≤ 10, so the load triggers. A
                            // position of 589000 gives 11, and nothing happens.
                            if (endAdEnable && !endAdTriggered
                                    && exProvider.getEndTime() != 0
                                    && (exProvider.getEndTime() - exProvider.getCurrentPosition() / 1000) <= 10) {
                                //endtime时间为0表未拿到云点值
                                endAdTriggered = true;
                                //sdk触发时预加载广告
                                EndAdControlImpl.super.start(param, listener);
                                cancelTimer();
                            }
                        }
                    }
                }
            };
            endAdTimer = new Timer();
            // The first check runs at once and then every 1000 ms on the Timer's own background
            // thread.
            endAdTimer.schedule(endAdTask, 0, 1 * 1000);
        }
    }
}
