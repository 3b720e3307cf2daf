/*
 * Delivers a connect outcome on the main thread: onSuccess when the task reports connected,
 * otherwise onError with -1.
 */
package com.mivaro.logic.api;

public class ConnectResultNotifier implements Runnable {
	public final ConnectTask task;

	public ConnectResultNotifier(ConnectTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.isConnected()) {
			task.callback.onSuccess();
		} else {
			task.callback.onError(-1);
		}
	}
}
