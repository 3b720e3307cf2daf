/*
 * Reports a roster update on the main thread: code 0 calls onSuccess with the response entity, and
 * any other code calls onError with that code.
 */
package com.mivaro.logic.api;

public class UpdateRosterItemResultNotifier implements Runnable {
	public final UpdateRosterItemTask task;

	public UpdateRosterItemResultNotifier(UpdateRosterItemTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (0 == task.getResultCode()) {
			task.callback.onSuccess(task.getUpdateResult());
		} else {
			task.callback.onError(task.getResultCode());
		}
	}
}
