/*
 * Serves chunks that other code pushes into a shared deque; readChunk takes from the head without
 * blocking and returns null when empty, so the loop keeps polling until stopped.
 */
package com.mivaro.aivoice.record;

import android.os.Handler;

import com.mivaro.aivoice.util.Logger;

import java.util.concurrent.LinkedBlockingDeque;

public class QueueAudioSource extends RecordThread {

	/** A tag for debugger */
	public static final String TAG4 = QueueAudioSource.class.getSimpleName();
	public LinkedBlockingDeque<byte[]> queue;

	public QueueAudioSource(LinkedBlockingDeque<byte[]> queue2, Handler handler) {
		super(handler);
		queue = queue2;
	}

	@Override
	public void release() {
	}

	@Override
	public boolean init() {
		Logger.debug(TAG4, "init");
		return true;
	}

	@Override
	public byte[] readChunk() {
		return queue.pollFirst();
	}

}
