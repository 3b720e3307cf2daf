/*
 * Posted by PlayThread at a natural end, it returns the player to IDLE and sends onFinish once,
 * clearing the listener so no later callback reaches it.
 */
package com.mivaro.aivoice.player;

import com.mivaro.aivoice.player.Player.PlayState;
import com.mivaro.aivoice.tts.TtsAudioHandler.PlaybackCallback;

public class FinishNotifier implements Runnable {
     public final AudioTrackPlayer player;

    public FinishNotifier( AudioTrackPlayer player) {
        this.player = player;
    }

	@Override
	public void run() {
		player.state = PlayState.IDLE;
		if (player.listener != null) {
			((PlaybackCallback) player.listener).onFinish();
			player.listener = null;
		}
	}
}
