/*
 * Runs on the main thread after an add-roster-item task, calling onSuccess with the created entity
 * when its result code is 0, otherwise onError with that code.
 */
package com.mivaro.logic.api;

public class AddRosterItemResultNotifier implements Runnable {
	public final AddRosterItemTask task;

	public AddRosterItemResultNotifier(AddRosterItemTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (0 == task.getResultCode()) {
			task.callback.onSuccess(task.getRosterItem());
		} else {
			task.callback.onError(task.getResultCode());
		}
	}
}
