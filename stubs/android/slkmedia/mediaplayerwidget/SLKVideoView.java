// Stand-in for the SLK media player (android.slkmedia), a native player library not served by any registry: no decoding; the view and player keep their settings and report events.
package android.slkmedia.mediaplayerwidget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.slkmedia.mediaplayer.MediaPlayer;
import android.slkmedia.mediaplayer.MediaSource;
import android.slkmedia.mediaplayer.VideoViewListener;
import android.widget.FrameLayout;
import java.util.Map;

public class SLKVideoView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoViewListener listener;
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private boolean looping;
    private float volume = 1f;
    private float playRate = 1f;
    private int scalingMode;
    private int basePosition;
    private long playStartedAt;

    public SLKVideoView(Context context) {
        super(context);
    }

    public void setListener(VideoViewListener listener) {
        this.listener = listener;
    }

    public void initialize() {
    }

    public void initialize(MediaPlayer.MediaPlayerOptions options) {
    }

    public void initialize(MediaPlayer.MediaPlayerOptions options, int useMobileMsgBox, boolean isLive) {
    }

    public void setDataSource(String path, int type) {
        dataSource = path;
        prepared = false;
        basePosition = 0;
    }

    public void setDataSource(String path, int type, MediaPlayer.StrategyOptions options) {
        setDataSource(path, type);
    }

    public void setDataSource(String path, int type, int useMobileMsgBox) {
        setDataSource(path, type);
    }

    public void setDataSource(String path, int type, int useMobileMsgBox, int startPos) {
        setDataSource(path, type);
        basePosition = Math.max(0, startPos);
    }

    public void setDataSource(String path, int type, int useMobileMsgBox, Map<String, String> headers) {
        setDataSource(path, type);
    }

    public void setDataSource(String path, int type, String backupPath, int useMobileMsgBox) {
        setDataSource(path, type);
    }

    public void setDataSource(String path, int type, String backupPath, MediaPlayer.StrategyOptions options) {
        setDataSource(path, type);
    }

    public void setDataSource(String path, int type, String backupPath, int useMobileMsgBox, Map<String, String> headers) {
        setDataSource(path, type);
    }

    public void setMultiDataSource(MediaSource[] sources, int useMobileMsgBox) {
        setDataSource(sources != null && sources.length > 0 ? sources[0].url : null, 0);
    }

    public void preLoadDataSource(String path) {
    }

    public void preLoadDataSource(String path, int useMobileMsgBox) {
    }

    public void prepare() {
        prepared = dataSource != null;
    }

    public void prepareAsync() {
        prepareAsyncWithStartPos(basePosition);
    }

    public void prepareAsyncWithStartPos(int startPos) {
        prepareAsyncWithStartPos(startPos, false);
    }

    public void prepareAsyncWithStartPos(int startPos, boolean accurate) {
        basePosition = Math.max(0, startPos);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dataSource == null) {
                    if (listener != null) {
                        listener.onError(-1, 0);
                    }
                    return;
                }
                prepared = true;
                if (listener != null) {
                    listener.onPrepared();
                }
            }
        });
    }

    public void start() {
        if (prepared && !playing) {
            playing = true;
            playStartedAt = SystemClock.elapsedRealtime();
        }
    }

    public void pause() {
        if (playing) {
            basePosition = getCurrentPosition();
            playing = false;
        }
    }

    public void stop(boolean blockUntilStopped) {
        pause();
        prepared = false;
    }

    public void release() {
        stop(true);
        dataSource = null;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentPosition() {
        if (!playing) {
            return basePosition;
        }
        return basePosition + (int) ((SystemClock.elapsedRealtime() - playStartedAt) * playRate);
    }

    public int getDuration() {
        return 0;
    }

    public void seekTo(int msec) {
        seekTo(msec, false);
    }

    public void seekTo(int msec, boolean accurate) {
        basePosition = Math.max(0, msec);
        playStartedAt = SystemClock.elapsedRealtime();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.OnSeekComplete();
                }
            }
        });
    }

    public void seekToSource(int sourceIndex) {
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setPlayRate(float rate) {
        basePosition = getCurrentPosition();
        playStartedAt = SystemClock.elapsedRealtime();
        playRate = rate;
    }

    public void setVariablePlayRateOn(boolean on) {
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setDataCacheTimeMs(int ms) {
    }

    public void setVideoScalingMode(int mode) {
        scalingMode = mode;
    }

    public void setVideoScaleRate(float rate) {
    }

    public void setVideoRotationMode(int mode) {
    }

    public void setFilter(int type, String filterDir) {
    }

    public String getSourceRemoteAddr() {
        return "";
    }

    public long getTcpSpeed(int type) {
        return 0;
    }

    public long getDownLoadSize() {
        return 0;
    }

    public void grabDisplayShot(String path) {
    }

    public void accurateRecordStart(String path) {
    }

    public void accurateRecordStart(MediaPlayer.AccurateRecorderOptions options) {
    }

    public void accurateRecordStop(boolean isCancel) {
    }

    public void backWardRecordAsync(String path) {
    }

    public void backWardForWardRecordStart() {
    }

    public void backWardForWardRecordEndAsync(String path) {
    }
}
