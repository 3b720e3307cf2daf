/*
 * Runnable that delivers one computed volume level and its chunk to the recorder's current
 * listener on the handler thread, doing nothing when none is set.
 */
package com.mivaro.aivoice.record;

public class VolumeTask implements Runnable {

	public final RecordThread recorder;
	public final int volume;
	public final byte[] bytes;

	public VolumeTask(RecordThread recorder, int volume, byte[] bytes) {
		this.recorder = recorder;
		this.volume = volume;
		this.bytes = bytes;
	}

	@Override
	public void run() {
		AudioSource.RecordCallback listener = recorder.listener;
		if (null != listener) {
			listener.onVolumeChanged(volume, bytes);
		}
	}

}
