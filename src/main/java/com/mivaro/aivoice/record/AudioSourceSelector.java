/*
 * Picks the concrete audio source from the speech parameters each time recording starts, then
 * forwards start and stop to it. An "asr_audio_source" value of "2" reads chunks from the shared
 * queue, "3" reads the file or asset at "asr_source_path", and any other value records from the
 * microphone. All sources post their callbacks through one handler bound to the main looper.
 */
package com.mivaro.aivoice.record;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivaro.aivoice.params.SpeechParams;

import java.util.concurrent.LinkedBlockingDeque;

public class AudioSourceSelector implements AudioSource {

	public Context context;
	public SpeechParams config;
	public Handler handler;
	public AudioSource recorder;
	public LinkedBlockingDeque<byte[]> queue;

	public AudioSourceSelector(Context context,
			LinkedBlockingDeque<byte[]> queue, SpeechParams config) {
		this.queue = queue;
		this.config = config;
		handler = new Handler(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void startRecording(RecordCallback listener) {
		Context context2 = context;
		SpeechParams config2 = config;
		String source = config2.getValue("asr_audio_source");
		if ("2".equals(source)) {
			recorder = new QueueAudioSource(queue, handler);
		} else if ("3".equals(source)) {
			String path = config2.getValue("asr_source_path");
			recorder = new FileAudioSource(context2, path, handler);
		} else {
			// Any sample-rate string other than "16KHz", including a missing one, keeps 8000 Hz.
			int sampleRate = 8000;
			String sampleString = config2
					.getValue("audio_sample_rate");
			if ("16KHz".equals(sampleString)) {
				sampleRate = 16000;
			}
			recorder = new MicAudioSource(sampleRate, handler);
		}

		recorder.startRecording(listener);
	}

	@Override
	public void stopRecording() {
		AudioSource recorder2 = recorder;
		if (null != recorder2) {
			recorder2.stopRecording();
			recorder = null;
		}
	}

}
