/*
 * Plays audio through a MediaPlayer, either preparing a url directly or first saving a stream
 * source to an .mp3 file with AudioDownloader and preparing that file. Preparation is
 * asynchronous: preparedListener starts playback and the progress poll, while completionListener
 * or errorListener end it, and each checks state so events arriving after stop or an error are
 * ignored. A saved file's path is kept in downloadedPath and deleted on completion, error, stop
 * and release. The progress poll runs on the main looper, and an incoming call pauses playback
 * until the phone is idle again.
 */
package com.mivaro.aivoice.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mivaro.aivoice.tts.TtsAudioHandler.PlaybackCallback;
import com.mivaro.aivoice.util.Logger;

import java.io.File;

public class MediaPlayerController implements Player {

    public MediaPlayer mediaPlayer;
    public PlayState state = PlayState.IDLE;
    public PlayListener playListener;
    public Handler handler;
    public AudioDownloader downloader;
    public String downloadedPath;

    public TelephonyManager telephonyManager;
    public PhoneStateListener phoneStateListener = new PhoneStateListener() {
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // The values are the TelephonyManager call states: 0 idle resumes, 1 ringing pauses
            // and 2 off-hook does nothing.
            switch(state) {
                case 0:
                    MediaPlayerController.this.resume();
                    break;
                case 1:
                    MediaPlayerController.this.pause();
                case 2:
            }

        }
    };

    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int errno, int errno2) {
            Logger.debug(MediaPlayerController.TAG, "onError:" + errno + ", extra:" + errno2);
            Logger.debug(MediaPlayerController.CLASS_NAME, "onError=" + state);
            // Errors that arrive once the player is back to IDLE are only logged.
            if (state != PlayState.IDLE) {
                handler.removeCallbacks(MediaPlayerController.this.progressUpdater);
                deleteDownFile();
                fail("onError:" + errno + ", extra:" + errno2);
            }

            // Returning false makes MediaPlayer also call the completion listener, which returns
            // early because fail has already set IDLE.
            return false;
        }
    };
    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer m) {
            Logger.debug(MediaPlayerController.TAG, "onPrepared=" + state);
            // A prepare that finishes after stop or an error changed the state does not start
            // playback.
            if ( state == PlayState.PREPARING) {
                mediaPlayer.start();
                handler.post(MediaPlayerController.this.progressUpdater);
                notifyPlaying();
            }

        }
    };
    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer m) {
            Logger.debug(MediaPlayerController.TAG, "onCompletion=" + state);
            // The poll is removed before notifying so it cannot run on after the finish.
            if (state == PlayState.IDLE) {
                return;
            }

            handler.removeCallbacks(MediaPlayerController.this.progressUpdater);
            MediaPlayerController.this.reportProgress();
            deleteDownFile();
            notifyFinished();
        }
    };
    public AudioDownloader.DownloadListener2 downloadListener = new AudioDownloader.DownloadListener2() {
        @Override
        public void onDownComplete(String path) {
            Logger.debug(MediaPlayerController.TAG, "onStoreListener,path:" + path);
            Logger.debug(MediaPlayerController.CLASS_NAME, "onDownComplete=" + state);
            // Recorded before the state check so the file is deleted even when the play was
            // stopped during the download.
            downloadedPath = path;
            if (state == PlayState.PREPARING) {
                File f = new File(path);
                // A missing or zero-length file fails the play instead of reaching MediaPlayer.
                if (!f.exists() || f.length() <= 0L) {
                    deleteDownFile();
                    fail("play path not exists");
                    return;
                }

                try {
                    prepare(path);
                } catch (Exception ex) {
                    deleteDownFile();
                    MediaPlayerController.this.fail(ex.toString());
                }
            } else {
                deleteDownFile();
            }

        }

        @Override
        public void onDownError(String error) {
            // fail sets IDLE even if the play was already stopped; in that case no listener
            // remains to hear the error.
            MediaPlayerController.this.fail(error);
        }
    };

    /**
     * A null or empty url throws so callers turn it into fail. reset returns the MediaPlayer to
     * its idle state, which setDataSource needs after an earlier play, and prepareAsync returns at
     * once with onPrepared continuing later.
     */
    public final void prepare(String url) throws Exception {
        Logger.debug(MediaPlayerController.TAG, "play-url:" + url);
        if (TextUtils.isEmpty(url)) {
            throw new Exception("play url is empty");
        }

        state = PlayState.PREPARING;
        this.mediaPlayer.reset();
        this.mediaPlayer.setDataSource(url);
        this.mediaPlayer.prepareAsync();
    }

    /**
     * Keeps playListener, unlike notifyFinished and fail, which clear it so each play reports one
     * ending event.
     */
    public final void notifyPlaying() {
        state = PlayState.PLAYING;
        if (this.playListener != null) {
            ((PlaybackCallback) this.playListener).onPlaying();
        }

    }

    public final void notifyFinished() {
        state = PlayState.IDLE;
        if (this.playListener != null) {
            ((PlaybackCallback) this.playListener).onFinish();
            this.playListener = null;
        }

    }

    /**
     * 这里把上报进度的功能取消掉
     */
    public final void reportProgress() {

    }

    /**
     * Reports code 3000002 once; clearing playListener suppresses any later stop or finish
     * callback.
     */
    public final void fail(String errorDetail) {
        state = PlayState.IDLE;
        if (playListener != null) {
            ((PlaybackCallback) playListener).onError(3000002, errorDetail);
            playListener = null;
        }

    }

    /**
     * downloadedPath is cleared whether or not the file still existed, so repeated calls do
     * nothing.
     */
    public final void deleteDownFile() {
        if (!TextUtils.isEmpty(this.downloadedPath)) {
            File f = new File(this.downloadedPath);
            if (f.exists()) {
                Logger.debug(CLASS_NAME, "delDownFile=" + f.getAbsolutePath());
                f.delete();
            }
            this.downloadedPath = null;
        }

    }

    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            long duration = 0L;
            // Duration and position stay 0 once the player is IDLE or released.
            if (MediaPlayerController.this.mediaPlayer != null && MediaPlayerController.this.state != PlayState.IDLE) {
                duration = (long)MediaPlayerController.this.mediaPlayer.getDuration();
            }

            long position = 0L;
            if (MediaPlayerController.this.mediaPlayer != null && MediaPlayerController.this.state != PlayState.IDLE) {
                position = (long)MediaPlayerController.this.mediaPlayer.getCurrentPosition();
            }

            // With no known duration the poll is not posted again, which ends the loop; otherwise
            // it repeats every second, and 1500 ms of 6000 ms gives 25.
            if (duration > 0L && position >= 0L) {
                int progress = (int)(position * 100L / duration);
                if (progress >= 0 && progress <= 100) {
                    reportProgress();
                }

                MediaPlayerController.this.handler.postDelayed(MediaPlayerController.this.progressUpdater, 1000L);
            }

        }
    };

    public MediaPlayerController( Context context) {
        this.mediaPlayer = new MediaPlayer();
        // 3 is AudioManager.STREAM_MUSIC.
        this.mediaPlayer.setAudioStreamType(3);
        this.mediaPlayer.setOnErrorListener(this.errorListener);
        this.mediaPlayer.setOnPreparedListener(this.preparedListener);
        this.mediaPlayer.setOnCompletionListener(this.completionListener);
        // Bound to the main looper, so the progress poll runs on the main thread whichever thread
        // builds the controller.
        this.handler = new Handler(Looper.getMainLooper());
        this.downloader = new AudioDownloader();
        this.telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // 32 is PhoneStateListener.LISTEN_CALL_STATE.
        this.telephonyManager.listen(this.phoneStateListener, 32);
    }

    @Override
    public void play(Player.PlaySource2 paramPlaysSource, PlayListener callback) {
        Logger.debug(CLASS_NAME, "play=" + state);
        // Calls made while not IDLE are ignored without any callback.
        if (state == PlayState.IDLE) {
            state = PlayState.PREPARING;
            playListener = callback;
            // Cleared so this play only ever deletes its own downloaded file.
            downloadedPath = null;
            if (paramPlaysSource.isStream) {
                String tempPath = "";
                String sdState = Environment.getExternalStorageState();
                // Without mounted external storage the prefix stays empty and the bare name
                // scs_<millis>.mp3 is used; otherwise the file goes under AiVoice/Speak/ in the
                // storage root.
                if (sdState.equals(Environment.MEDIA_MOUNTED)) { //检测sd是否可用
                    File sdDir = Environment.getExternalStorageDirectory();//获取跟目录
                    tempPath = sdDir.getAbsolutePath() + "/AiVoice/Speak/";
                }
                String path = tempPath + "scs_" + System.currentTimeMillis() + ".mp3";
                this.downloader.startDownload(path, paramPlaysSource.stream, downloadListener);
            } else {
                try {
                    // prepare throws on an empty url, which reaches the listener as an error.
                    prepare(paramPlaysSource.url);
                } catch (Exception ex) {
                    fail(ex.toString());
                }
            }
        }
    }

    @Override
    public void stop() {
        Logger.debug("com.mivaro.aivoice.f.i", "stop=" + state);
        if (state == PlayState.PLAYING || state == PlayState.PAUSED || state == PlayState.PREPARING) {
            handler.removeCallbacks(progressUpdater);
            // reset is valid in any MediaPlayer state, including while preparing, and onPrepared
            // also refuses to start once state is IDLE.
            mediaPlayer.reset();
            // If a download still completes, onDownComplete sees a state other than PREPARING and
            // deletes the file.
            downloader.cancel();
            deleteDownFile();
            state = PlayState.IDLE;
            if (playListener != null) {
                ((PlaybackCallback) playListener).onStop();
                playListener = null;
            }
        }
    }

    @Override
    public void pause() {
        Logger.debug("com.mivaro.aivoice.f.i", "mCurrentState = " + state);
        if (state == PlayState.PLAYING) {
            // The poll stops while paused, and resume posts it again.
            this.handler.removeCallbacks(progressUpdater);
            this.mediaPlayer.pause();
            state = PlayState.PAUSED;
            if (this.playListener != null) {
                ((PlaybackCallback) playListener).onPause();
            }
        }

    }
    @Override
    public void release() {
        // stop delivers onStop first; the rest tears down the MediaPlayer, the download, the
        // handler queue and the call listener.
        stop();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

        this.downloader.cancel();
        deleteDownFile();
        state = PlayState.IDLE;
        this.handler.removeCallbacks(progressUpdater);
        this.handler.removeCallbacksAndMessages(null);
        this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
        Logger.debug(TAG, "mediaplayer release");
    }

    @Override
    public void resume() {
        if (state == PlayState.PAUSED) {
            this.mediaPlayer.start();
            handler.post(progressUpdater);
            state = PlayState.PLAYING;
            if (playListener != null) {
                ((PlaybackCallback) this.playListener).onResume();
            }
        }
    }

    private static final String TAG = "i";
    private static final String CLASS_NAME = "com.mivaro.aivoice.f.i";

}
