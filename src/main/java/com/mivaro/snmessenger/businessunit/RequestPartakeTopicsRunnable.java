/*
 * Fetches the list of topics the user takes part in, chosen by the forum flag, and sends it to the
 * Handler. 165 carries the list whenever the response has one, even an empty list. A null
 * response, a null list or a logged-out session sends 166.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.PartakeTopicListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.TopicBean;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

public class RequestPartakeTopicsRunnable extends BusinessRunnable {
	@SuppressWarnings("unused")
	private static final String TAG = RequestPartakeTopicsRunnable.class.getSimpleName();

	private Handler mHandler;
	private boolean mIsForum;

	public RequestPartakeTopicsRunnable(Handler handler, boolean isForum) {
		this.mHandler = handler;
		this.mIsForum = isForum;
	}

	@Override
	public void run() {
		boolean isLoginOK = SnApp.getApplication().isLoginOK();
		if (!isLoginOK) {
			mHandler.sendEmptyMessage(166);
			return;
		}
		// This stays null unless the response exists and carries a list, so one check below covers
		// both failures.
		List<TopicBean> topicBeans = null;
		PartakeTopicListEntity topicEntity = HttpExecutorManager.partakeTopicList(mIsForum);
		if (topicEntity != null) {
			topicBeans = topicEntity.getTopicList();
		}
		Message msg = mHandler.obtainMessage();
		if (topicBeans != null) {
			msg.obj = topicBeans;
			msg.what = 165;
		} else {
			msg.what = 166;
		}
		mHandler.sendMessage(msg);
	}
}
