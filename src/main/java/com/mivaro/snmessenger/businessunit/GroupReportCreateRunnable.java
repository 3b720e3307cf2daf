/*
 * Creates a group report from the given fields through one HTTP call and reports the result to the
 * Handler as 1594 or 1595.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GroupReportSaveDraftRspEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * Code 1595 is sent only when the response is non-null and its code is 0. Not being logged in,
 * status code 999, a null response and a non-zero code all send 1594.
 */
public class GroupReportCreateRunnable extends BusinessRunnable {

	private final String sessionId;
	private final boolean important;
	private final String title;
	private final String summary;
	private final String description;
	private final String content;
	private final String type;
	private final String members;
	private Handler mHandler;

	public GroupReportCreateRunnable(Handler handler, String sessionId,
			boolean important, String title, String summary,
			String description, String content, String type, String members) {
		this.mHandler = handler;
		this.sessionId = sessionId;
		this.important = important;
		this.title = title;
		this.summary = summary;
		this.description = description;
		this.content = content;
		this.type = type;
		this.members = members;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			// The request is never made when not logged in, and this message has no obj.
			mHandler.sendEmptyMessage(1594);
			return;
		}
		final GroupReportSaveDraftRspEntity rspEntity = HttpExecutorManager
				.groupReportCreate(sessionId, important, title, summary,
						description, content, type, members);
		// Status 999 is checked before the cancel check, so its empty 1594 is sent even for a
		// cancelled task.
		if (rspEntity != null && rspEntity.getStatusCode() == 999) {
			mHandler.sendEmptyMessage(1594);
			return;
		}

		// Once cancelled, the normal outcome below is never sent.
		if (isCanceled()) {
			return;
		}
		Message msg = mHandler.obtainMessage();
		if (rspEntity == null || rspEntity.getCode() != 0) {
			msg.what = 1594;
		} else {
			msg.what = 1595;
		}
		// The response is attached on both outcomes. After a null response, obj is null.
		msg.obj = rspEntity;
		mHandler.sendMessage(msg);
	}
}
