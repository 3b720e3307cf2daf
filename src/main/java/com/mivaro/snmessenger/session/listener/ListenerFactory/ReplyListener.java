/*
 * Handles a click on a message's reply button by logging a fixed custom click event and then
 * passing the bound entity to MessageCallBack.replyMessage.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.view.View;
import android.view.View.OnClickListener;

import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;

/**
 * 回复按钮点击监听
 */
public class ReplyListener implements OnClickListener {
	private SessionItemEntity mEntity;
	private MessageCallBack mMessageCallBack;

	public ReplyListener(SessionItemEntity entity, MessageCallBack callback) {
		this.mEntity = entity;
		mMessageCallBack = callback;
	}

	@Override
	public void onClick(View v) {
		// The event is logged before the callback runs, so it is recorded even if the reply itself
		// throws.
		LogReportingManager.getInstance().setCustomClickEvent("6_9_5");
		mMessageCallBack.replyMessage(mEntity);
	}

}
