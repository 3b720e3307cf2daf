/*
 * Reloads one dynamic state from the server by its publisher uid and state id. It posts 10006 with
 * the whole result when the result code is 0, or 10007 otherwise.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.http.GetDynamicState;

public class GetMoreCommentsRunnable extends BusinessRunnable {

	private DynamicStateBean mDynamicStateItem;
	
	public GetMoreCommentsRunnable(Handler handler, DynamicStateBean dynamicStateItem) {
		super(handler);
		mDynamicStateItem = dynamicStateItem;
	}

	@Override
	public void run() {
		GetDynamicState getDyState = new GetDynamicState(mDynamicStateItem
				.getUid(), mDynamicStateItem.getStateId());
		GetDynamicState.GetDynamicStateResult stateResult = getDyState
				.getDynamicState();
		Message msg = new Message();
		// A null result sends no message at all, so the handler hears nothing in that case.
		if (null != stateResult) {
			if (stateResult.getResultCode() == 0) {
				msg.obj = stateResult;
				msg.what = 10006;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(10007);
			}
		}
	}

	@Override
	public void release() {
		mHandler = null;
		mDynamicStateItem = null;
	}

}
