/*
 * Contract for a startable, stoppable audio producer whose callback reports start, raw chunks,
 * volume levels and finish.
 */
package com.mivaro.aivoice.record;

public interface AudioSource {

	public interface RecordCallback {

		public void onStartRecord();

		public void onVoiceBytes(byte[] voiceData);

		public void onVolumeChanged(int volume, byte[] voiceData);

		public void onFinishRecord();

	}

	public void startRecording(RecordCallback listener);

	public void stopRecording();
}
