/*
 * Reports a send on the main thread, passing the same message object to onSuccess, or to onError
 * with -1, according to the task's sent flag.
 */
package com.mivaro.logic.api;

public class SendMessageResultNotifier implements Runnable {
	public final SendMessageTask task;

	public SendMessageResultNotifier(SendMessageTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.isSent()) {
			task.callback.onSuccess(task.message);
		} else {
			task.callback.onError(task.message, -1);
		}
	}
}
