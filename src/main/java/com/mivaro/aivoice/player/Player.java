/*
 * Common contract for both players: a four-state lifecycle, play with a source and listener, then
 * pause, resume, stop and release.
 */
package com.mivaro.aivoice.player;

import com.mivaro.aivoice.queue.AudioQueue;

public interface Player {
    enum PlayState {
        IDLE,
        PREPARING,
        PLAYING,
        PAUSED
    }

    void play(PlaySource2 source,  PlayListener listener);

    void stop();

    void pause();

    void resume();

    void release();

    /**
     * Empty marker type; both players cast it to PlaybackCallback before calling it.
     */
    interface PlayListener {
    }

    final class PlaySource2 {
        public String url;
        public AudioQueue stream;
        public int sampleRate;
        public boolean isStream;

        public PlaySource2( String url, String sampleRate) {
            this.url = url;
            // Only the exact text "16KHz" gives 16000; anything else, including null, gives 8000.
            this.sampleRate = "16KHz".equals(sampleRate) ? 16000 : 8000;
            this.isStream = false;
        }

        public PlaySource2( AudioQueue stream,  String sampleRate) {
            this.stream = stream;
            this.sampleRate = "16KHz".equals(sampleRate) ? 16000 : 8000;
            this.isStream = true;
        }

        public String toString() {
            return this.isStream ? "stream" : this.url;
        }
    }
}
