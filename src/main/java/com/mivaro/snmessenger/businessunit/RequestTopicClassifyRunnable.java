/*
 * Fetches the topic classification list from the server, stores it locally through TopicStorage
 * and then sends it to the Handler as 157. A null response, a null list or a logged-out session
 * sends 158 and leaves storage untouched.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.ClassifyListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.TopicClassifyBean;
import com.mivaro.logic.db.manager.storage.TopicStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

public class RequestTopicClassifyRunnable extends BusinessRunnable {

	private Handler mHandler;

	public RequestTopicClassifyRunnable(Handler handler) {
		this.mHandler = handler;
	}

	@Override
	public void run() {
		boolean isLoginOK = SnApp.getApplication().isLoginOK();
		if (!isLoginOK) {
			mHandler.sendEmptyMessage(158);
			return;
		}
		ArrayList<TopicClassifyBean> topicClassifies = null;
		ClassifyListEntity classifyListEntity = HttpExecutorManager.getClassifyList();
		if (classifyListEntity != null) {
			topicClassifies = classifyListEntity.getTopicClassifyList();
		}
		Message msg = mHandler.obtainMessage();
		if (topicClassifies != null) {
			// The list is stored before the message is queued, and an empty list is still stored
			// and sent as 157.
			TopicStorage.addTopicClassifies(topicClassifies);
			msg.obj = topicClassifies;
			msg.what = 157;
		} else {
			msg.what = 158;
		}
		mHandler.sendMessage(msg);

	}
}
