/*
 * Plays the bundled ringtone in a loop through one lazily created MediaPlayer held by a lazily
 * created singleton. startPlay stops and resets any current playback before preparing the ringtone
 * again. stopPlay releases the player and drops the reference, so the next startPlay builds a
 * fresh one. Both methods lock on the player object.
 */
package com.telmerex.library.utils;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.telmerex.library.R;
import com.telmerex.sdk.LinkApplication;
import com.telmerex.sdk.aouth.Connection;

import org.fenvavia.utils.Utils;

import java.io.IOException;

/**
 * 声音播放
 */
public class SoundService {

	private static SoundService instance;
	private MediaPlayer player;

	public static SoundService getInstance() {
		if (instance == null) {
			instance = new SoundService();
		}
		return instance;
	}

	public void startPlay(boolean speaker) {
		if (player == null) {
			player = new MediaPlayer();
			// Looping is set at creation and after each reset, so the ringtone repeats until stopPlay is called.
			player.setLooping(true);
		}
		if (player != null) {
			synchronized (player) {
				if (player.isPlaying()) {
					player.stop();
				}
				// Reset returns the player to its idle state, which setDataSource requires, and it
				// clears the looping flag, so looping is set again here.
				player.reset();
				player.setLooping(true);
				AssetFileDescriptor afd = null;
				try {
					// When speaker is true the music stream is used; otherwise the voice-call
					// stream is used.
					if (speaker) {
						player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					} else {
						player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
					}

					afd = LinkApplication.getContext().getResources().openRawResourceFd(R.raw.ringtone);
					if (afd != null) {
						player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
						player.prepare();
						player.start();
					}
					Connection.getInstance().print("SoundService", "start play");
				} catch (Exception e) {
					Connection.getInstance().print("SoundService", "play exception");
					Utils.print("SoundService", e);
				} finally {
					// The descriptor is closed after prepare and on failure alike; an error while
					// closing is only printed.
					if (afd != null) {
						try {
							afd.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}
			}

		}
	}

	public void stopPlay() {
		if (player != null) {
			synchronized (player) {
				// After release the player cannot be reused, so the reference is nulled.
				player.stop();
				player.release();
				player = null;
			}
		}
	}
}
