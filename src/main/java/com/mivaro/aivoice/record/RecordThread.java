package com.mivaro.aivoice.record;

import android.os.Handler;

import com.mivaro.aivoice.util.Logger;
import com.mivaro.aivoice.text.TextBuilder;

/**
 * 语音录制线程
 */
public abstract class RecordThread extends Thread implements AudioSource {

	/** A tag for debugger */
	public static final String TAG = RecordThread.class.getSimpleName();
	/** A flag to control the recording */
	public volatile boolean looping = false;
	/** A flag for the state of recording */
	public volatile boolean recording = false;
	/** A relay handler on UI thread */
	public Handler handler;
	/** A listener for notifying the recording events */
	public RecordCallback listener;

	/**
	 * One-shot object. A call while recording is ignored. A call after stop restarts the same
	 * Thread, which throws.
	 */
	@Override
	public synchronized void startRecording(RecordCallback listener) {
		Logger.debug(TAG, TextBuilder.newBuilder("startRecord=")
				.append(recording).toString());
		if (recording) {
			return;
		}

		recording = true;
		looping = true;
		this.listener = listener;
		start();

		// onStartRecord runs on the caller's thread after the thread has started.
		if (null != this.listener) {
			this.listener.onStartRecord();
		}
	}

	@Override
	public void run() {
		// A failed init still reports finish, so the listener is not left waiting.
		if (!init()) {
			handler.post(new FinishTask(this));
			recording = false;
			return;
		}

		while (looping) {
			byte[] buffer = readChunk();

			// 音频数据处理
			if (null != buffer) {
				int size = buffer.length;
				double totalBytes = 0;
				double v = 0;
				/* 计算音量 */
				for (int i = 0; i + 1 < size; i += 2) {
					short bytes = 0;
					bytes |= buffer[i + 1] & 0xFF;
					bytes <<= 8;
					bytes |= buffer[i] & 0xFF;
					v = bytes * bytes;
					totalBytes += v;
				}
				double k = totalBytes / (size / 2);
				v = Math.log10(k);
				int volumn = (int) (10 * v);

				// onVoiceBytes runs on this recording thread. Volume updates go through the
				// handler.
				if (null != listener) {
					listener.onVoiceBytes(buffer);
				}
				handler.post(new VolumeTask(this, volumn, buffer));

				continue;
			}

			// When there is no data, stop only at end of stream; otherwise poll again after 1 ms.
			if (isEndOfStream()) {
				break;
			}

			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// 释放资源
		release();

		handler.post(new FinishTask(this));
		Logger.debug(TAG, "Exit from the recording thread");
		// recording is cleared last. stopRecording spins on it, so release() has finished before
		// stop returns.
		recording = false;
	}

	@Override
	public synchronized void stopRecording() {
		Logger.debug(TAG,
				TextBuilder.newBuilder("stopRecord=").append(recording)
						.toString());
		if (!recording) {
			return;
		}

		// interrupt() wakes the 1 ms sleep. Then wait for run() to clear recording.
		looping = false;
		interrupt();

		while (recording) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				Logger.error(TAG, e.getMessage());
			}
		}

		// Drops pending volume and finish tasks, so onFinishRecord is delivered here instead of by
		// FinishTask.
		handler.removeCallbacksAndMessages(null);

		if (null != listener) {
			listener.onFinishRecord();
			listener = null;
		}

		Logger.debug(TAG, "stopRecord thread end");
	}

	/**
	 * 初始化相关资源
	 * 
	 * @return 如果进行相关资源初始化成功，返回true；否则返回false
	 */
	public abstract boolean init();

	/**
	 * 从指定声音源获取语音数据
	 * 
	 * @return 返回读取到的语音数据
	 */
	public abstract byte[] readChunk();

	/**
	 * 判断声音源是否已经结束
	 * 
	 * @return 如果声音源已结束或发生错误，返回true
	 */
	public boolean isEndOfStream() {
		return false;
	};

	/**
	 * 释放相关资源，停止录音
	 */
	public abstract void release();

	/**
	 * Constructor with a handler of UI thread
	 * 
	 * @param handler
	 *            A relay handler on UI thread
	 */
	public RecordThread(Handler handler) {
		this.handler = handler;
		setName(TAG);
	}

	/**
	 * 通知录音结束
	 */
	public final void notifyFinish() {
		if (null != listener) {
			listener.onFinishRecord();
			listener = null;
		}
	}

}
