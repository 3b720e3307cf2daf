/*
 * Removes a favorite by its numeric code on the server and maps the response to a Handler message.
 * A status code of 999 is checked first and wins over the body code. After that, code 0 sends 149
 * with the favorite code and code 1 sends 151. Any other code, a null response or a logged-out
 * session sends 150.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.RemoveFavoriteEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class RemoveFavoriteRunnable extends BusinessRunnable {
	private Handler mHandler;
	private long mFavoriteCode;

	public RemoveFavoriteRunnable(Handler handler, long favoriteCode) {
		this.mHandler = handler;
		this.mFavoriteCode = favoriteCode;
	}

	@Override
	public void run() {
		boolean isLoginOK = SnApp.getApplication().isLoginOK();
		if (!isLoginOK) {
			mHandler.sendEmptyMessage(150);
			return;
		}

		RemoveFavoriteEntity removeFavoriteEntity = HttpExecutorManager.removeFavorite(mFavoriteCode);
		if (removeFavoriteEntity != null && removeFavoriteEntity.getStatusCode() == 999) {
			mHandler.sendEmptyMessage(674);
			return;
		}
		if (removeFavoriteEntity != null) {
			int code = removeFavoriteEntity.getCode();
			switch (code) {
			case 0:
				Message msg = mHandler.obtainMessage();
				msg.what = 149;
				// The long is boxed to a Long in obj, so receivers must cast to Long, not Integer.
				msg.obj = mFavoriteCode;
				mHandler.sendMessage(msg);
				break;

			case 1:
				mHandler.sendEmptyMessage(151);
				break;

			default:
				mHandler.sendEmptyMessage(150);
				break;
			}
		} else {
			mHandler.sendEmptyMessage(150);
		}
	}

}
