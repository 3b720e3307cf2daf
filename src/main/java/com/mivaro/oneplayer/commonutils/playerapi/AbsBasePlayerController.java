package com.mivaro.oneplayer.commonutils.playerapi;

import android.view.View;
import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;

/**
 * A base video player as the control layer drives it: one view, one source at a time. Play
 * states are the PLAY_STATE_* constants.
 */
public abstract class AbsBasePlayerController {
    public static final int PLAY_STATE_IDLE = 0;
    public static final int PLAY_STATE_PREPARING = 1;
    public static final int PLAY_STATE_PREPARED = 2;
    public static final int PLAY_STATE_PLAYING = 3;
    public static final int PLAY_STATE_PAUSED = 4;
    public static final int PLAY_STATE_COMPLETED = 5;
    public static final int PLAY_STATE_ERROR = -1;

    public abstract View getView();

    public abstract void start();

    public abstract void pause();

    public abstract void stop(boolean runOnGLThread);

    public abstract void prepareAsync(String video, int id, boolean isLive);

    public abstract void prepareAsync(String video, int id, int point, boolean isLive);

    public abstract void preload(String video);

    public abstract void setVideoScalingMode(int mode);

    public abstract int getVideoScalingMode();

    public abstract void setPlayRate(float rate);

    public abstract void setLooping(boolean looping);

    public abstract void setVolume(float volume);

    public abstract void setOnPlayerListener(PlayerListener playerListener);

    public abstract void seekTo(int msec);

    public abstract boolean isPlaying();

    public abstract int getDuration();

    public abstract int getCurrentPosition();

    public abstract int getCurrentPlayState();

    public abstract void release();

    public abstract void grabDisplayShot(String path);

    public abstract void accurateRecordStart(String path);

    public abstract void accurateRecordStart(AccurateRecorderOptions options);

    public abstract void accurateRecordStop(boolean timeout);

    public abstract void setVideoScaleRate(float rate);

    public abstract void setVideoScaleRate50();

    public abstract void setVideoScaleRate70();

    public abstract void setDataCacheTimeMs(int cacheTime);

    public abstract void setConcatClip(int index, int num);

    public abstract void setConcatClip(int index, int num, boolean reset);
}
