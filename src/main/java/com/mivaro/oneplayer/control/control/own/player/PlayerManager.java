/*
 * Manages one main-video player controller through prepare, start, pause, stop and destroy, and
 * relays that player's listener events to the callbacks held by the shared ControlCore. prepare
 * resets the flags, releases any previous player, builds a new one and starts an asynchronous
 * prepare. start only records the request until onPrepared sets prepared, so start may arrive
 * before or after preparation and playMainVideo still runs once. onInfo turns numeric player codes
 * into state changes, timeout updates, buffering reports and notifications, many of them posted
 * through ControlCore.runOnUIThread. resetPlayback and resetFlags hold the teardown shared by the
 * stop, destroy, error and completion paths.
 */
package com.mivaro.oneplayer.control.control.own.player;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.oneplayer.ad.preload.AdPreloadManager;
import com.mivaro.oneplayer.commonutils.Constant;
import com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.PlaySource;
import com.mivaro.oneplayer.commonutils.playerapi.AbsBasePlayerController;
import com.mivaro.oneplayer.commonutils.playerapi.PlayerListener;
import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.bridge.AbsAppInfoProvider;
import com.mivaro.oneplayer.control.bridge.IAppInfoProvider;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.ad.EndAdControlImpl;
import com.mivaro.oneplayer.control.control.own.flow.FlowManage;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;
import com.mivaro.oneplayer.control.control.own.utils.PlayerBufferingUtils;
import com.mivaro.oneplayer.control.control.own.utils.ViewHelper;
import com.mivaro.oneplayer.player.PlayerControl;
import com.mivaro.oneplayer.ppstreaming.StreamSdkManager;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.unionsdk.sdk.PpboxPlayStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PlayerManager implements PlayerListener {
    /**
     * Set by start and cleared by resetFlags; onPrepared checks it, so a start that arrived before
     * preparation finished still begins playback.
     */
    public boolean startRequested;
    /**
     * True only between onPrepared and the next resetFlags; start, setLooping and seekTo all
     * branch on it.
     */
    public boolean prepared;
    /**
     * Set when onInfo receives code 403 and cleared by resetFlags.
     */
    public boolean rendered;
    /**
     * Holds a position given to seekTo while not prepared; resolveStartPosition prefers it over
     * every other start position, and resetFlags sets it back to 0.
     */
    public long pendingSeekPosition;
    /**
     * This flag and the next one make each buffer-complete notification fire at most once per
     * prepare; onInfo code 503 sets them and resetFlags clears them.
     */
    public boolean maxBufferReported;
    public boolean fullBufferReported;
    /**
     * URL passed to the last prepare; resetPlayback sets it to empty, and isDownloadVideoPlaying
     * compares it with the download path.
     */
    public String realPlayUrl;
    /**
     * -1 means not yet loaded; updateTimeouts reads the setting on first use and keeps the result,
     * replacing a non-positive value with 180000.
     */
    public long stuckTimeout = -1;
    /**
     * Replaced on each prepare and set to null by destroy, which is why most methods check it for
     * null.
     */
    public AbsBasePlayerController player;
    public final ControlCore controlCore;
    /**
     * createPlayer takes its Context from the referenced container and destroy removes the player
     * view from it; if the reference has been cleared, createPlayer creates nothing.
     */
    public WeakReference<ViewGroup> container;
    /**
     * -1 means unset, and getVideoScalingMode then asks the player; setVideoScalingMode and
     * createPlayer overwrite it.
     */
    public int fitType = -1;
    // Set by start(boolean): a live stream then does not attach the player view when it starts playing.
    public boolean skipAttach;
    /**
     * Optional hook from the three-argument prepare; onPrepared invokes it first, before its null
     * check on controlCore.
     */
    public PreparedCallback preparedCallback;

    public interface PreparedCallback {
        void onPrepared();
    }

    /**
     * No player is created here; the first prepare creates one.
     */
    public PlayerManager(WeakReference<ViewGroup> container, ControlCore controlCore) {
        this.container = container;
        this.controlCore = controlCore;
    }

    public View getView() {
        if (player != null) {
            return player.getView();
        }
        return null;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isRendered() {
        return rendered;
    }

    /**
     * When fitType is -1 this reads from player without a null check, so it expects a player to
     * exist.
     */
    public int getVideoScalingMode() {
        return fitType == -1 ? player.getVideoScalingMode() : fitType;
    }

    public void setVideoScaleRate(float rate) {
        if (player != null) {
            player.setVideoScaleRate(rate);
        }
    }

    /**
     * fitType is only recorded when a player exists. The VIDEO_SCALE_MODE_70 and
     * VIDEO_SCALE_MODE_50 constants go to their own rate setters, and any other mode goes to the
     * player's setVideoScalingMode.
     */
    public void setVideoScalingMode(int scalingMode) {
        LogUtils.error("control 正片setVideoScalingMode() ");
        if (player != null) {
            fitType = scalingMode;
            if (scalingMode == Constant.ScreenFitType.VIDEO_SCALE_MODE_70) {
                player.setVideoScaleRate70();
            } else if (scalingMode == Constant.ScreenFitType.VIDEO_SCALE_MODE_50) {
                player.setVideoScaleRate50();
            } else {
                player.setVideoScalingMode(scalingMode);
            }
        }
    }

    /**
     * The start position is resolved as an argument, before the delegate's resetFlags zeroes
     * pendingSeekPosition, so a seek requested before this call becomes the start position.
     */
    public synchronized void prepare(String playerStr, long startPosMs) {
        prepare(playerStr, resolveStartPosition(startPosMs), null);
    }

    /**
     * Precedence is pendingSeekPosition if non-zero, then the provider's start position if the
     * provider is an AbsAppInfoProvider and that value is non-zero, then startPosMs. Example:
     * pending 0, provider returns 0, startPosMs 5000 gives 5000; pending 12000 gives 12000
     * whatever the other values are.
     */
    public final long resolveStartPosition(long startPosMs) {
        long position = pendingSeekPosition;
        if (position == 0) {
            boolean hasProvider = controlCore.getAppInfoProvider() instanceof AbsAppInfoProvider;
            if (!hasProvider) {
                return startPosMs;
            }
            position = ((AbsAppInfoProvider) controlCore.getAppInfoProvider()).getStartPlayPosition();
            if (position == 0) {
                return startPosMs;
            }
        }
        return position;
    }

    /**
     * Resets the flags and releases the old player before creating a new one, then starts an
     * asynchronous prepare; completion comes back later through onPrepared.
     */
    public synchronized void prepare(String playerStr, long startPosMs, PreparedCallback callback) {
        LogUtils.error("control 正片prepare()，playerStr：" + playerStr + "   ,startPosMs:" + startPosMs);
        preparedCallback = callback;
        resetFlags();
        if (player != null) {
            player.release();
        }
        createPlayer();
        // streamMode starts at 0 and takes the play info's value. It becomes 10 for a P2P URL when
        // the play info gave 0 and the API mode setting is on, and falls back to 3 if it is still
        // 0. Example: no play info gives 3; a P2P URL with mode 0 and the setting enabled gives
        // 10.
        int streamMode = 0;
        PlayInfo playInfo = controlCore.getPlayInfo();
        if (playInfo != null) {
            streamMode = playInfo.getStreamMode();
            boolean isPeerPlayer = StreamSdkManager.getInstance().isP2pPlayUrl(playerStr);
            if (isPeerPlayer) {
                Context finalContext = controlCore.getContext();
                if (finalContext != null && streamMode == 0 && SettingConfig.PlayerInfo.getApiModeEnable(finalContext)) {
                    // The play info is marked as using API mode together with the switch to mode
                    // 10.
                    playInfo.setApiModEnable(true);
                    streamMode = 10;
                }
            }
        }
        if (streamMode == 0) {
            streamMode = 3;
        }
        LogUtils.error("streamMode = " + streamMode);
        // A zero start position uses the overload without a position; any other value is cast to
        // int for the player.
        if (startPosMs == 0) {
            player.prepareAsync(playerStr, streamMode, controlCore.isLive());
        } else {
            player.prepareAsync(playerStr, (int) startPosMs, streamMode, controlCore.isLive());
        }
        realPlayUrl = playerStr;
        // Reapplies the scaling mode to the new player, using the fitType that createPlayer read
        // from the player config when one was available.
        setVideoScalingMode(getVideoScalingMode());
        controlCore.getFlowManage().traceMainVideoPreparing(true);
        controlCore.increaseStreamNum();
        // Arms the start timeout after the prepare has been issued; onPrepared and resetPlayback
        // remove it.
        controlCore.sendStartTimeoutMsgDelay();
    }

    public synchronized void start() {
        start(false);
    }

    /**
     * skipAttach is stored for playMainVideo. When not yet prepared, only the request is recorded,
     * and onPrepared later calls playMainVideo because startRequested is now true.
     */
    public synchronized void start(boolean skipPlayerAttach) {
        LogUtils.error("control 正片start() ");
        startRequested = true;
        skipAttach = skipPlayerAttach;
        if (prepared) {
            playMainVideo();
        } else {
            LogUtils.error("control 正片start()， 调用start方法，但是onPrepare未回调，播放器start不触发");
        }
    }

    /**
     * Called from start or onPrepared. If the play info is marked prebuffering, the player is not
     * started; the flag is cleared so that the next call plays. Otherwise it refuses while the
     * flow is paused or stopped. It then raises the buffer limit, starts the player, attaches its
     * view, sends notifications and schedules ad handling.
     */
    public final void playMainVideo() {
        if (controlCore == null) {
            return;
        }
        FlowManage flowManage = controlCore.getFlowManage();
        if (flowManage == null) {
            return;
        }
        if (controlCore.getPlayInfo() == null || !controlCore.getPlayInfo().isPrebuffering()) {
            boolean playerCanPlay = !flowManage.isCurrentPause() && !flowManage.isCurrentStop();
            if (!playerCanPlay) {
                LogUtils.error("control play() 当前状态不能播放,");
                flowManage.printFlow();
                return;
            }
            LogUtils.error("control 正片主视频播放");
            // The cache limit is set before start, using the live maximum or the VOD maximum from
            // settings.
            setMaxBuffering();
            if (player != null) {
                player.start();
                // The view is attached unless skipAttach is set and the stream is live.
                if (!skipAttach || !controlCore.isLive()) {
                    ViewHelper.attachPlayer(controlCore.getContainer(), player.getView(), controlCore, false);
                }
                notifyStarted();
                notifyFtFinalPlay();
            }
            controlCore.getFlowManage().traceLiveSeekComplete();
            // A flow in the normal-switch-Ft state is moved on to the play-main-video state here.
            if (controlCore.getFlowManage().isCurrentNormalSwitchFt()) {
                controlCore.getFlowManage().setAndGoPlayMainVideo();
            }
            // End, middle and pause ad handling run on the UI thread in that order, all with the
            // same box play info.
            controlCore.runOnUIThread(new Runnable() {
                public void run() {
                    BoxPlayInfo info = controlCore.getBoxPlayInfo();
                    PlayHelper.handleEndAd(info, controlCore);
                    PlayHelper.handleMiddleAd(info, controlCore);
                    PlayHelper.handlePauseAd(info, controlCore);
                }
            });
            // Marks playback as active for the ad preload manager; resetPlayback sets it back to
            // false.
            AdPreloadManager.getInstance(controlCore.getContext()).updatePlayState(true);
            return;
        }
        LogUtils.error("control play() 预加载，不播放");
        // Clearing the flag lets the next playMainVideo call actually play.
        controlCore.getPlayInfo().setPrebuffering(false);
    }

    /**
     * Unlike playMainVideo, it checks neither prepared nor the flow state and sends no
     * notifications; it only restarts the player and re-attaches its view.
     */
    public void resume() {
        LogUtils.error("control 正片resume() ");
        if (player != null) {
            player.start();
            ViewHelper.attachPlayer(controlCore.getContainer(), player.getView(), controlCore, false);
        }
    }

    /**
     * Clears the buffering tracking before pausing, and asks the ad preload manager to save its
     * preload list.
     */
    public void pause() {
        LogUtils.error("control 正片pause() ");
        PlayerBufferingUtils.reset();
        if (player != null) {
            player.pause();
        }
        AdPreloadManager.getInstance(controlCore.getContext()).savePreloadAdList();
    }

    public void stop() {
        boolean savePermit;
        // savePermit is false whenever controlCore is null or the last frame is not kept. The player
        // receives its negation, and the same value decides whether views are hidden.
        if (controlCore != null && controlCore.isKeepLastFrame()) {
            savePermit = true;
        } else {
            savePermit = false;
        }
        stop(savePermit, false);
    }

    /**
     * Same as stop except that isSwitchCommand is true, and resetPlayback passes that on to
     * PlayHelper.closeLastStream.
     */
    public void stopBySwitchCommand() {
        boolean savePermit;
        if (controlCore != null && controlCore.isKeepLastFrame()) {
            savePermit = true;
        } else {
            savePermit = false;
        }
        stop(savePermit, true);
    }

    /**
     * resetPlayback runs first and clears timers, flags and ad timers. The player then stops,
     * receiving !savePermit. Views are hidden only when savePermit is false, and the timeouts are
     * removed again before the loop config is dropped. Example: keep-last-frame on gives
     * player.stop(false) and the views stay visible.
     */
    public void stop(boolean savePermit, boolean isSwitchCommand) {
        LogUtils.error("control 正片stop() ");
        resetPlayback(isSwitchCommand);
        if (player != null) {
            player.stop(!savePermit);
        }
        if (!savePermit) {
            hideViews();
        }
        controlCore.removePlayerStuckTimeOut();
        controlCore.removePlayerStartTimeOut();
        SettingConfig.removeLoopConfig();
    }

    /**
     * Hides the container's logo view and the player view; each step is skipped when its object is
     * missing.
     */
    public final void hideViews() {
        if (!(controlCore == null || controlCore.getContainerInfo() == null)) {
            ViewHelper.setVisibility(false, controlCore.getContainerInfo().logoView, controlCore);
        }
        if (player != null) {
            ViewHelper.setVisibility(false, player.getView(), controlCore);
        }
    }

    /**
     * Unlike stop, it removes the view from the container, releases the player and sets it to
     * null, so the next prepare builds a fresh one.
     */
    public void destroy() {
        LogUtils.error("control 正片destroy() ");
        resetPlayback(false);
        if (player != null) {
            if (!(container == null || container.get() == null)) {
                container.get().removeView(player.getView());
            }
            player.release();
            player = null;
        }
        controlCore.removePlayerStuckTimeOut();
        controlCore.removePlayerStartTimeOut();
        SettingConfig.removeLoopConfig();
    }

    /**
     * Shared teardown for stop, destroy, onError and onCompletion. Apart from emptying
     * realPlayUrl, every step needs a non-null controlCore: removing all three timeouts, resetting
     * the flags, closing the last stream, cancelling the mid and end ad timers, unregistering the
     * network receiver and marking play state inactive.
     */
    public final void resetPlayback(boolean playlastFrame) {
        realPlayUrl = "";
        if (controlCore != null) {
            controlCore.removeStartTimeoutMsg();
            controlCore.removePlayerStuckTimeOut();
            controlCore.removePlayerStartTimeOut();
            resetFlags();
            PlayHelper.closeLastStream(controlCore, playlastFrame);
            if (controlCore.getMidAdControl() != null) {
                controlCore.getMidAdControl().cancelTimer();
            }
            if (controlCore.getEndAdControl() instanceof EndAdControlImpl) {
                ((EndAdControlImpl) controlCore.getEndAdControl()).cancelTimer();
            }
            controlCore.unRegistNetChangeReceiver();
            AdPreloadManager.getInstance(controlCore.getContext()).updatePlayState(false);
        }
    }

    /**
     * Called at the start of every prepare and from resetPlayback. Because it zeroes
     * pendingSeekPosition, prepare(String, long) must resolve the start position before calling
     * here.
     */
    public final void resetFlags() {
        maxBufferReported = false;
        fullBufferReported = false;
        startRequested = false;
        prepared = false;
        rendered = false;
        pendingSeekPosition = 0;
        PlayerBufferingUtils.reset();
    }

    /**
     * Registers this object as the new player's listener, so onPrepared, onInfo, onError and the
     * other events come back to this class. fitType is then refreshed from the player config when
     * both are present.
     */
    public final void createPlayer() {
        if (!(container == null || container.get() == null)) {
            player = new PlayerControl(container.get().getContext(), "正片", controlCore.getPlayerConfig());
            player.setOnPlayerListener(this);
            if (!(controlCore == null || controlCore.getPlayerConfig() == null)) {
                fitType = controlCore.getPlayerConfig().getFitType(container.get().getContext());
            }
        }
    }

    /**
     * The player is changed only once prepared, but the flow always records the value. onPrepared
     * reapplies the flow's looping setting, so a call made before preparation still takes effect.
     */
    public void setLooping(boolean isLoop) {
        if (prepared) {
            if (player != null) {
                player.setLooping(isLoop);
            }
        }
        FlowManage flo = controlCore.getFlowManage();
        if (flo != null) {
            flo.setIsLooping(isLoop);
        }
    }

    /**
     * Order: external callback, removal of the start timeout, prepared flag, volume, playback if
     * start was requested, callbacks on the calling thread, prepare trace, looping, then scale
     * rate.
     */
    @Override
    public void onPrepared() {
        LogUtils.error("control 正片onPrepared() ");
        if (preparedCallback != null) {
            preparedCallback.onPrepared();
        }
        if (controlCore == null) {
            return;
        }
        controlCore.removeStartTimeoutMsg();
        prepared = true;
        // Muted only when the stream is live, parallel play is on, a pre-ad control exists and a
        // pre-ad is playing; otherwise the flow's stored volume is restored. The call goes through
        // the core's PlayerManager, which also writes the value back to the flow.
        if (controlCore.isLive() && controlCore.getFlowManage() != null && controlCore.getFlowManage().isParallePlay() && controlCore.getPreAdControl() != null && controlCore.getFlowManage().isPlayingPreAd()) {
            controlCore.getPlayerManager().setPlayerVolume(0.0f);
        } else {
            controlCore.getPlayerManager().setPlayerVolume(controlCore.getFlowManage().getVideoVolume());
        }
        // Completes a start that came in before preparation finished.
        if (startRequested) {
            playMainVideo();
        }
        if (controlCore.getPlayerCallBacks() != null) {
            for (IPlayerCallBack cb : controlCore.getPlayerCallBacks()) {
                cb.onPrepared();
            }
        }
        controlCore.getFlowManage().traceMainVideoPreparing(false);
        player.setLooping(controlCore.getFlowManage().isIsLooping());
        float vhScaleRate = controlCore.getFlowManage().getScaleRate();
        // Only rates in (0, 1] are applied: 0.8 is used, while 0 or 1.5 leave the player
        // unchanged.
        if (vhScaleRate > 0.0f && vhScaleRate <= 1.0f) {
            player.setVideoScaleRate(vhScaleRate);
        }
    }

    /**
     * Every code is passed to notifyInfo first; the rest runs only when the callback list exists.
     * Codes 20000, 20003, 20001 and 20002 become states 12, 13, 10 and 11. Code 401 becomes state
     * 8 and arms the stuck timeout, and 402 becomes state 9, removes it and traces a VOD seek. The
     * method always returns false.
     */
    @Override
    public boolean onInfo(int what, int extra) {
        LogUtils.info("control 正片onInfo()，justlook what：" + what + ",extra:" + extra);
        notifyInfo(what, extra);
        if (controlCore.getPlayerCallBacks() != null) {
            if (what == 20000) {
                onStateChange(12);
            } else if (what == 20003) {
                onStateChange(13);
            } else if (what == 20001) {
                onStateChange(10);
            } else if (what == 20002) {
                onStateChange(11);
            } else if (what == 401) {
                onStateChange(8);
                updateTimeouts(8);
            } else if (what == 402) {
                onStateChange(9);
                updateTimeouts(9);
                controlCore.getFlowManage().traceVodSeekComplete();
            }
            // Code 603 arms the load timeout and reports the first key frame; 403 marks the video
            // rendered; 9000 reports a loop.
            if (what == 603) {
                LogUtils.error("control onInfo() 获取到第一个关键帧");
                updateTimeouts(603);
                notifyFirstKeyFrame();
            } else if (what == 403) {
                rendered = true;
                notifyStartIndeed();
                FlowManage flowManage = controlCore.getFlowManage();
                // Start-and-show is sent only when the flow is in the play-main-video or
                // normal-switch-Ft state.
                if (flowManage.isCurrentPlayMainVideo() || flowManage.isCurrentNormalSwitchFt()) {
                    notifyStartAndShow();
                }
            } else if (what == 9000) {
                notifyVideoLoop();
            }
            // extra is compared with the configured maximum and added to the current position.
            // Example: duration 100000, position 90000, extra 15000 gives 105000 > 100000, so full
            // buffer is reported once. Max buffer is reported once extra reaches bufferMax.
            if (what == 503) {
                PlayerBufferingUtils.reportBuffering(controlCore, extra);
                int bufferMax = SettingConfig.PlayerInfo.getVodBufferDurationMax(controlCore.getContext());
                notifyRealBufferDuration(extra, SettingConfig.PlayerInfo.getVodBufferDurationStartPlay(controlCore.getContext()), bufferMax);
                if (!maxBufferReported && extra >= bufferMax) {
                    notifyMaxBufferComplete(bufferMax);
                    maxBufferReported = true;
                }
                if (!fullBufferReported && getDuration() > 0 && getCurrentPosition() + extra > getDuration()) {
                    notifyFullBufferComplete();
                    fullBufferReported = true;
                }
            }
            if (what == 504) {
                // Code 504 stores extra as the main video's buffer percentage.
                if (controlCore.getPlayInfo() != null) {
                    controlCore.getPlayInfo().setMainVideoBufferPercentage(extra);
                }
            }
            // Codes 6000 and 6001 report screenshot success and failure; 5005 and 5003 report
            // recording success and failure, the latter with extra as the reason.
            if (what == 6000) {
                notifyGrabDisplayShot(true);
            } else if (what == 6001) {
                notifyGrabDisplayShot(false);
            } else if (what == 5005) {
                notifyRecordSuccess();
            } else if (what == 5003) {
                notifyRecordFail(extra);
            }
        }
        return false;
    }

    /**
     * Each callback gets 1 and the stats helper's start-play params, or null when there is no
     * stats helper; this runs on the UI thread.
     */
    public final void notifyFirstKeyFrame() {
        if (controlCore != null && controlCore.getPlayerCallBacks() != null) {
            controlCore.runOnUIThread(new Runnable() {
                public void run() {
                    for (IPlayerCallBack cb : controlCore.getPlayerCallBacks()) {
                        SNStatsStartPlayParams startPlayParams = null;
                        if (controlCore.getSnStatsBaseHelper() != null) {
                            startPlayParams = controlCore.getSnStatsBaseHelper().getStartPlayParams();
                        }
                        cb.onGotFirstKeyFrame(1, startPlayParams);
                    }
                }
            });
        }
    }

    /**
     * This and the next three notifiers call back on the calling thread, unlike the UI-thread
     * ones, and skip null entries.
     */
    public final void notifyMaxBufferComplete(int bufferSize) {
        if (controlCore.getPlayerCallBacks() != null) {
            for (IPlayerCallBack cb : controlCore.getPlayerCallBacks()) {
                if (cb != null) {
                    cb.onMaxBufferComplete(bufferSize);
                }
            }
        }
    }

    public final void notifyFullBufferComplete() {
        if (controlCore.getPlayerCallBacks() != null) {
            for (IPlayerCallBack cb : controlCore.getPlayerCallBacks()) {
                if (cb != null) {
                    cb.onFullBufferComplete();
                }
            }
        }
    }

    public final void notifyRealBufferDuration(int realBufferDuration, int bufferStart, int bufferMax) {
        if (controlCore.getPlayerCallBacks() != null) {
            for (IPlayerCallBack cb : controlCore.getPlayerCallBacks()) {
                if (cb != null) {
                    cb.onRealBufferDuration(realBufferDuration, bufferStart, bufferMax);
                }
            }
        }
    }

    /**
     * Runs on the calling thread and does not skip null entries.
     */
    public final void notifyInfo(int what, int extra) {
        if (!(controlCore == null || controlCore.getPlayerCallBacks() == null)) {
            for (IPlayerCallBack cb : controlCore.getPlayerCallBacks()) {
                cb.onInfo(what, extra);
            }
        }
    }

    /**
     * The flow state advances at once, while the view attach and callbacks run later on the UI
     * thread. player is checked again inside the runnable, since destroy may have set it to null
     * in between.
     */
    public final void notifyStartAndShow() {
        if (!(controlCore == null || controlCore.getFlowManage() == null)) {
            controlCore.getFlowManage().setAndGoPlayMainVideo();
        }
        if (controlCore != null && controlCore.getPlayerCallBacks() != null) {
            controlCore.runOnUIThread(new Runnable() {
                public void run() {
                    if (player == null) {
                        LogUtils.error("PlayerManager onStartAndShowIndeed() mPlayerControl == null");
                        return;
                    }
                    ViewHelper.attachPlayer(controlCore.getContainer(), player.getView(), controlCore, false);
                    for (IPlayerCallBack cb : controlCore.getPlayerCallBacks()) {
                        if (cb != null) {
                            cb.onStartAndShowIndeed();
                        }
                    }
                }
            });
        }
    }

    public final void notifyVideoLoop() {
        if (controlCore.getPlayerCallBacks() != null) {
            for (IPlayerCallBack cb : controlCore.getPlayerCallBacks()) {
                if (cb != null) {
                    cb.onVideoLoop();
                }
            }
        }
    }

    /**
     * Runs on the UI thread without skipping null entries.
     */
    public final void notifyStartIndeed() {
        if (!(controlCore == null || controlCore.getPlayerCallBacks() == null)) {
            controlCore.runOnUIThread(new Runnable() {
                public void run() {
                    for (IPlayerCallBack cb : controlCore.getPlayerCallBacks()) {
                        cb.onStartIndeed();
                    }
                }
            });
        }
    }

    /**
     * 8 arms the stuck timeout from the cached setting, using 180000 when the setting is
     * non-positive. 9 removes it. 603 arms the load timeout, read from settings on each call and
     * set to 60000 when non-positive. Other values are ignored. Example: a stuck setting of 0
     * gives 180000, which stays cached.
     */
    public final void updateTimeouts(int what) {
        if (what == 8) {
            if (stuckTimeout == -1) {
                stuckTimeout = SettingConfig.PlayerInfo.getVideoStuckTimeout(controlCore.getContext());
            }
            if (stuckTimeout <= 0) {
                stuckTimeout = 180000;
            }
            controlCore.setPlayerStuckTimeOut(stuckTimeout);
        } else if (what == 9) {
            controlCore.removePlayerStuckTimeOut();
        } else {
            if (what == 603) {
                long loadTimeout = SettingConfig.PlayerInfo.getVideoloadtimeout(controlCore.getContext());
                if (loadTimeout <= 0) {
                    loadTimeout = 60000;
                }
                controlCore.setPlayerStartTimeOut(loadTimeout);
            }
        }
    }

    /**
     * Error -38 is ignored and returns false without any teardown. Any other error tears down
     * playback, stops the player with true, reloads the default config and reports on the UI
     * thread.
     */
    @Override
    public boolean onError(ErrMsg msg) {
        LogUtils.error("control 正片onError():" + msg.getWhat() + ",extra:" + msg.getExtra());
        if (msg.getWhat() == -38) {
            return false;
        }
        resetPlayback(false);
        if (player != null) {
            player.stop(true);
        }
        SettingConfig.getAllDefaultConfig(controlCore.getContext());
        final ErrMsg errMsg = msg;
        controlCore.runOnUIThread(new Runnable() {
            public void run() {
                if (!(controlCore == null || controlCore.getPlayerCallBacks() == null)) {
                    for (IPlayerCallBack cb : controlCore.getPlayerCallBacks()) {
                        // Each callback gets its own new list with the error plus, when present,
                        // the stream SDK's P2P error.
                        ArrayList errList = new ArrayList();
                        errList.add(errMsg);
                        ErrMsg p2pError = StreamSdkManager.getInstance().getP2pError();
                        if (p2pError != null) {
                            errList.add(p2pError);
                        }
                        cb.onError(errList);
                    }
                }
            }
        });
        return false;
    }

    @Override
    public void onVideoSizeChanged(final int width, final int height) {
        LogUtils.error("control 正片onVideoSizeChanged() ");
        controlCore.runOnUIThread(new Runnable() {
            public void run() {
                if (!(controlCore == null || controlCore.getPlayerCallBacks() == null)) {
                    for (IPlayerCallBack cb : controlCore.getPlayerCallBacks()) {
                        cb.onVideoSizeChanged(width, height);
                    }
                }
            }
        });
    }

    @Override
    public void onSeekComplete() {
        LogUtils.error("control 正片onSeekComplete() ");
        controlCore.runOnUIThread(new Runnable() {
            public void run() {
                if (!(controlCore == null || controlCore.getPlayerCallBacks() == null)) {
                    for (IPlayerCallBack cb : controlCore.getPlayerCallBacks()) {
                        cb.onSeekComplete();
                    }
                }
            }
        });
    }

    /**
     * playSource is captured after resetPlayback but before the player stops. If the end ad
     * control is an EndAdControlImpl that has not played and the provider enables end ads, the ad
     * is prepared and the method returns early, skipping the callbacks, hiding and the complete
     * state.
     */
    @Override
    public void onCompletion() {
        LogUtils.error("control 正片onCompletion() ");
        resetPlayback(false);
        final PlaySource playSource = getPlaySource();
        if (player != null) {
            player.stop(!controlCore.isKeepLastFrame());
        }
        if (controlCore == null) {
            return;
        }
        if (controlCore.getEndAdControl() instanceof EndAdControlImpl) {
            if (!((EndAdControlImpl) controlCore.getEndAdControl()).hasPlayed() && controlCore.getAppInfoProvider() != null && (controlCore.getAppInfoProvider() instanceof AbsAppInfoProvider) && ((AbsAppInfoProvider) controlCore.getAppInfoProvider()).endAdEnable()) {
                ((EndAdControlImpl) controlCore.getEndAdControl()).prepareAd();
                return;
            }
        }
        controlCore.runOnUIThread(new Runnable() {
            public void run() {
                if (!(controlCore == null || controlCore.getPlayerCallBacks() == null)) {
                    for (IPlayerCallBack cb : controlCore.getPlayerCallBacks()) {
                        cb.onCompletion(playSource);
                    }
                }
                // Views are hidden after the callbacks run, unless the last frame is kept.
                if (controlCore != null && !controlCore.isKeepLastFrame()) {
                    hideViews();
                }
            }
        });
        // The flow is set to complete at once, possibly before the UI-thread runnable has run.
        controlCore.getFlowManage().setAndGoComplete();
    }

    /**
     * Compares the current position with the head and tail points. The provider and points come
     * from core, the skip flags from controlCore's flow. Each point fires once per flow; the head
     * point also needs the flow's should-skip-start flag. When the provider asks to skip, reaching
     * the tail ends playback through onCompletion.
     */
    public void handleSkip(ControlCore core) {
        if (controlCore == null) {
            return;
        }
        IAppInfoProvider appInfoProvider = core.getAppInfoProvider();
        boolean isJump = false;
        if (appInfoProvider != null && appInfoProvider.skipTitlesAndTrailers()) {
            isJump = true;
        }
        int currentPosition = getCurrentPosition();
        // PlayHelper points are multiplied by 1000, while the fallback values from getPositions
        // are used unscaled. Example: a point of 1200 gives 1200000, and a position of 1200500
        // triggers state 2.
        long topPosition = PlayHelper.getPointPosition(core, 1) * 1000;
        long tailPosition = PlayHelper.getPointPosition(core, 2) * 1000;
        long[] tailAndTop = getPositions();
        if (tailAndTop != null) {
            // A negative point is replaced by the provider's value when that value is positive.
            // Example: a head point of -1 gives -1000, and positions {30000, 1100000} give a head
            // of 30000.
            if (topPosition < 0 && tailAndTop[0] > 0) {
                topPosition = (long) ((int) tailAndTop[0]);
            }
            if (tailPosition < 0 && tailAndTop[1] > 0) {
                tailPosition = (long) ((int) tailAndTop[1]);
            }
        }
        FlowManage flowManage = controlCore.getFlowManage();
        boolean topOver = false;
        boolean tailOver = false;
        boolean accessTop = false;
        if (flowManage != null) {
            topOver = flowManage.isSkipedStart();
            tailOver = flowManage.isSkipedEnd();
            accessTop = flowManage.isShouldSkipStart();
        }
        if (accessTop && !topOver && topPosition > 0 && ((long) currentPosition) >= topPosition) {
            onSkipTitlesOrTrailers(1, isJump);
            controlCore.getFlowManage().setSkipedStart(true);
        }
        if (!tailOver && tailPosition > 0 && ((long) currentPosition) >= tailPosition) {
            if (controlCore.getFlowManage() != null) {
                controlCore.getFlowManage().setSkipedEnd(true);
            }
            onSkipTitlesOrTrailers(2, isJump);
            if (isJump) {
                onCompletion();
            }
        }
    }

    /**
     * Posts one UI-thread runnable for each callback.
     */
    public void onSkipTitlesOrTrailers(final int state, final boolean isJump) {
        if (controlCore != null && controlCore.getPlayerCallBacks() != null) {
            for (final IPlayerCallBack callBack : controlCore.getPlayerCallBacks()) {
                controlCore.runOnUIThread(new Runnable() {
                    public void run() {
                        callBack.onSkipTitlesOrTrailers(state, isJump);
                    }
                });
            }
        }
    }

    /**
     * Returns the provider's positions only when point 1 is -1 and the provider is an
     * AbsAppInfoProvider, and returns null otherwise; handleSkip reads index 0 as the head and
     * index 1 as the tail.
     */
    private long[] getPositions() {
        if (controlCore == null) {
            return null;
        }
        int tailInfo = PlayHelper.getPointPosition(controlCore, 1);
        if (tailInfo != -1 || !(controlCore.getAppInfoProvider() instanceof AbsAppInfoProvider)) {
            return null;
        }
        return ((AbsAppInfoProvider) controlCore.getAppInfoProvider()).position();
    }

    /**
     * Callbacks receive the status on the UI thread. The stream SDK state and the timers are then
     * updated on the calling thread. Status 4 starts the timer; 6 and 5 cancel it; these three
     * also remove both timeouts. Status 8 only reports buffering, and 9 only removes the stuck
     * timeout. Nothing happens when the callback list is null.
     */
    @Override
    public void onStateChange(final int status) {
        LogUtils.error("control 正片onStateChange(),status=" + status);
        if (controlCore != null && controlCore.getPlayerCallBacks() != null) {
            controlCore.runOnUIThread(new Runnable() {
                public void run() {
                    for (IPlayerCallBack cb : controlCore.getPlayerCallBacks()) {
                        cb.onStateChange(status);
                    }
                }
            });
            if (status == 6) {
                if (controlCore.getPlayInfo() != null) {
                    StreamSdkManager.getInstance().setPlayerState(controlCore.getPlayInfo().getPlayStr(), new PpboxPlayStatus(PpboxPlayStatus.PPBOX_CLOSED));
                }
                controlCore.cancelTimer();
                controlCore.removePlayerStuckTimeOut();
                controlCore.removePlayerStartTimeOut();
            } else if (status == 4) {
                if (controlCore.getPlayInfo() != null) {
                    StreamSdkManager.getInstance().setPlayerState(controlCore.getPlayInfo().getPlayStr(), new PpboxPlayStatus(PpboxPlayStatus.PPBOX_PLAYING));
                }
                controlCore.startTimer();
                controlCore.removePlayerStuckTimeOut();
                controlCore.removePlayerStartTimeOut();
            } else if (status == 8) {
                if (controlCore.getPlayInfo() != null) {
                    StreamSdkManager.getInstance().setPlayerState(controlCore.getPlayInfo().getPlayStr(), new PpboxPlayStatus(PpboxPlayStatus.PPBOX_BUFFERING));
                }
            } else if (status == 9) {
                controlCore.removePlayerStuckTimeOut();
            } else if (status == 5) {
                if (controlCore.getPlayInfo() != null) {
                    StreamSdkManager.getInstance().setPlayerState(controlCore.getPlayInfo().getPlayStr(), new PpboxPlayStatus(PpboxPlayStatus.PPBOX_PAUSED));
                }
                controlCore.cancelTimer();
                controlCore.removePlayerStuckTimeOut();
                controlCore.removePlayerStartTimeOut();
            }
        }
    }

    /**
     * The volume is stored in the flow even without a player, so onPrepared can reapply it later.
     */
    public void setPlayerVolume(float mVolume) {
        if (player != null) {
            LogUtils.error("control setPlayerVolume() 设置音量：" + mVolume);
            player.setVolume(mVolume);
        }
        if (controlCore.getFlowManage() != null) {
            controlCore.getFlowManage().setVideoVolume(mVolume);
        }
    }

    /**
     * Callbacks are notified on the UI thread even when there is no player.
     */
    public void setPlayRate(final float rate) {
        LogUtils.error("control setPlayRate 设置播放速率: " + rate);
        if (player != null) {
            player.setPlayRate(rate);
        }
        controlCore.runOnUIThread(new Runnable() {
            public void run() {
                if (controlCore != null && controlCore.getPlayerCallBacks() != null) {
                    for (IPlayerCallBack cb : controlCore.getPlayerCallBacks()) {
                        if (cb != null) {
                            cb.onPlayRate(rate);
                        }
                    }
                }
            }
        });
    }

    public void setDataCacheTimeMs(int time) {
        LogUtils.error("control setDataCacheTimeMs() " + time);
        if (player != null) {
            player.setDataCacheTimeMs(time);
        }
    }

    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition, boolean isAccurate) {
        LogUtils.error("control setConcatClip: currentClipEndPosition: " + currentClipEndPosition + " nextClipStartPosition: " + nextClipStartPosition + " isAccurate: " + isAccurate);
        if (player != null) {
            player.setConcatClip(currentClipEndPosition, nextClipStartPosition, isAccurate);
        }
    }

    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition) {
        LogUtils.error("control setConcatClip: currentClipEndPosition: " + currentClipEndPosition + " nextClipStartPosition: " + nextClipStartPosition);
        if (player != null) {
            player.setConcatClip(currentClipEndPosition, nextClipStartPosition);
        }
    }

    /**
     * Uses the live or the VOD maximum from settings; the same VOD maximum is the threshold in
     * onInfo code 503.
     */
    public void setMaxBuffering() {
        if (player != null) {
            if (controlCore.isLive()) {
                player.setDataCacheTimeMs(SettingConfig.PlayerInfo.getLiveBufferDurationMax(controlCore.getContext()));
            } else {
                player.setDataCacheTimeMs(SettingConfig.PlayerInfo.getVodBufferDurationMax(controlCore.getContext()));
            }
        }
    }

    /**
     * This getter and the next two return 0 when there is no player.
     */
    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    public int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public int getCurrentState() {
        if (player != null) {
            return player.getCurrentPlayState();
        }
        return 0;
    }

    /**
     * Before preparation the position is only stored, and resolveStartPosition reads it on the
     * next two-argument prepare; after preparation it is cast to int and passed to the player.
     */
    public void seekTo(long pos) {
        LogUtils.error("control 正片seekTo() ");
        if (!prepared) {
            pendingSeekPosition = pos;
        } else if (player != null) {
            player.seekTo((int) pos);
        }
    }

    public boolean isVideoPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    public void accurateRecordStart(String methodName) {
        if (player != null) {
            LogUtils.error("control accurateRecordStart() 音视频录制:：" + methodName);
            player.accurateRecordStart(methodName);
        }
    }

    public void accurateRecordStart(AccurateRecorderOptions options) {
        if (player != null) {
            LogUtils.error("control accurateRecordStart() 音视频录制:：" + options.toString());
            player.accurateRecordStart(options);
        }
    }

    public void accurateRecordStop(boolean success) {
        if (player != null) {
            LogUtils.error("control accurateRecordStop() 音视频录制:：" + success);
            player.accurateRecordStop(success);
        }
    }

    public void grabDisplayShot(String methodName) {
        LogUtils.error("control grabDisplayShot 截图: " + methodName);
        if (player != null) {
            player.grabDisplayShot(methodName);
        }
    }

    /**
     * This and the two recording notifiers post to the UI thread and check the callback list again
     * inside the runnable.
     */
    public final void notifyGrabDisplayShot(final boolean isSuccess) {
        if (controlCore != null) {
            controlCore.runOnUIThread(new Runnable() {
                public void run() {
                    if (controlCore != null && controlCore.getPlayerCallBacks() != null) {
                        for (IPlayerCallBack cb : controlCore.getPlayerCallBacks()) {
                            cb.onGrabDisPlayShot(isSuccess);
                        }
                    }
                }
            });
        }
    }

    public final void notifyRecordSuccess() {
        if (controlCore != null) {
            controlCore.runOnUIThread(new Runnable() {
                public void run() {
                    if (controlCore != null && controlCore.getPlayerCallBacks() != null) {
                        for (IPlayerCallBack cb : controlCore.getPlayerCallBacks()) {
                            cb.onRecordSuccess();
                        }
                    }
                }
            });
        }
    }

    public final void notifyRecordFail(final int failReason) {
        if (controlCore != null) {
            controlCore.runOnUIThread(new Runnable() {
                public void run() {
                    if (controlCore != null && controlCore.getPlayerCallBacks() != null) {
                        for (IPlayerCallBack cb : controlCore.getPlayerCallBacks()) {
                            cb.onRecordFail(failReason);
                        }
                    }
                }
            });
        }
    }

    /**
     * The play source and pre-play info are built inside the runnable for each callback, so they
     * reflect the state when it runs; an empty play string is used when there is no play info.
     */
    public final void notifyStarted() {
        if (controlCore != null && controlCore.getPlayerCallBacks() != null) {
            controlCore.runOnUIThread(new Runnable() {
                public void run() {
                    for (IPlayerCallBack cb : controlCore.getPlayerCallBacks()) {
                        if (cb != null) {
                            cb.onStarted(getPlaySource(), StreamSdkManager.getInstance().getPPTVPrePlayInfo(controlCore.getPlayInfo() == null ? "" : controlCore.getPlayInfo().getPlayStr()));
                        }
                    }
                }
            });
        }
    }

    /**
     * Reports the play info's ft, or the download ft after onDownloadVideoPlay when the playing
     * URL equals the download path; nothing is sent to a callback when play info is null.
     */
    public final void notifyFtFinalPlay() {
        if (controlCore != null && controlCore.getPlayerCallBacks() != null) {
            controlCore.runOnUIThread(new Runnable() {
                public void run() {
                    for (IPlayerCallBack cb : controlCore.getPlayerCallBacks()) {
                        if (cb != null && controlCore.getPlayInfo() != null) {
                            int ft = controlCore.getPlayInfo().getFt();
                            if (isDownloadVideoPlaying()) {
                                cb.onDownloadVideoPlay();
                                ft = controlCore.getPlayInfo().getDownloadFt();
                            }
                            cb.onFtFinalPlay(ft);
                        }
                    }
                }
            });
        }
    }

    public String getRealPlayUrl() {
        return realPlayUrl;
    }

    /**
     * True only when the download path is non-empty and equal to realPlayUrl; because
     * resetPlayback empties realPlayUrl, it is false after any teardown.
     */
    public boolean isDownloadVideoPlaying() {
        if (controlCore == null || controlCore.getPlayInfo() == null || TextUtils.isEmpty(controlCore.getPlayInfo().getDownloadPath()) || !TextUtils.equals(controlCore.getPlayInfo().getDownloadPath(), realPlayUrl)) {
            return false;
        }
        return true;
    }

    /**
     * Returns an empty PlaySource when there is no play info; position and duration come from
     * controlCore rather than directly from the player.
     */
    private PlaySource getPlaySource() {
        PlaySource source = new PlaySource();
        if (!(controlCore == null || controlCore.getPlayInfo() == null)) {
            source.setCid(getContentId(controlCore.getPlayInfo()));
            source.setLive(controlCore.isLive());
            source.setUrl(controlCore.getPlayInfo().getPlayStr());
            source.setDecodeType(controlCore.getPlayerConfig().getDecodeType(null));
            source.setPlayerType(controlCore.getPlayerConfig().getPlayerType(null));
            source.setCurrentPosition(controlCore.getCurrentPosition());
            source.setDuration(controlCore.getDuration());
        }
        return source;
    }

    /**
     * Live content with a non-empty section id uses the section id; anything else uses the vid.
     */
    public final String getContentId(PlayInfo tempPlayInfo) {
        if (!controlCore.isLive() || TextUtils.isEmpty(tempPlayInfo.getSectionId())) {
            return tempPlayInfo.getVid();
        }
        return tempPlayInfo.getSectionId();
    }
}
