/*
 * Requests the full list of emoji packs over HTTP and reports to the caller's Handler. A non-null
 * response with code 0 is sent as 831, with the entity as obj. Being logged out, a null response
 * or any non-zero code each send an empty 832.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetEmojiPacketListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 获取所有表情包列表
 */
public class GetAllEmojiPacketListRunnable extends BusinessRunnable {

	private Handler mHandler;

	public GetAllEmojiPacketListRunnable(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			//发送消息给UI刷新
			mHandler.sendEmptyMessage(832);
			return;
		}
		GetEmojiPacketListEntity getEmojiPackListentity = HttpExecutorManager
				.getEmojiPacketList();
		// Returning here on null keeps getCode() from being called on a missing response.
		if (getEmojiPackListentity == null) {
			mHandler.sendEmptyMessage(832);
			return;
		}

		if (getEmojiPackListentity.getCode() == 0) {
			Message msgAllEmojiPackList = mHandler.obtainMessage();
			msgAllEmojiPackList.what = 831;
			msgAllEmojiPackList.obj = getEmojiPackListentity;
			mHandler.sendMessage(msgAllEmojiPackList);
		} else {
			mHandler.sendEmptyMessage(832);
		}
	}

}
