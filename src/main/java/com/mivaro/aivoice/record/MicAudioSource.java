/*
 * Captures mono 16-bit PCM from the microphone through AudioRecord at the sample rate given to the
 * constructor. init sizes the read buffer and starts capture, readChunk copies whatever each read
 * returned, and release stops and frees the recorder.
 */
package com.mivaro.aivoice.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.mivaro.aivoice.util.Logger;
import com.mivaro.aivoice.text.TextBuilder;

/**
 * 录音类,读取音频源数据
 */
public class MicAudioSource extends RecordThread {

	/** A tag for debugger */
	public static final String TAG3 = MicAudioSource.class.getSimpleName();
	/** PCM read buffer */
	public byte[] buffer;
	/** AudioRecord接口的实例 */
	public AudioRecord recorder;
	public int sampleRate = 8000;
	public int audioSource = MediaRecorder.AudioSource.MIC;
	/** 录制数据源是单声道 */
	public int channelConfig = AudioFormat.CHANNEL_IN_MONO;
	/** 采样精度-PCM16Bit */
	public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

	public MicAudioSource(int sampleRate, Handler handler) {
		super(handler);
		this.sampleRate = sampleRate;
	}

	@Override
	public void release() {
		if (null != recorder) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}
	}

	@Override
	public boolean init() {
		Logger.debug(TAG3, TextBuilder.newBuilder("init PcmRecord=")
				.append(sampleRate).toString());
		int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
				channelConfig, audioFormat);

		// The read buffer is the platform minimum clamped to 1600 to 8192 bytes; a minimum of 640
		// becomes 1600, 12000 becomes 8192, and a negative error code also becomes 1600.
		if (bufferSize > (16 * 512)) {
			bufferSize = 16 * 512;
		}
		if (bufferSize < (50 * 32)) {
			bufferSize = 50 * 32;
		}
		Logger.debug(TAG3, "buffersize=" + bufferSize);
		buffer = new byte[bufferSize];

		// The internal AudioRecord buffer is ten times the read size, giving slack if reads fall
		// behind capture.
		recorder = new AudioRecord(audioSource, sampleRate, channelConfig,
				audioFormat, bufferSize * 10);

		try {
			recorder.startRecording();
		} catch (IllegalStateException e) {
			Logger.error(TAG3, TextBuilder.newBuilder("IllegalStateException=")
					.append(e.toString()).toString());
			recorder.release();
			return false;
		}

		return true;
	}

	@Override
	public byte[] readChunk() {
		int size = recorder.read(buffer, 0, buffer.length);

		// Zero or a negative error code from read yields null, which the recording loop treats as
		// no data for this pass.
		if (size > 0) {
			byte[] buf = new byte[size];
			System.arraycopy(buffer, 0, buf, 0, size);
			return buf;
		} else {
			return null;
		}
	}

}
