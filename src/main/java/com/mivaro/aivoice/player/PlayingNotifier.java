/*
 * Posted by PlayThread when the first audio is written, it marks the player PLAYING and calls
 * onPlaying, keeping the listener for later callbacks.
 */
package com.mivaro.aivoice.player;

import com.mivaro.aivoice.player.Player.PlayState;
import com.mivaro.aivoice.tts.TtsAudioHandler.PlaybackCallback;

public class PlayingNotifier implements Runnable {
     public final AudioTrackPlayer player;

    public PlayingNotifier( AudioTrackPlayer player) {
        this.player = player;
    }

	@Override
	public void run() {
		player.state = PlayState.PLAYING;
		if (player.listener != null) {
			((PlaybackCallback) player.listener).onPlaying();
		}
	}
}
