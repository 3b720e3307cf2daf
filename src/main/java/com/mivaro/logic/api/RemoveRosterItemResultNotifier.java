/*
 * Reports a roster removal on the main thread: onSuccess receives the response entity for code 0,
 * and onError receives any other code, including Integer.MIN_VALUE.
 */
package com.mivaro.logic.api;

public class RemoveRosterItemResultNotifier implements Runnable {
	public final RemoveRosterItemTask task;

	public RemoveRosterItemResultNotifier(RemoveRosterItemTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (0 == task.getResultCode()) {
			task.callback.onSuccess(task.getRemoveResult());
		} else {
			task.callback.onError(task.getResultCode());
		}
	}
}
