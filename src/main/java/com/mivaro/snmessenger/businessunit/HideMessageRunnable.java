/*
 * Hides one message of a session through SessionTools without deleting it, and sends no reply.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.session.SessionTools;

/**
 * 隐藏消息
 */
public class HideMessageRunnable extends BusinessRunnable {
	
	private String mSessionId;
	private MessageBean mMessageBean;
	
	public HideMessageRunnable(Handler handler, String sessionId, MessageBean messageBean) {
		super(handler);
		mSessionId = sessionId;
		mMessageBean = messageBean;
	}

	@Override
	public void run() {
		// Messages with id -1 are skipped, so no removal call is made for them.
		if (mMessageBean.getId() != -1) {
			SessionTools.removeMessage(mSessionId, mMessageBean, false); // 仅隐藏显示没有真正删除
		}
	}

	@Override
	protected void release() {
		mSessionId = null;
		mHandler = null;
	}
}
