/*
 * Wraps one OnePlayerView and screens every playback request against the integer play state that
 * the view reports. The constructor builds and initializes the view, and the other methods all
 * forward to it. Most public methods first check that the view is not null, since release clears
 * it. They then test the state with isActive, isPlayable, isIdle or isStopped, and log and drop
 * the request when the state does not fit. Query methods return fallback values (-1, 0, 1, false
 * or null) rather than throwing. The four-argument prepareAsync runs stop, a buffer-setting
 * lookup, setDataSource and then one of the two prepare calls, in that order.
 */
package com.mivaro.oneplayer.player.core;

import android.content.Context;
import android.view.View;

import com.mivaro.oneplayer.commonutils.playerapi.AbsBasePlayerController;
import com.mivaro.oneplayer.commonutils.playerapi.PlayerListener;
import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.player.base.OnePlayerView;
import com.mivaro.oneplayer.player.utils.PlayerLogUtils;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.playerkernel.sdk.AccurateRecorderOptionsBean;

/**
 * 播放器控制
 */
public class ControlCore extends AbsBasePlayerController {

    /**
     * Kept only so prepareAsync can read the live or on-demand buffer durations from
     * SettingConfig.
     */
    public Context context;
    public OnePlayerView playerView;
    /**
     * Starts as the configured player name, and the constructor then appends the view's toString,
     * so logs from several controllers with the same name can be told apart.
     */
    public String logTag;
    public PlayerOptions options;


    /**
     * Order matters here: logTag must hold the player name before the view is created because it
     * is passed into the view, and the toString suffix can only be added once the view exists.
     * options is dereferenced immediately, so it must not be null.
     */
    public ControlCore(Context context, PlayerOptions options) {
        this.context = context;
        logTag = options.playerName;
        this.options = options;
        playerView = new OnePlayerView(context, logTag);
        playerView.initialize(options.mediaOptions, options.playerContainer, options.controlAudioManager);
        logTag = logTag + playerView.toString();
    }

    @Override
    public void accurateRecordStart(String url) {
        // The request is logged before the null check, so the log records it even when it is
        // dropped because the controller was released.
        PlayerLogUtils.error("播放器::" + logTag + "::执行::accurateRecordStart::url=" + url);
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return;
        }
        // isPlayable rejects error, idle, initialize and preparing, so recording can only start
        // once the view reports prepared or a later state.
        if (isPlayable()) {
            playerView.accurateRecordStart(url);
        } else {
            PlayerLogUtils.error("播放器::" + logTag + "::" + stateName(getCurrentPlayState()) + "状态不能调用accurateRecordStart::url= " + url);
        }
    }

    @Override
    public void accurateRecordStop(boolean isCancel) {
        PlayerLogUtils.error("播放器::" + logTag + "::执行::accurateRecordStop::isCancel=" + isCancel);
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return;
        }
        if (isPlayable()) {
            playerView.accurateRecordStop(isCancel);
        } else {
            PlayerLogUtils.error("播放器::" + logTag + "::" + stateName(getCurrentPlayState()) + "状态不能调用accurateRecordStop::isCancel= " + isCancel);
        }
    }

    // States: -1 error, 0 idle, 1 initialize, 2 preparing, 3 prepared, 4 playing, 5 paused, 6 stopped, 7 completed
    public final boolean isError() {
        return getCurrentPlayState() == -1;
    }

    public final boolean isIdle() {
        return getCurrentPlayState() == 0;
    }

    /**
     * True for every state except error (-1) and idle (0), so initialize (1) and preparing (2)
     * already count as active.
     */
    public final boolean isActive() {
        int state = getCurrentPlayState();
        return state != -1 && state != 0;
    }

    /**
     * Written as exclusions, so any state outside -1..2 passes, including the listed 3..7 and any
     * unlisted value such as 8.
     */
    public final boolean isPlayable() {
        int state = getCurrentPlayState();
        return state != -1 && state != 0
                && state != 1 && state != 2;
    }

    /**
     * Like isActive but also excludes initialize (1), while preparing (2) still counts as started;
     * stop relies on this to decide whether stopping makes sense.
     */
    public final boolean isStarted() {
        int state = getCurrentPlayState();
        return state != -1 && state != 1 && state != 0;
    }

    public final boolean isStopped() {
        return getCurrentPlayState() == 6;
    }


    @Override
    public int getCurrentPlayState() {
        // A released controller reports 0, so every state predicate treats it as idle rather than
        // as an error.
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return 0;
        }

        // If the view throws, playState stays 0, so the failure also reads as idle to callers.
        int playState = 0;
        try {
            playState = playerView.getCurrentPlayState();
        } catch (Exception e) {
            PlayerLogUtils.error("播放器::" + logTag + "::getCurrentPlayState失败!", e);
        }
        return playState;
    }

    @Override
    public int getCurrentPosition() {
        if (playerView == null) {
            PlayerLogUtils.debug("播放器::" + logTag + "::mPlayerView is null !");
            return -1;
        }

        // -1 comes back when the view is released, when the state is not playable, and when the
        // view throws, so callers cannot tell these cases apart. The view is queried twice, once
        // for the debug log and once for the return value.
        try {
            if (isPlayable()) {
                PlayerLogUtils.debug("播放器::" + logTag + "::getCurrentPosition： " + playerView.getCurrentPosition());
                return playerView.getCurrentPosition();
            } else {
                PlayerLogUtils.debug("播放器::" + logTag + "::" + stateName(getCurrentPlayState()) + "状态不能调用getCurrentPosition!");
            }
        } catch (Exception e) {
            PlayerLogUtils.debug("播放器::" + logTag + "::getCurrentPosition失败!" + e);
        }
        return -1;
    }

    @Override
    public int getDuration() {
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return -1;
        }

        // seekTo relies on the -1 fallback to know that no usable duration is available.
        try {
            if (isPlayable()) {
                return playerView.getDuration();
            } else {
                PlayerLogUtils.error("播放器::" + logTag + "::" + stateName(getCurrentPlayState()) + "状态不能调用getCurrentPosition!");
            }
        } catch (Exception e) {
            PlayerLogUtils.error("getDuration失败!", e);
        }
        return -1;
    }

    @Override
    public int getVideoScalingMode() {
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            // 1 is the fallback scaling mode when no view exists or the state is error or idle.
            return 1;
        }

        if (isActive()) {
            return playerView.getVideoScalingMode();
        } else {
            PlayerLogUtils.error("播放器::" + logTag + "::" + stateName(getCurrentPlayState()) + "状态不能调用getVideoScalingMode");
        }
        return 1;
    }

    @Override
    public View getView() {
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return null;
        }
        return playerView.getView();
    }

    @Override
    public void grabDisplayShot(String fileStorePath) {
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return;
        }
        try {
            if (isPlayable()) {
                playerView.grabDisplayShot(fileStorePath);
            } else {
                PlayerLogUtils.error("播放器::" + logTag + "::" + stateName(getCurrentPlayState()) + "状态不能调用grabDisplayShot");
            }
        } catch (Exception e) {
            PlayerLogUtils.error("播放器::" + logTag + "::grabDisplayShot失败!", e);
        }
    }

    @Override
    public boolean isPlaying() {
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return false;
        }

        boolean isPlaying = false;
        try {
            // Only the error state blocks the query. Idle and every other state still ask the
            // view, and any exception is logged and reported as not playing.
            if (isError()) {
                PlayerLogUtils.error("播放器::" + logTag + "::error 状态不能调用isPlaying!");
            } else {
                isPlaying = playerView.isPlaying();
            }
        } catch (Exception e) {
            PlayerLogUtils.error("播放器::" + logTag + "::isPlaying失败!", e);
        }

        return isPlaying;
    }

    @Override
    public void pause() {
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return;
        }

        try {
            // pause only reaches the view when isPlaying returned true. It is skipped in the error
            // state and whenever the view threw during the playing check.
            if (isPlaying()) {
                playerView.pause();
            } else {
                PlayerLogUtils.error("播放器::" + logTag + "::播放器不在播放，请先调用start方法!");
            }
        } catch (Exception e) {
            PlayerLogUtils.error("播放器::" + logTag + "::pause失败!", e);
        }
    }

    @Override
    public void preload(String url) {
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return;
        }

        try {
            // Preloading needs a state other than error or idle, which means a data source has
            // already been applied.
            if (isActive()) {
                playerView.preLoadDataSource(url);
            } else {
                PlayerLogUtils.error("播放器::" + logTag + "::" + stateName(getCurrentPlayState()) + "状态不能调用preload");
            }
        } catch (Exception e) {
            PlayerLogUtils.error("播放器::" + logTag + "::preload失败!", e);
        }
    }

    /**
     * Prepares without a start offset. It runs only when the view reports a state other than error
     * or idle, so it has an effect only after applyDataSource has moved the view out of idle.
     */
    public final void prepareView() {
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return;
        }

        if (isActive()) {
            try {
                playerView.prepareAsync();
            } catch (Exception e) {
                PlayerLogUtils.error("播放器::" + logTag + "::prepareAsync失败!", e);
            }
        } else {
            PlayerLogUtils.error("播放器::" + logTag + "::" + stateName(getCurrentPlayState()) + "状态不能调用prepareAsync");
        }
    }

    /**
     * Called from prepareAsync only when startPos is above 0. The value is passed to the view
     * unchanged, under the same isActive rule as prepareView.
     */
    public final void prepareAsyncAt(int startPosMs) {
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return;
        }

        if (isActive()) {
            try {
                PlayerLogUtils.error("播放器::" + logTag + "::prepareAsyncWithStartPos： " + startPosMs);
                playerView.prepareAsyncWithStartPos(startPosMs);
            } catch (Exception e) {
                PlayerLogUtils.error("播放器::" + logTag + "::prepareAsyncWithStartPos失败!", e);
            }
        } else {
            PlayerLogUtils.error("播放器::" + logTag + "::" + stateName(getCurrentPlayState()) + "状态不能调用prepareAsyncWithStartPos");
        }
    }

    @Override
    public void prepareAsync(final String url, final int cacheType, boolean isLive) {
        try {
            // Passes -1 as the start position, so the four-argument version always takes the
            // prepareView branch.
            prepareAsync(url, -1, cacheType, isLive);
        } catch (Exception e) {
            PlayerLogUtils.error("播放器::" + logTag + "::prepareAsync失败!", e);
        }
    }

    /**
     * The source can only be set while the view is idle (0) or stopped (6). This is why
     * prepareAsync calls stop(false) first: a view that is playing or paused gets a chance to
     * reach stopped before this check runs.
     */
    public final void applyDataSource(String url, int cacheType, int bufferDurationMax, int bufferDurationStartPlay) {
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return;
        }

        try {
            if (isIdle() || isStopped()) {
                PlayerLogUtils.error("播放器::" + logTag + "::cacheType= " + cacheType);
                playerView.setDataSource(url, cacheType, bufferDurationMax, bufferDurationStartPlay);
            } else {
                PlayerLogUtils.error("播放器::" + logTag + "::" + stateName(getCurrentPlayState()) + "状态不能调用setDataSource");
            }
        } catch (Exception e) {
            PlayerLogUtils.error("播放器::" + logTag + "::setDataSource失败!", e);
        }
    }

    @Override
    public void release() {
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return;
        }
        try {
            // The field is cleared only after release returns normally, so later calls hit the
            // null guards. If release throws, the old view stays in place and release can be
            // called again.
            playerView.release();
            playerView = null;
        } catch (Exception e) {
            PlayerLogUtils.error("播放器::" + logTag + "::release失败!", e);
        }
    }

    /**
     * The argument is compared against the duration minus 5000 in the same units, so targets near
     * the end are pulled back. With a duration of 60000, 58000 becomes 55000. With a duration of
     * 3000, any target above -2000 becomes max(0, -2000) = 0. A duration of -1 forces 0, and a
     * duration of 0 leaves the argument unchanged.
     */
    @Override
    public void seekTo(int seconds) {
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return;
        }
        try {
            if (isPlayable()) {
                int duration = getDuration();
                if (duration > 0 && (seconds > duration - 5000)) {
                    seconds = Math.max(0, duration - 5000);
                } else if (duration < 0){
                    seconds = 0;
                }
                playerView.seekTo(seconds);
            } else {
                PlayerLogUtils.error("播放器::" + logTag + "::" + stateName(getCurrentPlayState()) + "状态不能调用seekTo方法!");
            }
        } catch (Exception e) {
            PlayerLogUtils.error("播放器::" + logTag + "::seekTo失败!", e);
        }
    }

    @Override
    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition) {
        if (playerView == null) {
            return;
        }
        // The state is read before the view call so the log shows the state in which the clip
        // change was requested. No state check blocks this call, and a null view returns silently
        // without logging.
        int state = getCurrentPlayState();
        playerView.setConcatClip(currentClipEndPosition, nextClipStartPosition);
        LogUtils.error("播放器::" + logTag + "::" + stateName(state) + "currentClipEndPosition: " + currentClipEndPosition + " nextClipStartPosition: " + nextClipStartPosition);
    }

    @Override
    public void setDataCacheTimeMs(int maxTimeMs) {
        if (playerView == null) {
            return;
        }
        // Like setConcatClip, this only needs a non-null view and skips the state check entirely.
        int state = getCurrentPlayState();
        playerView.setDataCacheTimeMs(maxTimeMs);
        LogUtils.error("播放器::" + logTag + "::" + stateName(state) + "setDataCacheTimeMs: " + maxTimeMs);
    }

    @Override
    public void setLooping(boolean looping) {
        // A released controller ignores looping changes without logging.
        if (playerView != null) {
            playerView.setLooping(looping);
        }
    }

    @Override
    public void setOnPlayerListener(PlayerListener listener) {
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return;
        }
        playerView.setOnPlayerListener(listener);
    }

    @Override
    public void setPlayRate(float rate) {
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return;
        }

        try {
            // The play rate can be changed as soon as the view is past idle, including while it is
            // still preparing.
            if (isActive()) {
                playerView.setPlayRate(rate);
            } else {
                PlayerLogUtils.error("播放器::" + logTag + "::" + stateName(getCurrentPlayState()) + "状态不能调用setPlayRate");
            }
        } catch (Exception e) {
            PlayerLogUtils.error("播放器::" + logTag + "::setPlayRate失败!", e);
        }
    }

    @Override
    public void setVideoScaleRate(float rate) {
        PlayerLogUtils.error("播放器::" + logTag + "::执行::setVideoScaleRate::scaleRate=" + rate);
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return;
        }

        try {
            if (isActive()) {
                playerView.setVideoScaleRate(rate);
            } else {
                PlayerLogUtils.error("播放器::" + logTag + "::" + stateName(getCurrentPlayState()) + "状态不能调用setVideoScaleRate");
            }
        } catch (Exception e) {
            PlayerLogUtils.error("播放器::" + logTag + "::setVideoScaleRate失败!", e);
        }
    }

    @Override
    public void setVideoScaleRate50() {
        PlayerLogUtils.error("播放器::" + logTag + "::执行::setVideoScaleRate50");
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return;
        }

        try {
            if (isActive()) {
                // Fixed shortcut for a scale rate of 0.5, under the same isActive rule as
                // setVideoScaleRate.
                playerView.setVideoScaleRate(0.5f);
            } else {
                PlayerLogUtils.error("播放器::" + logTag + "::" + stateName(getCurrentPlayState()) + "状态不能调用setVideoScaleRate50");
            }
        } catch (Exception e) {
            PlayerLogUtils.error("播放器::" + logTag + "::setVideoScaleRate50失败!", e);
        }
    }

    @Override
    public void setVideoScaleRate70() {
        PlayerLogUtils.error("播放器::" + logTag + "::执行::setVideoScaleRate70");
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return;
        }

        try {
            if (isActive()) {
                // Fixed shortcut for a scale rate of 0.7, under the same isActive rule.
                playerView.setVideoScaleRate(0.7f);
            } else {
                PlayerLogUtils.error("播放器::" + logTag + "::" + stateName(getCurrentPlayState()) + "状态不能调用setVideoScaleRate70");
            }
        } catch (Exception e) {
            PlayerLogUtils.error("播放器::" + logTag + "::setVideoScaleRate70失败!", e);
        }
    }

    @Override
    public void setVideoScalingMode(int type) {
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return;
        }

        try {
            if (isActive()) {
                // The scale rate is reset to 1.0 before the new mode is applied, so an earlier 0.5
                // or 0.7 zoom does not stay on top of the new scaling mode.
                playerView.setVideoScaleRate(1.0f);
                playerView.setVideoScalingMode(type);
                PlayerLogUtils.error("播放器::" + logTag + "::videoScaling::" + type);
            } else {
                PlayerLogUtils.error("播放器::" + logTag + "::" + stateName(getCurrentPlayState()) + "状态不能调用setVideoScalingMode");
            }
        } catch (Exception e) {
            PlayerLogUtils.error("播放器::" + logTag + "::setVideoScalingMode失败!", e);
        }
    }

    @Override
    public void setVolume(float value) {
        PlayerLogUtils.error("播放器::" + logTag + "::执行::setVolume::volume=" + value);
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return;
        }

        try {
            if (isActive()) {

                // Only the lower bound is clamped here: -0.2 becomes 0, while a value above 1 goes
                // through unchanged.
                if (value < 0) {
                    value = 0;
                }

                PlayerLogUtils.error("播放器::" + logTag + "::真正执行::setVolume::volume=" + value);
                playerView.setVolume(value);
            } else {
                PlayerLogUtils.error("播放器::" + logTag + "::" + stateName(getCurrentPlayState()) + "状态不能调用setVolume");
            }
        } catch (Exception e) {
            PlayerLogUtils.error("播放器::" + logTag + "::setVolume失败!", e);
        }
    }

    @Override
    public void start() {
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return;
        }

        try {
            // start is attempted whenever isPlaying is false. Because isPlaying also returns false
            // in the error state or after an exception, start can reach the view in those cases
            // too, and a thrown exception is only logged.
            if (!isPlaying()) {
                playerView.start();
            } else {
                PlayerLogUtils.error("播放器::" + logTag + "::播放器正在播放，请先调用pause方法!");
            }
        } catch (Exception e) {
            PlayerLogUtils.error("播放器::" + logTag + "::start失败!", e);
        }
    }

    @Override
    public void stop(boolean isCancel) {
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return;
        }

        // Skipped for error (-1), idle (0), initialize (1) and stopped (6). Preparing (2),
        // prepared, playing, paused, completed and unknown values all reach the view's stop.
        if (!isStarted() || isStopped()) {
            PlayerLogUtils.error("播放器::" + logTag + "::" + stateName(getCurrentPlayState()) + "状态不能调用stop");
            return;
        }

        try {
            playerView.stop(isCancel);
        } catch (Exception e) {
            PlayerLogUtils.error("播放器::" + logTag + "::stop失败!", e);
        }
    }



    /**
     * Full reload path. stop(false) runs first so applyDataSource can pass its idle-or-stopped
     * check. The buffer limits come from the live or on-demand settings depending on isLive. Then
     * prepareAsyncAt runs if startPos is positive, otherwise prepareView; a startPos of 0 or -1
     * prepares from the start.
     */
    @Override
    public void prepareAsync(String url, int startPos, int cacheType, boolean isLive) {
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return;
        }

        stop(false);
        int bufferDurationMax;
        int bufferDurationStartPlay;
        if (isLive) {
            bufferDurationMax = SettingConfig.PlayerInfo.getLiveBufferDurationMax(context);
            bufferDurationStartPlay = SettingConfig.PlayerInfo.getLiveBufferDurationStartPlay(context);
        } else {
            bufferDurationMax = SettingConfig.PlayerInfo.getVodBufferDurationMax(context);
            bufferDurationStartPlay = SettingConfig.PlayerInfo.getVodBufferDurationStartPlay(context);
        }
        applyDataSource(url, cacheType, bufferDurationMax, bufferDurationStartPlay);
        if (startPos > 0) {
            prepareAsyncAt(startPos);
        } else {
            prepareView();
        }
    }


    @Override
    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition, boolean multiClip) {

        // The three-argument form also passes multiClip to the view. Like the two-argument
        // version, it reads the state before the call only for logging and applies no state check.
        if (playerView != null) {
            int state = getCurrentPlayState();
            playerView.setConcatClip(currentClipEndPosition, nextClipStartPosition, multiClip);
            LogUtils.error("播放器::" + logTag + "::" + stateName(state) + "currentClipEndPosition: " + currentClipEndPosition + " nextClipStartPosition: " + nextClipStartPosition + "isAccurate:" + multiClip);
        }
    }

    @Override
    public void accurateRecordStart(AccurateRecorderOptions options) {
        // options is dereferenced for this log before any check, so it must not be null.
        PlayerLogUtils.error("播放器::" + logTag + "::执行::accurateRecordStart::options=" + options.toString());
        if (playerView == null) {
            PlayerLogUtils.error("播放器::" + logTag + "::mPlayerView is null !");
            return;
        }
        if (isPlayable()) {
            // Copies each field of the API options into the kernel bean one by one, so a new
            // option field only reaches the view if it is also copied here.
            AccurateRecorderOptionsBean optionsBean = new AccurateRecorderOptionsBean();
            optionsBean.hasAudio = options.isHasAudio();
            optionsBean.hasVideo = options.isHasVideo();
            optionsBean.publishUrl = options.getUrl();
            optionsBean.publishFps = options.getFps();
            optionsBean.publishVideoWidth = options.getVideoWidth();
            optionsBean.publishVideoHeight = options.getVideoHeight();
            optionsBean.publishBitrateKbps = options.getBitrateKbps();
            optionsBean.publishMaxKeyFrameIntervalMs = options.getMaxKeyFrameIntervalMs();
            playerView.accurateRecordStart(optionsBean);
        } else {
            PlayerLogUtils.error("播放器::" + logTag + "::" + stateName(getCurrentPlayState()) + "状态不能调用accurateRecordStart::options= " + options.toString());
        }
    }

    /**
     * Maps the state codes to labels used only in log text. Any code outside -1..7 falls through
     * to the default message.
     */
    public final String stateName(int state) {
        switch (state) {
            case -1:
                return "STATE_ERROR";
            case 0:
                return "STATE_IDLE";
            case 1:
                return "STATE_INITIALIZE";
            case 2:
                return "STATE_PREPARING";
            case 3:
                return "STATE_PREPARED";
            case 4:
                return "STATE_PLAYING";
            case 5:
                return "STATE_PAUSED";
            case 6:
                return "STATE_STOPED";
            case 7:
                return "STATE_PLAY_COMPLETED";
            default:
                return "未知的播放状态!";
        }
    }
}
