/*
 * Adapts the player kernel wrapper API onto one SLKVideoView built in the constructor: every
 * override ends in a call on that view, and getView returns it, so the object that plays media is
 * the one placed in the layout. Where the wrapper uses its own bean types, the method copies each
 * bean's fields into a new SLK option or source object and passes that on; the beans themselves
 * never reach the view. Listener registration wraps the wrapper's listener in an SLK listener that
 * relays callbacks. No other state is held here, so call order and threading are whatever the view
 * requires.
 */
package com.mivaro.oneplayer.baseplayer;

import android.content.Context;
import android.slkmedia.mediaplayer.MediaPlayer;
import android.slkmedia.mediaplayer.MediaSource;
import android.slkmedia.mediaplayerwidget.SLKVideoView;
import android.view.View;

import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.playerkernel.sdk.AccurateRecorderOptionsBean;
import com.mivaro.oneplayer.utils.playerkernel.sdk.MediaPlayerOptionsBean;
import com.mivaro.oneplayer.utils.playerkernel.sdk.MediaSourceBean;
import com.mivaro.oneplayer.utils.playerkernel.sdk.PlayerKernelWrapper;
import com.mivaro.oneplayer.utils.playerkernel.sdk.StrategyOptionsBean;
import com.mivaro.oneplayer.utils.playerkernel.sdk.VideoViewListener;

import java.util.Map;

public class PlayerKernelManager extends PlayerKernelWrapper {

    /**
     * Public and final: assigned once in the constructor, so every forwarding call and getView
     * refer to the same view for the object's whole life.
     */
    public final SLKVideoView videoView;

    /**
     * Builds the view only; no initialize, data source or listener call is made here, so those
     * come from the caller afterwards.
     */
    public PlayerKernelManager(Context context) {
        LogUtils.error("control snbaseplayer... ");
        videoView = new SLKVideoView(context);
    }

    /**
     * The recording and traffic methods up to getDownLoadSize pass arguments and results through
     * unchanged; file paths go to the view as given, with no null or existence check here.
     */
    @Override
    public void backWardRecordAsync(String filePath) {
        videoView.backWardRecordAsync(filePath);
    }

    @Override
    public void backWardForWardRecordStart() {
        videoView.backWardForWardRecordStart();
    }

    @Override
    public void backWardForWardRecordEndAsync(String filePath) {
        videoView.backWardForWardRecordEndAsync(filePath);

    }

    /**
     * Returns whatever the view reports for the given type; the meaning of type values is defined
     * by the view and is not checked here.
     */
    @Override
    public long getTcpSpeed(int type) {
        return videoView.getTcpSpeed(type);
    }

    @Override
    public long getDownLoadSize() {
        return videoView.getDownLoadSize();
    }

    /**
     * The no-argument form leaves option setup entirely to the view, unlike the overloads below
     * that build MediaPlayerOptions.
     */
    @Override
    public void initialize() {
        videoView.initialize();
    }

    @Override
    public void initialize(MediaPlayerOptionsBean options) {
        // Builds a new MediaPlayerOptions and copies eleven fields from the bean, so options must
        // be non-null; appType and isForceDisplayFirstFrame are not copied here and keep the
        // defaults of a fresh MediaPlayerOptions, so callers needing them use the three-argument
        // overload.
        MediaPlayer.MediaPlayerOptions playerOptions = new MediaPlayer.MediaPlayerOptions();
        playerOptions.mediaPlayerMode =options.mediaPlayerMode;
        playerOptions.recordMode = options.recordMode;
        playerOptions.videoDecodeMode= options.videoDecodeMode;
        playerOptions.externalRenderMode = options.externalRenderMode;
        playerOptions.audioRenderMode = options.audioRenderMode;
        playerOptions.backupDir = options.backupDir;
        playerOptions.isLoadMediaStreamer =  options.isLoadMediaStreamer;
        playerOptions.isAccurateSeek = options.isAccurateSeek;                                          //是否使用精确seek模式
        playerOptions.isUseNewPrivateMediaPlayerCore = options.isUseNewPrivateMediaPlayerCore;
        playerOptions.http_proxy = options.http_proxy;
        playerOptions.enableAsyncDNSResolver = options.enableAsyncDNSResolver;
        videoView.initialize(playerOptions);

    }

    @Override
    public void initialize(MediaPlayerOptionsBean options, int useMobileMsgBox) {
        // 此重载按非直播方式使用传入的配置
        initialize(options, useMobileMsgBox, false);
    }

    @Override
    public void initialize(MediaPlayerOptionsBean options, int useMobileMsgBox, boolean isLive) {
        // Same eleven-field copy as the single-argument initialize, followed by the conditional
        // appType and the isForceDisplayFirstFrame copy; keep both copy lists in step when the
        // bean gains a field.
        MediaPlayer.MediaPlayerOptions playerOptions = new MediaPlayer.MediaPlayerOptions();
        playerOptions.mediaPlayerMode =options.mediaPlayerMode;
        playerOptions.recordMode = options.recordMode;
        playerOptions.videoDecodeMode= options.videoDecodeMode;
        playerOptions.externalRenderMode = options.externalRenderMode;
        playerOptions.audioRenderMode = options.audioRenderMode;
        playerOptions.backupDir = options.backupDir;
        playerOptions.isLoadMediaStreamer =  options.isLoadMediaStreamer;
        playerOptions.isAccurateSeek = options.isAccurateSeek;                                          //是否使用精确seek模式
        playerOptions.isUseNewPrivateMediaPlayerCore = options.isUseNewPrivateMediaPlayerCore;
        playerOptions.http_proxy = options.http_proxy;
        playerOptions.enableAsyncDNSResolver = options.enableAsyncDNSResolver;
        int appType = options.appType;
        // -1 表示未指定，沿用内核默认值
        if (appType != -1) {
            // For example, appType 3 is written through, while -1 skips this line and the fresh
            // options object's own value stays.
            playerOptions.appType = appType;
        }
        playerOptions.isForceDisplayFirstFrame = options.isForceDisplayFirstFrame;
        // Logs the raw bean values, so -1 appears here even when appType was skipped above.
        LogUtils.error("control snbaseplayer appType: " + options.appType + ",isForceDisplayFirstFrame:"
                + options.isForceDisplayFirstFrame);
        // The view receives the built options plus useMobileMsgBox and isLive exactly as passed
        // in.
        videoView.initialize(playerOptions, useMobileMsgBox, isLive);
    }

    /**
     * Simplest source form: path and media type only, with no strategy options, header map or
     * start position.
     */
    @Override
    public void setDataSource(String path, int mediaType) {
        videoView.setDataSource(path, mediaType);
    }

    @Override
    public void setDataSource(String path, int mediaType, StrategyOptionsBean strategyOptions) {
        // Eight strategy fields are copied into a new StrategyOptions; strategyOptions must be
        // non-null since each field is read directly, and the multi-stream overload further down
        // repeats this copy.
        MediaPlayer.StrategyOptions playerOptions = new MediaPlayer.StrategyOptions();
        playerOptions.reConnectTimes =strategyOptions.reConnectTimes;
        playerOptions.bufferingEndCacheTimeMs = strategyOptions.bufferingEndCacheTimeMs;
        playerOptions.standardDataCacheTimeMs= strategyOptions.standardDataCacheTimeMs;
        playerOptions.maxDataCacheTimeMs = strategyOptions.maxDataCacheTimeMs;
        playerOptions.dynamicPlayRate = strategyOptions.dynamicPlayRate;
        playerOptions.iterationTimeMs = strategyOptions.iterationTimeMs;
        playerOptions.maxToleranceAsyncDurationMs =  strategyOptions.maxToleranceAsyncDurationMs;
        playerOptions.headerInfo = strategyOptions.headerInfo;
        videoView.setDataSource(path, mediaType, playerOptions);
    }

    /**
     * The overloads from here on forward their arguments as they are; a header map is passed as
     * the same reference, not a copy.
     */
    @Override
    public void setDataSource(String path, int mediaType, int useMobileMsgBox) {
        videoView.setDataSource(path, mediaType, useMobileMsgBox);
    }

    @Override
    public void setDataSource(String path, int mediaType, int useMobileMsgBox, int startPos) {
        videoView.setDataSource(path, mediaType, useMobileMsgBox, startPos);
    }

    @Override
    public void setDataSource(String path, int mediaType, int useMobileMsgBox, Map<String, String> headDataMap) {
        videoView.setDataSource(path, mediaType, useMobileMsgBox, headDataMap);
    }

    /**
     * Multi-stream form with a backup path; both strings go to the view unchanged.
     */
    @Override
    public void setDataSource(String multiStreamPath, int mediaType, String backupMediaPath, int useMobileMsgBox) {
        videoView.setDataSource(multiStreamPath, mediaType, backupMediaPath, useMobileMsgBox);

    }

    @Override
    public void setDataSource(String multiStreamPath, int mediaType, String backupMediaPath, StrategyOptionsBean strategyOptions) {
        // Same eight-field StrategyOptions copy as the single-path overload, then forwarded with
        // both paths.
        MediaPlayer.StrategyOptions playerOptions = new MediaPlayer.StrategyOptions();
        playerOptions.reConnectTimes =strategyOptions.reConnectTimes;
        playerOptions.bufferingEndCacheTimeMs = strategyOptions.bufferingEndCacheTimeMs;
        playerOptions.standardDataCacheTimeMs= strategyOptions.standardDataCacheTimeMs;
        playerOptions.maxDataCacheTimeMs = strategyOptions.maxDataCacheTimeMs;
        playerOptions.dynamicPlayRate = strategyOptions.dynamicPlayRate;
        playerOptions.iterationTimeMs = strategyOptions.iterationTimeMs;
        playerOptions.maxToleranceAsyncDurationMs =  strategyOptions.maxToleranceAsyncDurationMs;
        playerOptions.headerInfo = strategyOptions.headerInfo;
        videoView.setDataSource(multiStreamPath, mediaType, backupMediaPath, playerOptions);
    }

    @Override
    public void setDataSource(String multiStreamPath, int mediaType, String backupMediaPath, int useMobileMsgBox, Map<String, String> headDataMap) {
        videoView.setDataSource(multiStreamPath, mediaType, backupMediaPath, useMobileMsgBox, headDataMap);
    }

    /**
     * Preloading only hands the path to the view; no prepare is triggered from here.
     */
    @Override
    public void preLoadDataSource(String path) {
        videoView.preLoadDataSource(path);
    }

    @Override
    public void preLoadDataSource(String path, int useMobilePromptBox) {
        videoView.preLoadDataSource(path, useMobilePromptBox);
    }

    /**
     * prepare and prepareAsync differ only in which view method they call; this class adds no
     * waiting or callback of its own.
     */
    @Override
    public void prepare() {
        videoView.prepare();
    }

    @Override
    public void prepareAsync() {
        videoView.prepareAsync();

    }

    /**
     * The start position is passed through without range checking; the boolean overload below
     * forwards its extra flag the same way.
     */
    @Override
    public void prepareAsyncWithStartPos(int position) {
        videoView.prepareAsyncWithStartPos(position);
    }

    @Override
    public void prepareAsyncWithStartPos(int position, boolean mCurrentOpen) {
        videoView.prepareAsyncWithStartPos(position, mCurrentOpen);
    }

    @Override
    public void setPlayRate(float playrate) {
        videoView.setPlayRate(playrate);
    }

    @Override
    public void start() {
        videoView.start();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return videoView.getDuration();
    }

    @Override
    public void setVolume(float volume) {
        videoView.setVolume(volume);
    }

    /**
     * Both seek forms forward the millisecond target; the one-argument form leaves the seek mode
     * to the view.
     */
    @Override
    public void seekTo(int msec) {
        videoView.seekTo(msec);
    }

    @Override
    public void seekTo(int msec, boolean accurateSeek) {
        videoView.seekTo(msec, accurateSeek);
    }

    /**
     * sourceIndex is forwarded without a bounds check here.
     */
    @Override
    public void seekToSource(int sourceIndex) {
        videoView.seekToSource(sourceIndex);
    }

    /**
     * sync is forwarded unchanged; this class does not track whether playback was stopped.
     */
    @Override
    public void stop(boolean sync) {
        videoView.stop(sync);
    }

    /**
     * Returns the field itself rather than a wrapper, so attaching it to a layout attaches the
     * playing view.
     */
    @Override
    public View getView() {
        return videoView;
    }

    @Override
    public void setDataCacheTimeMs(int dataCacheTime) {
        videoView.setDataCacheTimeMs(dataCacheTime);
    }

    @Override
    public void setLooping(boolean looping) {
        videoView.setLooping(looping);
    }

    /**
     * release is only forwarded; the videoView field stays set, so later calls still go to the
     * same view instance.
     */
    @Override
    public void release() {
        videoView.release();
    }

    @Override
    public void setFilter(int preGroupIndex, String filterName) {
        videoView.setFilter(preGroupIndex, filterName);
    }

    @Override
    public void setMultiDataSource(MediaSourceBean[] mediaSourceBeans, int useMobiletips) {
        // Null input stays null and reaches the view as null; an empty array yields an empty
        // MediaSource array.
        MediaSource[] mediaSources = null;
        if (mediaSourceBeans != null) {
            mediaSources = new MediaSource[mediaSourceBeans.length];
            // Copies six fields per bean into a new MediaSource at the same index, so order is
            // kept: two beans give sources at indices 0 and 1; every element must be non-null,
            // since its fields are read without a check.
            for (int i = 0; i < mediaSourceBeans.length; i++) {
                MediaSource mediaSource = new MediaSource();
                mediaSource.url = mediaSourceBeans[i].url;
                mediaSource.startPos = mediaSourceBeans[i].startPos;
                mediaSource.endPos = mediaSourceBeans[i].endPos;
                mediaSource.volume = mediaSourceBeans[i].volume;
                mediaSource.speed = mediaSourceBeans[i].speed;
                mediaSource.duration = mediaSourceBeans[i].duration;
                mediaSources[i] = mediaSource;
            }

        }
        videoView.setMultiDataSource(mediaSources, useMobiletips);
    }

    @Override
    public void setVideoRotationMode(int degree) {
        videoView.setVideoRotationMode(degree);
    }

    @Override
    public void setVideoScalingMode(int mode) {
        videoView.setVideoScalingMode(mode);
    }

    @Override
    public void setVariablePlayRateOn(boolean flag) {
        videoView.setVariablePlayRateOn(flag);

    }

    @Override
    public String getSourceRemoteAddr() {
        return videoView.getSourceRemoteAddr();
    }

    @Override
    public void setVideoScaleRate(float videoScaleRate) {
        videoView.setVideoScaleRate(videoScaleRate);

    }

    @Override
    public void grabDisplayShot(String path) {
        videoView.grabDisplayShot(path);
    }

    @Override
    public void accurateRecordStart(AccurateRecorderOptionsBean options) {
        // Copies eight publishing fields into a new AccurateRecorderOptions, so options must be
        // non-null; the String overload below forwards only a path.
        MediaPlayer.AccurateRecorderOptions accurateRecorderOptions = new MediaPlayer.AccurateRecorderOptions();
        accurateRecorderOptions.publishUrl = options.publishUrl;
        accurateRecorderOptions.hasVideo = options.hasVideo;
        accurateRecorderOptions.hasAudio = options.hasAudio;
        accurateRecorderOptions.publishVideoWidth = options.publishVideoWidth;
        accurateRecorderOptions.publishVideoHeight = options.publishVideoHeight;
        accurateRecorderOptions.publishBitrateKbps = options.publishBitrateKbps;
        accurateRecorderOptions.publishFps = options.publishFps;
        accurateRecorderOptions.publishMaxKeyFrameIntervalMs = options.publishMaxKeyFrameIntervalMs;
        videoView.accurateRecordStart(accurateRecorderOptions);
    }

    @Override
    public void accurateRecordStop(boolean sync) {
        videoView.accurateRecordStop(sync);
    }

    @Override
    public void accurateRecordStart(String recorderPath) {
        videoView.accurateRecordStart(recorderPath);
    }

    /**
     * Always installs a new SLK listener, even when videoViewListener is null; each relayed method
     * then checks for null, so passing null gives a listener whose methods do nothing.
     */
    @Override
    public void setListener(final VideoViewListener videoViewListener) {
        videoView.setListener(new android.slkmedia.mediaplayer.VideoViewListener() {
            @Override
            public void OnSeekComplete() {
                // The null check is repeated in each relayed method because the captured reference
                // is final but may be null from the start.
                if (videoViewListener != null) {
                    videoViewListener.OnSeekComplete();
                }
            }

            @Override
            public void onBufferingUpdate(int percent) {
                if (videoViewListener != null) {
                    videoViewListener.onBufferingUpdate(percent);
                }
            }

            @Override
            public void onCompletion() {
                if (videoViewListener != null) {
                    videoViewListener.onCompletion();
                }
            }

            // what and extra are relayed unchanged, so their codes are those reported by the SLK
            // player.
            @Override
            public void onError(int what, int extra) {
                if (videoViewListener != null) {
                    videoViewListener.onError(what, extra);
                }
            }

            @Override
            public void onInfo(int what, int extra) {
                if (videoViewListener != null) {
                    videoViewListener.onInfo(what, extra);
                }
            }

            @Override
            public void onPrepared() {
                if (videoViewListener != null) {
                    videoViewListener.onPrepared();
                }
            }

            // Width and height pass through as reported; no zero or negative filter is applied
            // here.
            @Override
            public void onVideoSizeChanged(int width, int height) {
                if (videoViewListener != null) {
                    videoViewListener.onVideoSizeChanged(width, height);
                }
            }

            @Override
            public void onMediaPlayerEvent(MediaPlayer.MPMediaPlayerEvent event) {

            }
        });

    }

}
