/*
 * Deletes an emoji packet on the server and, only when the server answers with code 0, also
 * deletes it from local storage, then reports to the Handler. Every other path (logged out, null
 * response, non-zero code) sends 837 with no payload.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.RemoveEmojiPacketEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.db.manager.storage.EmojiPacketStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class RemoveEmojiPacketRunnable extends BusinessRunnable {

	private Handler mHandler;
	private String mEmojiPacketId;

	public RemoveEmojiPacketRunnable(Handler mHandler, String mEmojiPacketId) {
		this.mHandler = mHandler;
		this.mEmojiPacketId = mEmojiPacketId;
	}

	@Override
	public void run() {
		boolean isLoginOK = SnApp.getApplication().isLoginOK();
		if (!isLoginOK) {
			mHandler.sendEmptyMessage(837);
			return;
		}
		RemoveEmojiPacketEntity resultEntity = HttpExecutorManager.removeEmojiPacket(mEmojiPacketId);
		if (resultEntity == null) {
			mHandler.sendEmptyMessage(837);
			return;
		}
		
		if (resultEntity.getCode() == 0) {
			// The local removal happens before 836 is queued, so the receiver can reread storage
			// and find the packet already gone.
			EmojiPacketStorage.removeEmojiPacket(mEmojiPacketId);
			Message msg = mHandler.obtainMessage();
			msg.what = 836;
			msg.obj = resultEntity;
			mHandler.sendMessage(msg);
		}
		else {
			mHandler.sendEmptyMessage(837);
		}
	}
}
