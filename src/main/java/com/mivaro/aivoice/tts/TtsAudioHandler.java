/*
 * Bridges a TtsSession's audio chunks to streaming playback or to a file download, then reports
 * the end to a SynthesizerListener and a TtsCompletionCallback. Each chunk goes into two
 * AudioQueues. The first chunk starts one of two things: the player on the stream queue, plus a
 * cache download on the second queue when a cache key is set, or in offline mode a download alone.
 * Playback, download, error and stop events all lead to notifyCompleted, which fires each callback
 * at most once. The stopped flag and the first-chunk start share the object's lock.
 */
package com.mivaro.aivoice.tts;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mivaro.aivoice.SpeechError;
import com.mivaro.aivoice.player.AudioDownloader;
import com.mivaro.aivoice.player.AudioPlayerRouter;
import com.mivaro.aivoice.player.Player;
import com.mivaro.aivoice.queue.AudioQueue;
import com.mivaro.aivoice.synthesizer.SynthesizerListener;
import com.mivaro.aivoice.util.Logger;

public class TtsAudioHandler implements TtsDataListener {
    /**
     * Queue read by the player, or by the downloader in offline mode.
     */
    private AudioQueue streamBuffer;
    /**
     * Second queue with the same chunks, read only by the cache download when streaming.
     */
    private AudioQueue cacheBuffer;
    public String streamId;
    public String streamUrl;
    public AudioPlayerRouter player;
    /**
     * True only when built with the cache-key constructor: audio is downloaded, never played.
     */
    private boolean offlineMode = false;
    public String cacheKey;
    private AudioDownloader downloader;
    /**
     * Cleared after the first onAudioData call, so the start logic runs at most once per handler.
     */
    private boolean firstChunk = true;
    /**
     * Set by notifyError and read by TtsCompletionTask and onStop when completion is reported.
     */
    SpeechError error;
    private Handler mainHandler;
    private boolean stopped = false;
    // set by SpeechSynthesizer to record the cached file once it is written
    public AudioDownloader.DownloadListener2 cacheCallback;

    private TtsSession session;
    private SynthesizerListener synthListener;
    private TtsCompletionCallback completionCallback;

    /**
     * Offline constructor: there is no player or URL, so onAudioData only downloads into cacheKey.
     */
    public TtsAudioHandler(TtsSession session, String cacheKey, SynthesizerListener synthListener, TtsCompletionCallback completionCallback) {
        this(session, synthListener, completionCallback);

        Logger.debug(TAG, "TtsAudioHandler=" + this);
        offlineMode = true;
        this.cacheKey = cacheKey;
    }

    /**
     * Streaming constructor; cacheKey stays null unless assigned afterwards, in which case the
     * audio is cached as well.
     */
    public TtsAudioHandler(TtsSession session, String streamUrl, String streamId, AudioPlayerRouter player, SynthesizerListener synthListener, TtsCompletionCallback completionCallback) {
        this(session, synthListener, completionCallback);

        Logger.debug(TAG, "TtsAudioHandler=" + this);
        offlineMode = false;
        this.streamId = streamId;
        this.streamUrl = streamUrl;
        this.player = player;
    }

    /**
     * Base constructor; it sets no mode fields, so offlineMode stays false and streamUrl, player
     * and cacheKey stay null.
     */
    public TtsAudioHandler(TtsSession session, SynthesizerListener synthListener, TtsCompletionCallback completionCallback) {
        this.session = session;
        streamBuffer = new AudioQueue();
        cacheBuffer = new AudioQueue();
        mainHandler = new Handler(Looper.getMainLooper());

        this.synthListener = synthListener;
        this.completionCallback = completionCallback;
        downloader = new AudioDownloader();
    }

    @Override
    public void notifyError(int errorCode, String failInfo) {
        Logger.debug("com.mivaro.aivoice.g.d", "onFailure=" + errorCode + failInfo);
        // Both queues are marked finished so that no further chunks are expected on either.
        streamBuffer.setFinished(true);
        cacheBuffer.setFinished(true);
        error = new SpeechError(errorCode, failInfo);
        // startDownload is only ever called offline or with a cache key, so cancel is limited to
        // those cases.
        if (offlineMode || !TextUtils.isEmpty(cacheKey)) {
            downloader.cancel();
        }
        // Completion is posted to the main looper rather than called here, and it reports the
        // error just stored.
        mainHandler.post(new TtsCompletionTask(this));
    }

    @Override
    public void onAudioData(byte[] data, boolean isLast) {
        if (data != null) {
            // The same array object goes into both queues, so player and cache reader share it.
            streamBuffer.chunks.add(data);
            cacheBuffer.chunks.add(data);
        }
        if (isLast) {
            streamBuffer.setFinished(true);
            cacheBuffer.setFinished(true);
        }

        // Runs on the first call even if data is null; later chunks are only queued for the reader
        // already started.
        if (firstChunk) {
            // Shares the lock with stopPlayback: if stop came first, nothing starts; otherwise
            // stop runs after the reader has started and can cancel it.
            synchronized (this) {
                Logger.debug(TAG, "mIsStop=" + stopped);
                if (!stopped) {
                    if (!offlineMode) {
                        // stream playback, optionally caching the audio as well
                        if (!TextUtils.isEmpty(cacheKey)) {
                            downloader.startDownload(cacheKey, cacheBuffer, cacheCallback);
                        }
                        player.play(streamUrl, new Player.PlaySource2(streamBuffer, streamId), playerCallback);
                    } else {
                        // download only
                        downloader.startDownload(cacheKey, streamBuffer, downloadCallback);
                    }
                }
            }
            // Cleared even when stopped, so a stopped handler never starts a reader on later
            // chunks.
            firstChunk = false;
        }
    }

    /**
     * Forwards player state to synthListener; onError, onFinish and onStop close the session and
     * report completion.
     */
    public PlaybackCallback playerCallback = new PlaybackCallback() {
        @Override
        public void onPlaying() {
            Logger.debug(TAG, "onPlaying");
            if (synthListener != null) {
                synthListener.onSpeakBegin();
            }
        }

        @Override
        public void onPause() {
            Logger.debug(TAG, "onPaused");
            if (synthListener != null) {
                synthListener.onSpeakPaused();
            }
        }

        @Override
        public void onResume() {
            Logger.debug(TAG, "onResumed");
            if (synthListener != null) {
                synthListener.onSpeakResumed();
            }
        }

        @Override
        public void onError(int errCode, String errInfo) {
            Logger.debug(TAG, "onError=" + errCode + errInfo);
            releaseSession();
            notifyCompleted(new SpeechError(errCode, errInfo));
        }

        @Override
        public void onFinish() {
            Logger.debug(TAG, "onCompletion=" + TtsAudioHandler.this);
            releaseSession();
            notifyCompleted(null);
        }

        @Override
        public void onStop() {
            Logger.debug(TAG, "onStopped=" + TtsAudioHandler.this);
            releaseSession();
            notifyCompleted(error == null ? null : error);
        }
    };

    /**
     * Used only in offline mode, where the end of the download is the end of the request.
     */
    private AudioDownloader.DownloadListener2 downloadCallback = new AudioDownloader.DownloadListener2() {
        @Override
        public void onDownComplete(String filepath) {
            Logger.debug(TAG, "onDownComplete=" + filepath);

            releaseSession();
            notifyCompleted(null);
        }

        @Override
        public void onDownError(String faiInfo) {
            Logger.debug(TAG, "onDownError=" + faiInfo);

            releaseSession();
            // Download failures are reported with code 3000003 and the downloader's message.
            notifyCompleted(new SpeechError(3000003, faiInfo));
        }
    };

    /**
     * Stop, error and player paths may all reach here; each callback fires at most once because
     * its field is nulled after the call, so later calls only log.
     */
    void notifyCompleted(SpeechError speechError) {
        final TtsCompletionCallback callback = completionCallback;
        if (callback != null) {
            callback.onCompleted(session);
            completionCallback = null;
        }

        final SynthesizerListener listener = synthListener;
        if (listener != null) {
            Logger.debug("com.mivaro.aivoice.g.d", "fireCompleted=" + this);
            listener.onCompleted(speechError);
            synthListener = null;
        } else {
            Logger.debug("com.mivaro.aivoice.g.d", "mSynthesizerListener is null" + this);
        }
    }

    /**
     * Sets stopped under the same lock as the first-chunk start. It then closes the socket,
     * cancels an offline download or an unfinished cache download and posts completion.
     */
    public void stopPlayback() {
        synchronized (this) {
            Logger.debug("com.mivaro.aivoice.g.d", "onStopPlay");
            stopped = true;
            if (session != null) {
                session.close();
            }
            // Parsed as offlineMode || (cache key set && cache queue not drained). For example,
            // streaming with a cache key whose queue is already drained skips the cancel.
            if (offlineMode || !TextUtils.isEmpty(cacheKey) && !cacheBuffer.isDrained()) {
                downloader.cancel();
            }
            // Completion is posted even if the player later reports onStop; nulling in
            // notifyCompleted keeps the listeners from firing twice.
            mainHandler.post(new TtsCompletionTask(this));
        }
    }

    private void releaseSession() {
        if (session != null) {
            session.close();
        }
    }

    public final static String TAG = "d";

    /**
     * What the players report; they are handed it as a Player.PlayListener.
     */
    public interface PlaybackCallback extends Player.PlayListener {
        void onPlaying();

        void onPause();

        void onResume();

        void onFinish();

        void onStop();

        void onError(int errCode, String errInfo);
    }
}
