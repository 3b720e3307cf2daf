/*
 * Plays PCM audio through a streaming AudioTrack at the source's sample rate, fed by a worker
 * PlayThread that reads either a file path or an AudioQueue of byte chunks. play moves the player
 * from IDLE to PREPARING and starts the thread. The thread posts PlayingNotifier when the first
 * audio arrives and FinishNotifier at a natural end, so those state changes and callbacks run on
 * the handler's thread. pause, resume and stop share the state field and the thread's volatile
 * flags, and an incoming call pauses playback until the phone is idle again.
 */
package com.mivaro.aivoice.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mivaro.aivoice.queue.AudioQueue;
import com.mivaro.aivoice.tts.TtsAudioHandler.PlaybackCallback;
import com.mivaro.aivoice.util.Logger;

import java.io.FileInputStream;
import java.io.IOException;

public class AudioTrackPlayer implements Player {

	private static final String TAG;
	private static final String CLASS_NAME = "com.mivaro.aivoice.f.e";

	static {
		TAG = "e";
	}

	/**
	 * Output is fixed at mono 16-bit PCM on the music stream; only sampleRate changes, through
	 * setSampleRate.
	 */
	public int streamType = AudioManager.STREAM_MUSIC;
	public int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
	public int sampleRate = 8000;
	public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

	public AudioTrack audioTrack;

	public PlayState state = PlayState.IDLE;
	public Player.PlayListener listener;
	public PlayThread playThread;
	/**
	 * Built without a looper argument, so it posts to the looper of the thread that constructs the
	 * player, and that thread must have one.
	 */
	public Handler handler = new Handler();

	public TelephonyManager telephonyManager;
	public PhoneStateListener phoneStateListener = new PhoneStateListener() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// Ringing pauses, idle resumes and off-hook does nothing, so an answered call stays
			// paused until it ends; resume acts only on a PAUSED player.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				resume();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:

				break;
			case TelephonyManager.CALL_STATE_RINGING:
				pause();
				break;
			}
		}

	};

	public AudioTrackPlayer(Context context) {
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		// The field already holds 8000, so this takes the equal-rate branch and only creates the
		// first track.
		setSampleRate(sampleRate);
	}

	public final AudioTrack createAudioTrack(int sampleRate) {
		Logger.debug(TAG, "createAudioTrack sample=" + sampleRate);
		// The buffer is the smallest size the platform reports for this rate and format;
		// MODE_STREAM means audio arrives later through write.
		int minBufferSize = AudioTrack.getMinBufferSize(sampleRate,
				channelConfig, audioFormat);
		AudioTrack track = new AudioTrack(streamType, sampleRate,
				channelConfig, audioFormat, minBufferSize,
				AudioTrack.MODE_STREAM);
		return track;
	}

	@Override
	public void play(PlaySource2 playSource, PlayListener callback) {
		Logger.debug(CLASS_NAME, "play=" + state);
		// Calls made while not IDLE are ignored without any callback.
		if (state != PlayState.IDLE) {
			return;
		}

		state = PlayState.PREPARING;
		// Callers must pass a PlaybackCallback, because every notification casts listener to that
		// type.
		this.listener = callback;

		playThread = new PlayThread(playSource);
		playThread.start();
	}

	@Override
	public void stop() {
		Logger.debug(CLASS_NAME, "stop=" + state);
		if (state == PlayState.PLAYING || state == PlayState.PREPARING
				|| state == PlayState.PAUSED) {
			if (playThread != null) {
				// The flag ends the read loops, and the interrupt wakes a thread blocked in
				// waitWhilePaused, since stop never calls resumePlay.
				playThread.stopRequested = true;
				playThread.interrupt();

				AudioTrack _audioTrack = audioTrack;
				if (_audioTrack != null) {
					// Pausing and flushing drops queued audio, so output ends now rather than
					// after the buffer plays out.
					_audioTrack.pause();
					_audioTrack.flush();
				}
				// Waiting for running to clear keeps the thread from touching audioTrack after
				// stop returns; a thread stopped this way posts no FinishNotifier.
				while (playThread.running) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Logger.debug(CLASS_NAME, "stopPlay");
				playThread = null;
			}
			// Drops notifiers posted but not yet run, so onPlaying or onFinish cannot follow
			// onStop.
			handler.removeCallbacksAndMessages(null);
			state = PlayState.IDLE;

			if (listener != null) {
				((PlaybackCallback) listener).onStop();
				listener = null;
			}
			Logger.debug(CLASS_NAME, "stop end");
		}
	}

	@Override
	public void pause() {
		if (state == PlayState.PLAYING) {
			if (playThread != null) {
				// Only the feeding thread is held, at its next pause check; the track itself is
				// not paused here.
				playThread.pausePlay();
			}
			state = PlayState.PAUSED;
			if (listener != null) {
				((PlaybackCallback) listener).onPause();
			}
		}
	}

	@Override
	public void resume() {
		if (state == PlayState.PAUSED) {
			if (playThread != null) {
				playThread.resumePlay();
			}
			state = PlayState.PLAYING;
			if (listener != null) {
				((PlaybackCallback) listener).onResume();
			}
		}
	}

	@Override
	public void release() {
		stop();

		// Clearing the track lets the setSampleRate call in the next PlayThread build a fresh one.
		if (audioTrack != null) {
			audioTrack.pause();
			audioTrack.flush();
			audioTrack.stop();
			audioTrack.release();

			audioTrack = null;
		}

		handler.removeCallbacksAndMessages(null);
		state = PlayState.IDLE;

		// After this, calls no longer pause or resume the player.
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_NONE);

		Logger.debug(TAG, "audiotrack release");
	}

	/**
	 * 设置音频格式(比如：采样率)
	 */
	public final void setSampleRate(int sampleRate) {
		// Non-positive rates fall back to 8000. A new rate, such as 16000 after 8000, releases the
		// old track and builds another; an equal rate keeps the track, creating it only when none
		// exists.
		if (sampleRate <= 0) {
			sampleRate = 8000;
		}

		if (this.sampleRate != sampleRate) {
			if (audioTrack != null) {
				audioTrack.release();
			}
			audioTrack = createAudioTrack(sampleRate);
			this.sampleRate = sampleRate;
		} else {
			if (audioTrack == null) {
				audioTrack = createAudioTrack(sampleRate);
			}
		}
	}

	/**
	 * Reports code 3000002 once and clears listener, so no stop or finish callback follows for
	 * this play.
	 */
	public final void fail(String errorDetail) {
		state = PlayState.IDLE;
		if (listener != null) {
			((PlaybackCallback) listener).onError(3000002, errorDetail);
			listener = null;
		}
	}

	public final class PlayThread extends Thread {

		public volatile boolean running;
		public volatile boolean stopRequested;
		public volatile boolean paused;
		public PlaySource2 source;
		/**
		 * Set on the first audio so PlayingNotifier is posted once; a source with no data never
		 * posts it and goes straight to finish.
		 */
		public boolean started;

		public PlayThread(PlaySource2 source) {
			setName("PlayThread");
			this.source = source;
			this.stopRequested = false;
			this.paused = false;
			running = true;

			// Runs on play's caller before start, so the track matches the source rate and is
			// already playing when writes begin.
			setSampleRate(source.sampleRate);
			audioTrack.play();
		}

		@Override
		public void run() {
			String url = source.url;
			AudioQueue stream = source.stream;
			// A url wins over a stream; with neither, the play fails and no finish is posted.
			if (TextUtils.isEmpty(url) && stream == null) {
				fail("pcm url is empty or stream is null");
				audioTrack.stop();
				running = false;
				return;
			}

			if (!TextUtils.isEmpty(url)) {
				Logger.debug(TAG, "url=" + url);
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(url);
				} catch (Exception ex) {
					Logger.debug(CLASS_NAME, "exception=" + ex.toString());
					fail(ex.toString());
					audioTrack.stop();
					running = false;
					return;
				}

				int num;
				while (!stopRequested) {
					// After a wait the loop restarts so stopRequested is checked again before the
					// next read.
					if (waitWhilePaused()) {
						continue;
					}
					try {
						byte[] buffer = new byte[2048];
						num = fis.read(buffer);
						if (num != -1) {
							if (!started) {
								started = true;
								handler.post(new PlayingNotifier(
										AudioTrackPlayer.this));
							}
							// Writes exactly the bytes read, such as 904 on a short final read.
							audioTrack.write(buffer, 0, num);
						} else {
							break;
						}
					} catch (IOException e) {
						Logger.debug(CLASS_NAME, "e=" + e.toString());
						fail(e.toString());
						break;
					}
				}

				try {
					fis.close();
				} catch (IOException e) {
					Logger.debug(CLASS_NAME, "e=" + e.toString());
					fail(e.toString());
				}
			} else {
				int num;
				int off;
				// An empty poll sleeps 1 ms rather than spinning; the loop ends once the queue
				// reports drained.
				while (!stopRequested && !stream.isDrained()) {
					byte[] buf = stream.poll();
					if (buf != null) {
						if (!started) {
							started = true;
							handler.post(new PlayingNotifier(
									AudioTrackPlayer.this));
						}
						num = buf.length;
						off = 0;
						// Chunks go out in slices of at most 2048 bytes so pause and stop are
						// checked between slices; a 5000-byte chunk is written as 2048, 2048 and
						// 904.
						while (!stopRequested && num > 0) {
							if (waitWhilePaused()) {
								continue;
							}

							int wl;
							if (num < 2048) {
								wl = num;
							} else {
								wl = 2048;
							}
							audioTrack.write(buf, off, wl);
							num -= wl;
							off += wl;
						}
					} else {
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {
							Logger.debug(TAG, "e=" + e.toString());
						}
					}
				}
			}

			audioTrack.pause();
			audioTrack.flush();
			audioTrack.stop();

			source = null;

			// Only a natural end posts FinishNotifier; a requested stop is reported by stop's
			// onStop instead.
			if (!stopRequested) {
				handler.post(new FinishNotifier(AudioTrackPlayer.this));
			}
			Logger.debug(CLASS_NAME, "PlayThread exit");
			running = false;
		}

		/**
		 * While paused, waits on this thread's monitor until resumePlay notifies; true when it waited.
		 */
		private synchronized boolean waitWhilePaused() {
			if (!paused) {
				return false;
			}
			try {
				// The interrupt from stop also ends this wait; the exception is only logged and
				// the caller checks its flags again.
				this.wait();
			} catch (InterruptedException e) {
				Logger.debug(TAG, "play thread InterruptedException");
			}
			return true;
		}

		public void pausePlay() {
			Logger.debug(TAG, "pausePlay");

			synchronized (this) {
				this.paused = true;
			}
		}

		public void resumePlay() {
			Logger.debug(TAG, "resumePlay");

			synchronized (this) {
				this.paused = false;
				// notifyAll under the same monitor that waitWhilePaused holds releases a waiting
				// thread.
				this.notifyAll();
			}
		}
	}
}
