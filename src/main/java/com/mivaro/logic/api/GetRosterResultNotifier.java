/*
 * Reports a roster fetch on the main thread: a code of 0 yields onSuccess with the roster entity,
 * and any other code yields onError with that code.
 */
package com.mivaro.logic.api;

public class GetRosterResultNotifier implements Runnable {
	public final GetRosterTask task;

	public GetRosterResultNotifier(GetRosterTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (0 == task.getResultCode()) {
			task.callback.onSuccess(task.getRoster());
		} else {
			task.callback.onError(task.getResultCode());
		}
	}
}
