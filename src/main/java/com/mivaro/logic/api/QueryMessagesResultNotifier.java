/*
 * Delivers a message query on the main thread: a non-null list goes to onSuccess, and a null one
 * goes to onError with -1.
 */
package com.mivaro.logic.api;

public class QueryMessagesResultNotifier implements Runnable {
	public final QueryMessagesTask task;

	public QueryMessagesResultNotifier(QueryMessagesTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (null != task.getMessages()) {
			task.callback.onSuccess(task.getMessages());
		} else {
			task.callback.onError(-1);
		}
	}
}
