/*
 * Shares a server file into a room through an HTTP call and, on success, tells the handler with
 * code 537. The message carries the new file id in its data bundle under EventUtils.EXTRA_FILE_ID,
 * and the original ServerFileInfo as obj. A logged-out user, a null reply or a reply that is not a
 * success sends nothing to the handler; the last two are only logged.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.ServerFileInfo;
import com.mivaro.imengine.entity.http.ShareGroupEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class SaveFileInfoRunnable extends BusinessRunnable {

	private static final String TAG = SaveFileInfoRunnable.class.getSimpleName();
	
	private Handler mHandler;
	private ServerFileInfo mFileInfo;
	private String mRoomJid;
	
	public SaveFileInfoRunnable(Handler handler, ServerFileInfo fileInfo,
			String roomJid) {
		mHandler = handler;
		mFileInfo = fileInfo;
		mRoomJid = roomJid;
	}

	@Override
	public void run() {
		SnApp app = SnApp.getApplication();
		if (!app.isLoginOK()) {
			return;
		}
		// The size is sent as its decimal string, together with the name, the room and the request
		// id.
		ShareGroupEntity entity = HttpExecutorManager.shareGroup(
				mFileInfo.getName(), String.valueOf(mFileInfo.getSize()),
				mRoomJid, mFileInfo.getRequestId());

		if (entity != null && entity.isSuccess()) {
			LogX.d(TAG, "save success1");
			Message msg = new Message();
			msg.what = 537;
			Bundle data = new Bundle();
			data.putString(EventUtils.EXTRA_FILE_ID, entity.getFileId());
			msg.setData(data);
			msg.obj = mFileInfo;
			mHandler.sendMessage(msg);
		} else {
			LogX.d(TAG, "save failure");
		}
	}

}
