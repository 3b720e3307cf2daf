/*
 * Loads one page of topic items for a topic id, starting after mLastId, saves the items to local
 * dynamic-state storage and then notifies the handler. A pull-down refresh is reported as 10003
 * and any other load as 10004; a failed request is reported as 10005. Both the request and the
 * save run on the calling worker thread.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.database.operation.OperationDynamicState;
import com.mivaro.snmessenger.friendcircle.request.GetTopic;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateItem;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;

import java.util.List;

/**
 * 朋友圈话题列表线程
 */
public class GetTopicsRunnable extends BusinessRunnable {
	
	private static final String TAG = GetDynamicStateRunnable.class.getSimpleName();
	
	private String mTopicId;
	private String mLastId;
	private boolean mIsPullDown;
	
	/**
	 * lastId marks where the previous page ended; isPullDown only chooses which success code is
	 * sent.
	 */
	public GetTopicsRunnable(Handler handler, String topicId, String lastId, boolean isPullDown) {
		super(handler);
		mTopicId = topicId;
		mLastId = lastId;
		mIsPullDown = isPullDown;
	}

	@Override
	public void run() {
		try {
			GetTopic getTopic = new GetTopic(mTopicId, mLastId);
			GetTopic.TopicResult result = getTopic.getTopic();
			List<DynamicStateItem> states = result.getList();
			result.getTopic();
			Message msg = null;
			// Besides a failed request, a null list is the only case that sends 10005; an empty list is still stored and
			// reported as success.
			if(states != null) {
				OperationDynamicState.getInstance().addDynamicStateItems(states, true, true);
				if(mHandler != null) {
					if(mIsPullDown) {
						// Message is only obtained here and sent below, after the items are
						// stored, so the handler reads storage that already holds them.
						msg = mHandler.obtainMessage(10003);
					} else {
						msg = mHandler.obtainMessage(10004);
					}
				}
			} else {
				mHandler.sendEmptyMessage(10005);
			}
			if(msg != null) {
				// Any queued message with the same code is dropped first, so quick repeated loads
				// leave at most one pending notice of each kind.
				mHandler.removeMessages(msg.what);
				mHandler.sendMessage(msg);
			}
		} catch(Exception e) {
			// Any exception, including one thrown while storing, becomes the failure code 10005.
			LogX.e(TAG, e);
			if(mHandler != null) {
				mHandler.sendEmptyMessage(10005);
			}
		}
	}

	@Override
	public void release() {
		mLastId = null;
		mTopicId = null;
		mHandler = null;
	}

}
