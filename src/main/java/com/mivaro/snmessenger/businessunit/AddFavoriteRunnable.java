/*
 * Posts an item to the server's favorites and reports through the Handler. It sends 147 with the
 * favorite code from the response when the code is zero, 205 when the code is one, and 674 when
 * the status code is 999. Any other outcome sends 148, including no login or a null response.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.AddFavoriteEntity;
import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class AddFavoriteRunnable extends BusinessRunnable {

	private Handler mHandler;

	private FavoriteEntity mFavoriteEntity;

	/**
	 * @param handler
	 *            Handler 对象
	 * @param favoriteEntity
	 *            待收藏的内容
	 */
	public AddFavoriteRunnable(Handler handler, FavoriteEntity favoriteEntity) {
		this.mHandler = handler;
		mFavoriteEntity = favoriteEntity;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			mHandler.sendEmptyMessage(148);
			return;
		}

		AddFavoriteEntity favoriteEntity = HttpExecutorManager.addFavorite(mFavoriteEntity);
		// The 999 status is checked first, so it wins over whatever code the response carries.
		if (favoriteEntity != null && favoriteEntity.getStatusCode() == 999) {
			mHandler.sendEmptyMessage(674);
			return;
		}
		if (favoriteEntity != null) {
			int code = favoriteEntity.getCode();
			int favoriteCode = favoriteEntity.getFavoriteCode();
			if (code == 0) {
				Message msg = mHandler.obtainMessage();
				msg.what = 147;
				// The int favorite code is boxed into an Integer for msg.obj.
				msg.obj = favoriteCode;
				mHandler.sendMessage(msg);
			} else if (code == 1) {
				Message msg = mHandler.obtainMessage();
				msg.what = 205;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(148);
			}
		} else {
			mHandler.sendEmptyMessage(148);
		}
	}
}
