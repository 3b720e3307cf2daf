/*
 * Removes a friend on the server, then deletes the local contact row, and tells the Handler the
 * combined outcome. 375 is sent only when the server returns code 0 and the local delete reports
 * true. Every other path sends 376, even when the server has already removed the friend.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.RemoveFriendEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class RemoveFriendRunnable extends BusinessRunnable {

	@SuppressWarnings("unused")
	private static final String TAG = RemoveFriendRunnable.class.getSimpleName();
	private Handler mHandler;
	private String mFriendUserId;

	public RemoveFriendRunnable(Handler handler, String friendUserId) {
		this.mHandler = handler;
		this.mFriendUserId = friendUserId;
	}

	/**
	 * Looks the friend up in the in-memory cache to learn the friend group id the contact row is
	 * stored under. A cache miss returns false without touching the database.
	 */
	private boolean deleteFriendFromDb() {
		SmallStaffBean bean = SmallStaffCache.get(mFriendUserId);
		if (bean == null) {
			return false;
		}
		String groupId = bean.getFriendGroupId();
		return ContactStorage.removeFriend(mFriendUserId, groupId);
	}

	@Override
	public void run() {
		boolean isLoginOK = SnApp.getApplication().isLoginOK();
		if (!isLoginOK) {
			mHandler.sendEmptyMessage(376);
			return;
		}
		RemoveFriendEntity removeFriendEntity = HttpExecutorManager.removeFriend(mFriendUserId);
		if (removeFriendEntity != null) {
			int code = removeFriendEntity.getCode();
			if (code == 0) {
				boolean result = deleteFriendFromDb();
				if (result) {
					mHandler.sendEmptyMessage(375);
				} else {
					mHandler.sendEmptyMessage(376);
				}
			} else {
				mHandler.sendEmptyMessage(376);
			}
		} else {
			mHandler.sendEmptyMessage(376);
		}
	}
}
