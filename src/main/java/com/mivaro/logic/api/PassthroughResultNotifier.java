/*
 * Reports a single-recipient passthrough send on the main thread, passing the response to
 * onSuccess when one exists and -1 to onError otherwise.
 */
package com.mivaro.logic.api;

public class PassthroughResultNotifier implements Runnable {
	public final PassthroughTask task;

	public PassthroughResultNotifier(PassthroughTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (null != task.getResponse()) {
			task.callback.onSuccess(task.getResponse());
		} else {
			task.callback.onError(-1);
		}
	}
}
