package com.mivaro.oneplayer.utils.playerkernel.sdk;

import android.view.View;
import com.mivaro.oneplayer.utils.log.LogUtils;
import java.util.Map;

/**
 * The player kernel as seen by the SDK. The kernel module supplies the implementation
 * (com.mivaro.oneplayer.baseplayer.PlayerKernelManager over the SLK video view); it is found by
 * {@link com.mivaro.oneplayer.utils.playerkernel.PlayerKernelHelper}.
 */
public abstract class PlayerKernelWrapper {

    public abstract void backWardRecordAsync(String filePath);

    public abstract void backWardForWardRecordStart();

    public abstract void backWardForWardRecordEndAsync(String filePath);

    public abstract long getTcpSpeed(int type);

    public abstract long getDownLoadSize();

    public abstract void initialize();

    public abstract void initialize(MediaPlayerOptionsBean options);

    public abstract void initialize(MediaPlayerOptionsBean options, int useMobileMsgBox);

    public abstract void initialize(MediaPlayerOptionsBean options, int useMobileMsgBox, boolean isLive);

    public abstract void setDataSource(String path, int mediaType);

    public abstract void setDataSource(String path, int mediaType, StrategyOptionsBean strategyOptions);

    public abstract void setDataSource(String path, int mediaType, int useMobileMsgBox);

    public abstract void setDataSource(String path, int mediaType, int useMobileMsgBox, int startPos);

    public abstract void setDataSource(String path, int mediaType, int useMobileMsgBox, Map<String, String> headDataMap);

    public abstract void setDataSource(String multiStreamPath, int mediaType, String backupMediaPath, int useMobileMsgBox);

    public abstract void setDataSource(String multiStreamPath, int mediaType, String backupMediaPath, StrategyOptionsBean strategyOptions);

    public abstract void setDataSource(String multiStreamPath, int mediaType, String backupMediaPath, int useMobileMsgBox, Map<String, String> headDataMap);

    public abstract void preLoadDataSource(String path);

    public abstract void preLoadDataSource(String path, int useMobilePromptBox);

    public abstract void prepare();

    public abstract void prepareAsync();

    public abstract void prepareAsyncWithStartPos(int position);

    public abstract void prepareAsyncWithStartPos(int position, boolean mCurrentOpen);

    public abstract void setPlayRate(float playrate);

    public abstract void start();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract void setVolume(float volume);

    public abstract void seekTo(int msec);

    public abstract void seekTo(int msec, boolean accurateSeek);

    public abstract void seekToSource(int sourceIndex);

    public abstract void stop(boolean sync);

    public abstract View getView();

    public abstract void setDataCacheTimeMs(int dataCacheTime);

    public abstract void setLooping(boolean looping);

    public abstract void release();

    public abstract void setFilter(int preGroupIndex, String filterName);

    public abstract void setMultiDataSource(MediaSourceBean[] mediaSourceBeans, int useMobiletips);

    public abstract void setVideoRotationMode(int degree);

    public abstract void setVideoScalingMode(int mode);

    public abstract void setVariablePlayRateOn(boolean flag);

    public abstract String getSourceRemoteAddr();

    public abstract void setVideoScaleRate(float videoScaleRate);

    public abstract void grabDisplayShot(String path);

    public abstract void accurateRecordStart(AccurateRecorderOptionsBean options);

    public abstract void accurateRecordStop(boolean sync);

    public abstract void accurateRecordStart(String recorderPath);

    public abstract void setListener(VideoViewListener videoViewListener);

    /** Plays only [startMs, endMs] of the source; kernels without clip support ignore it. */
    public void setConcatClip(int startMs, int endMs) {
        setConcatClip(startMs, endMs, false);
    }

    public void setConcatClip(int startMs, int endMs, boolean accurate) {
        LogUtils.warn("setConcatClip not supported by this kernel: " + startMs + "-" + endMs);
    }
}
