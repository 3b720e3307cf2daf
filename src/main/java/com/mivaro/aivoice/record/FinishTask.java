/*
 * Runnable posted to the recording handler that hands the finish event to the recorder's listener
 * and then drops it.
 */
package com.mivaro.aivoice.record;

import com.mivaro.aivoice.util.Logger;

public class FinishTask implements Runnable {

	public final RecordThread recorder;

	public FinishTask(RecordThread recorder) {
		this.recorder = recorder;
	}

	@Override
	public void run() {
		Logger.debug(RecordThread.TAG, "postFinish");
		recorder.notifyFinish();
	}

}
