/*
 * Reports a multi-recipient passthrough send on the main thread: any non-null response counts as
 * success, and a missing one is reported as error -1.
 */
package com.mivaro.logic.api;

public class PassthroughListResultNotifier implements Runnable {
	public final PassthroughListTask task;

	public PassthroughListResultNotifier(PassthroughListTask task) {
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
