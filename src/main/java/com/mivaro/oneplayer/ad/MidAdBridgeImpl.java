/*
 * Schedules mid-roll ads by playback position. start stores the parameters and fetches a mid-roll
 * policy on a background AsyncTask. The player then calls trigger with its current position. On
 * the Handler's thread, resolveTrigger compares that position with the nearest policy point: 10
 * ahead loads the ad and starts a watchdog timer, 5 ahead begins the pre-countdown, and an exact
 * match prepares the ad. The watchdog stops an ad that is still not ready after 5000 ms of
 * unpaused ticks. Wrapper callbacks come back through proxyAction, which forwards them outward and
 * clears the timer and the pre-countdown flag.
 */
package com.mivaro.oneplayer.ad;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mivaro.oneplayer.ad.common.AdInfo;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.ad.common.AdService;
import com.mivaro.oneplayer.ad.common.clickrule.ClickMsg;
import com.mivaro.oneplayer.ad.common.countdown.AdCountDownData;
import com.mivaro.oneplayer.ad.common.vast.model.AdErrorEnum;
import com.mivaro.oneplayer.ad.layout.CommonAdWrapper;
import com.mivaro.oneplayer.commonutils.adconstants.VastMidRollAdPolicy;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MidAdBridgeImpl implements IMidAdBridge {
    public Context context;
    public CommonAdWrapper adWrapper;
    public IOutAction adAction;
    public AdParam adParam;
    /**
     * Set when the wrapper reports preCountDown. Cleared when the ad starts, errors or stops, and
     * by stop and destroy.
     */
    public boolean inPreCountDown;
    public IOutInfoProvider infoProvider;
    public VastMidRollAdPolicy midRollPolicy;
    /**
     * Set by the player through setSeekByUser. It lets an already-played point load again at 10
     * ahead, and is cleared once that happens or once playback passes the nearest point.
     */
    public boolean seekByUser;
    public Timer timer;
    public IOutPlayerController playerController;
    public String videoId;

    /**
     * Built with no Looper argument, so it posts to the thread that constructed this bridge.
     * trigger and the watchdog both run their work there.
     */
    public Handler handler = new Handler();

    @Override
    public void prepare() {
    }

    @Override
    public void start(Context context, AdParam adParam, IOutAction outAction, IOutPlayerController outplayer, IOutInfoProvider infoProvider) {
        this.context = context;
        if (this.adWrapper == null) {
            this.adWrapper = new CommonAdWrapper(context);
        }
        this.adParam = adParam;
        // adParam must not be null here, because getFinalId is called on it directly.
        this.videoId = adParam.getFinalId();
        this.adAction = outAction;
        this.playerController = outplayer;
        this.infoProvider = infoProvider;
        // Stops any ad that is running, but loads nothing yet. Loading waits until trigger reaches
        // a policy point.
        adWrapper.stop(AdErrorEnum.VAST_REQ_IGNORE.val());
        // The policy arrives later. Until then midRollPolicy is null and resolveTrigger returns
        // -1.
        loadPolicy();
        LogUtils.info("adlog midRoll adParam: " + adParam);
    }


    @Override
    public void changeScreenType(int dir) {
        if (adWrapper != null) {
            adWrapper.changeScreenType(dir);
        }
    }

    @Override
    public boolean continueAd() {
        if (adWrapper == null) return false;
        return adWrapper.continueAd();
    }

    @Override
    public void destroy(int errCode) {
        LogUtils.info("adlog midRoll destroy: ");
        // The watchdog is cancelled before the wrapper stops, so it cannot fire against a removed
        // ad.
        stopTimer();
        if (adWrapper != null) {
            adWrapper.stop(errCode);
            seekByUser = false;
            inPreCountDown = false;
            adWrapper.stopAndRemove(errCode);
        }
    }

    @Override
    public AdSsaInfo getAdSsaInfo() {
        if (adWrapper == null) {
            return null;
        }
        return adWrapper.getSsaInfo();
    }

    @Override
    public ViewGroup getAdView() {
        if (adWrapper == null) {
            return null;
        } else {
            return adWrapper.getAdView();
        }
    }

    @Override
    public boolean isAdFinish() {
        if (adWrapper != null) {
            return adWrapper.isAdFinish();
        } else {
            return false;
        }
    }

    public boolean isAdNotReady() {
        if (adWrapper != null) {
            return adWrapper.isNotReady();
        } else {
            return false;
        }
    }

    @Override
    public boolean isAdPaused() {
        if (adWrapper == null) {
            return false;
        }
        return adWrapper.isAdPaused();
    }

    @Override
    public boolean isAvailable() {
        if (adWrapper != null) {
            return adWrapper.isAvailable();
        } else {
            return false;
        }
    }

    @Override
    public boolean isInPreCountDown() {
        return inPreCountDown;
    }

    @Override
    public boolean needDispatchNextClickEvent(boolean fromCountDownClick, int viewCoordinateY) {
        if (adWrapper == null) {
            return false;
        }
        return adWrapper.needDispatchNextClickEvent(fromCountDownClick, viewCoordinateY);
    }

    /**
     * trigger does nothing but log unless a wrapper, a non-empty video id and parameters are all
     * present.
     */
    public final boolean isParamValid() {
        return adWrapper != null && !TextUtils.isEmpty(videoId) && this.adParam != null;
    }

    /**
     * Returns -1 for no action, 0 to load, 1 to pre-countdown and 2 to prepare. The loop keeps the
     * earliest point that is at or after currentPos and is either unplayed or marked replay; on
     * equal times, the later one in the list wins. Example: points 30, 50 and 80 with currentPos
     * 40. Point 30 lies behind the position, 50 is taken, and 80 loses to 50. Since 50 minus 40 is
     * 10, the result is 0 if 50 is unplayed and the wrapper is not available.
     */
    public final int resolveTrigger(int currentPos) {
        int triggerType = -1;
        // A provider that reports mid-ads disabled blocks every trigger. A null provider does not.
        if (infoProvider != null && !infoProvider.midAdEnable())
            return triggerType;
        if (midRollPolicy == null || midRollPolicy.getCount() == 0)
            return triggerType;
        ArrayList<VastMidRollAdPolicy.PlayTime> playTimes = midRollPolicy.getPlayTimes();
        VastMidRollAdPolicy.PlayTime nearestTime = null;
        int midIndex = 0;
        while (midIndex < this.midRollPolicy.getCount()) {
            if (playTimes == null) return triggerType;
            VastMidRollAdPolicy.PlayTime t = playTimes.get(midIndex);
            if (t != null) {
                if (nearestTime == null || nearestTime.getTime() >= t.getTime()) {
                    if (t.getTime() >= currentPos && (!t.isHasPlayed() || t.isReplay())) {
                        nearestTime = t;
                    }
                }

            }
            midIndex = midIndex + 1;
        }

        // Differences are matched exactly, so the position must land on these values for a step to
        // fire. The point's index and countdown flag are copied into adParam here, so the init
        // call in trigger picks them up.
        if (nearestTime != null && nearestTime.getTime() - currentPos == 10) {
            LogUtils.info("adlog midRoll: hasplayed---seekToByUser： " + nearestTime.isHasPlayed() + this.seekByUser);
            if (!nearestTime.isHasPlayed() || seekByUser) {
                // If an ad is already available, nothing is written to adParam and no new load
                // starts.
                if (adWrapper.isAvailable()) {
                    return triggerType;
                }
                LogUtils.info("adlog midRoll: currentPos---nearestTime： " + currentPos);
                triggerType = 0;
                this.adParam.mrindex = nearestTime.getIndex();
                this.adParam.showCountDown = nearestTime.isCountDownFlag();
                seekByUser = false;
            }
        } else if (nearestTime != null && nearestTime.getTime() - currentPos== 5) {
            triggerType=1;
            LogUtils.info("adlog midRoll: currentPos---nearestTime： " + currentPos);
        } else if (nearestTime != null && nearestTime.getTime() == currentPos) {
            triggerType=2;
            // Marking the point played means a later load for it at 10 ahead needs seekByUser.
            // Unless the point is marked replay, it also drops out of the scan.
            nearestTime.setHasPlayed(true);
            LogUtils.info("adlog midRoll: currentPos---nearestTime： " + currentPos);
        }

        // once playback is past the nearest point, the user seek flag is cleared
        if (nearestTime != null && currentPos > nearestTime.getTime()) {
            if (seekByUser) {
                seekByUser = false;
            }
        }

        return triggerType;
    }

    @Override
    public void pause() {
        pauseTimer();
        if (adWrapper != null) {
            adWrapper.pause();
        }
    }

    public final void loadPolicy() {
        // The task holds the bridge only weakly, so a pending fetch does not keep it alive.
        PolicyLoadTask policyLoadTask = new PolicyLoadTask(new WeakReference<>(this));
        policyLoadTask.execute(this.adParam);
    }

    /**
     * This only sets the flag and leaves the timer scheduled. elapsedMillis then stops growing, so
     * the 5000 ms limit counts unpaused time only.
     */
    public final void pauseTimer() {
        if (this.loadTask != null) {
            this.loadTask.paused = true;
        }
    }

    @Override
    public void resume() {
        this.resumeTimer();
        if (adWrapper != null) {
            adWrapper.resume();
        }
    }

    public final void resumeTimer() {
        if (this.loadTask != null) {
            this.loadTask.paused = false;
        }
    }

    public boolean sameVideo(String currentVideoId) {
        // Compares against the id taken from the last start's parameters.
        return this.videoId.equals(currentVideoId);
    }

    @Override
    public void setSeekByUser(boolean status) {
        this.seekByUser = status;
    }

    @Override
    public void skipAd() {
        // Goes through stop, so the watchdog is cancelled as well.
        stop(AdErrorEnum.SKIP_AD.val());
    }

    @Override
    public void stop(int errCode) {
        LogUtils.info("adlog midRoll stop: ");
        stopTimer();
        // The timer is always stopped, but the wrapper and flags change only when an ad is
        // available.
        if (adWrapper != null && adWrapper.isAvailable()) {
            adWrapper.stop(errCode);
            seekByUser = false;
            inPreCountDown = false;
        }
    }

    /**
     * Reuses the Timer if one exists and replaces any earlier task. The new task starts counting
     * from 0 and runs at once, then every 100 ms on the Timer thread.
     */
    public final void startTimer() {
        LogUtils.info("adlog midRoll startTimer");
        if (this.timer == null) {
            this.timer = new Timer();
        }

        if (this.loadTask != null)
            this.loadTask.cancel();

        this.loadTask = new LoadTimerTask(new WeakReference<>(this));
        this.loadTask.paused = false;
        this.loadTask.elapsedMillis = 0;

        this.timer.schedule(this.loadTask, 0, 100);
    }

    @Override
    public void trigger(final int currentPos) {
        // The work is posted, so policy reads, flag changes and wrapper calls all happen on the
        // handler's thread, whatever thread calls trigger.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isParamValid()) {
                    LogUtils.error("adlog midRoll param error");
                } else {
                    int triggerType = resolveTrigger(currentPos);
                    if (triggerType == 0) {
                        adWrapper.reset();
                        // Initialises with proxyAction rather than the outer action, so wrapper
                        // callbacks reach this bridge first. The watchdog starts only after
                        // loadAd.
                        adWrapper.init(adParam, proxyAction, playerController, infoProvider);
                        adWrapper.loadAd();
                        startTimer();
                    } else if (triggerType == 1) {
                        adWrapper.preCountDown();
                    } else if (triggerType == 2) {
                        adWrapper.prepare();
                    }
                }
            }
        });
    }

    /**
     * Both the task and the Timer are cancelled and set to null. A cancelled Timer cannot schedule
     * new tasks, so the next startTimer must build a fresh one.
     */
    public final void stopTimer() {
        LogUtils.info("adlog midRoll midRoll stopTimer");
        if (this.loadTask != null) {
            this.loadTask.paused = true;
            this.loadTask.cancel();
            this.loadTask = null;
        }

        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }
    }

    /**
     * Fetches the policy off the main thread. It reads adParam from the owner and ignores the
     * execute argument. It returns null if the owner has been collected.
     */
    public static class PolicyLoadTask extends AsyncTask<AdParam, Void, VastMidRollAdPolicy> {
        public WeakReference<MidAdBridgeImpl> owner;

        public PolicyLoadTask(WeakReference<MidAdBridgeImpl> owner) {
            this.owner = owner;
        }

        @Override
        public VastMidRollAdPolicy doInBackground(AdParam... params1) {
            if (this.owner == null || this.owner.get() == null)
                return null;
            return AdService.get(this.owner.get().context).getMidRollPolicy(this.owner.get().adParam);
        }

        @Override
        public void onPostExecute(VastMidRollAdPolicy vastMidRollAdPolicy) {
            super.onPostExecute(vastMidRollAdPolicy);
            if (vastMidRollAdPolicy != null) {
                if (this.owner != null && this.owner.get() != null) {
                    this.owner.get().midRollPolicy = vastMidRollAdPolicy;
                    if (this.owner.get().proxyAction != null) {
                        this.owner.get().proxyAction.onAdPolicy(10000, vastMidRollAdPolicy);
                    }
                    LogUtils.info("adlog midRoll policy count: " + this.owner.get().midRollPolicy.getCount());
                }
            }
        }
    }

    /**
     * The current watchdog, or null when none is running.
     */
    public LoadTimerTask loadTask;
    public static class LoadTimerTask extends TimerTask {
        public WeakReference<MidAdBridgeImpl> owner;

        /**
         * Written on the handler's thread and read on the Timer thread, hence volatile.
         */
        public volatile boolean paused;
        public volatile int elapsedMillis;

        public LoadTimerTask(WeakReference<MidAdBridgeImpl> owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            if (!paused) {
                try {
                    if (elapsedMillis >= 5000)
                        owner.get().handler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.info("adlog midRoll 没拿到广告加载成功状态，5s停掉广告");
                                // The ad is stopped only if it is still not ready. The timer is
                                // stopped either way.
                                if (LoadTimerTask.this.owner.get().isAdNotReady()) {
                                    LoadTimerTask.this.owner.get().adWrapper.stop(AdErrorEnum.MID_AD_PRE_COUNT_DOWN_BLOCK.val());
                                }
                                LoadTimerTask.this.owner.get().stopTimer();
                            }
                        });
                } catch (Exception e) {
                    LogUtils.error("adlog midRoll LoadTimerTask error");
                }
                elapsedMillis += 100;
            }
        }
    }

    /**
     * Forwards each wrapper callback to the outer action when one is set, and keeps this bridge's
     * state in step. Prepared, error and stop cancel the watchdog. Start, error and stop clear
     * inPreCountDown, and preCountDown sets it.
     */
    public final IOutAction proxyAction = new IOutAction.SimpleOutAction() {

        @Override
        public void onAdPlayerPrepared(boolean standAlone) {
            super.onAdPlayerPrepared(standAlone);
            if (MidAdBridgeImpl.this.adAction != null) {
                MidAdBridgeImpl.this.adAction.onAdPlayerPrepared(standAlone);
            }
            // Preparing means the ad loaded before the timeout, so the watchdog is no longer
            // needed.
            MidAdBridgeImpl.this.stopTimer();
        }

        @Override
        public void onAdPlayerStart() {
            super.onAdPlayerStart();
            if (MidAdBridgeImpl.this.adAction != null) {
                MidAdBridgeImpl.this.adAction.onAdPlayerStart();
            }
            MidAdBridgeImpl.this.inPreCountDown = false;
        }

        @Override
        public void onAdPolicy(int type, VastMidRollAdPolicy policy) {
            super.onAdPolicy(type, policy);
            if (MidAdBridgeImpl.this.adAction != null) {
                MidAdBridgeImpl.this.adAction.onAdPolicy(type, policy);
            }
        }

        @Override
        public void onClickAd(ClickMsg clickMsg) {
            if (MidAdBridgeImpl.this.adAction != null) {
                MidAdBridgeImpl.this.adAction.onClickAd(clickMsg);
            }
        }

        @Override
        public void onCountDown(AdCountDownData countdownData) {
            if (MidAdBridgeImpl.this.adAction != null) {
                MidAdBridgeImpl.this.adAction.onCountDown(countdownData);
            }
        }

        @Override
        public void onError() {
            super.onError();
            MidAdBridgeImpl.this.inPreCountDown = false;
            if (MidAdBridgeImpl.this.adAction != null) {
                MidAdBridgeImpl.this.adAction.onError();
            }
            MidAdBridgeImpl.this.stopTimer();
        }

        @Override
        public void onPreCountDown(AdCountDownData countdownData) {
            if (MidAdBridgeImpl.this.adAction != null) {
                MidAdBridgeImpl.this.adAction.onPreCountDown(countdownData);
            }
        }

        @Override
        public void onShowAdView(AdInfo adInfo) {
            super.onShowAdView(adInfo);
            if (MidAdBridgeImpl.this.adAction != null) {
                MidAdBridgeImpl.this.adAction.onShowAdView(adInfo);
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            MidAdBridgeImpl.this.inPreCountDown = false;
            if (MidAdBridgeImpl.this.adAction != null) {
                MidAdBridgeImpl.this.adAction.onStop();
            }
            MidAdBridgeImpl.this.stopTimer();
        }

        @Override
        public void preCountDown(boolean standAlone) {
            super.preCountDown(standAlone);
            if (MidAdBridgeImpl.this.adAction != null) {
                MidAdBridgeImpl.this.adAction.preCountDown(standAlone);
            }
            // The flag is set after the outer action is notified, so isInPreCountDown still
            // reports false inside that callback.
            MidAdBridgeImpl.this.inPreCountDown = true;
        }
    };
}
