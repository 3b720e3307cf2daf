/*
 * Handles a tap on a session item by showing a short "sending" toast. It then runs a
 * TransToEmailRunnable on the ThreadPoolManager pool, handing it the item's session id and message
 * plus a TransToEmailHandler built on the same context for reporting back.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.TransToEmailRunnable;
import com.mivaro.snmessenger.command.TransToEmailHandler;
import com.mivaro.snmessenger.entity.SessionItemEntity;

/**
 * 转发邮箱的监听器
 */
public class SendToEmailListener implements View.OnClickListener{

	/**
	 * 点击项对应的实体
	 */
	private SessionItemEntity mEntity;
	
	/**
	 * The application context is used for both the toast and the handler, so neither depends on
	 * the view that was tapped.
	 */
	private Context mContext = SnApp.getAppContext();
	
	public SendToEmailListener(SessionItemEntity entity){
		this.mEntity = entity;
	}
	
	@Override
	public void onClick(View v) {
		Toast.makeText(mContext, R.string.email_sending_ellipsis, Toast.LENGTH_SHORT).show();
        TransToEmailHandler handler = new TransToEmailHandler(mContext);
        TransToEmailRunnable runnable = new TransToEmailRunnable(handler, mEntity.getSessionId(), mEntity.getMessage());
        ThreadPoolManager.execute(runnable);
	} 

}
