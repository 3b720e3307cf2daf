/*
 * Picks one of two players for each call. play with a format stops whichever player was active,
 * then routes "mp3" and "wav" to the MediaPlayerController and every other format to the
 * AudioTrackPlayer, and remembers that player as current. stop, pause and resume go only to the
 * current player, and release frees both.
 */
package com.mivaro.aivoice.player;

import android.content.Context;

/**
 * 输出格式可变播放器
 */
public class AudioPlayerRouter implements Player {
    public Player pcmPlayer = null;
    public Player compressedPlayer = null;
    public Player current;

    public AudioPlayerRouter(Context context) {
        pcmPlayer = new AudioTrackPlayer(context);
        compressedPlayer = new MediaPlayerController(context);
    }

    @Override
    public void play(PlaySource2 source, PlayListener listener) {
    }

    public void play(String format, PlaySource2 source, PlayListener listener) {
        if (current != null) {
            current.stop();
        }

        // Example: "pcm" or a null format goes to the AudioTrackPlayer.
        if ("mp3".equals(format) || "wav".equals(format)) {
            current = compressedPlayer;
        } else {
            current = pcmPlayer;
        }
        current.play(source, listener);
    }

    @Override
    public void stop() {
        if (current != null) {
            current.stop();
        }
    }

    @Override
    public void resume() {
        if (current != null) {
            current.resume();
        }
    }

    @Override
    public void pause() {
        if (current != null) {
            current.pause();
        }
    }

    /**
     * Frees both players, whether or not they were used.
     */
    @Override
    public void release() {
        if (pcmPlayer != null) {
            pcmPlayer.release();
            pcmPlayer = null;
        }

        if (compressedPlayer != null) {
            compressedPlayer.release();
            compressedPlayer = null;
        }
    }
}
