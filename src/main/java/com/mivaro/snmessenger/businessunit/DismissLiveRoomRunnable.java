/*
 * Dismisses a live room on the server and reports to a Handler. It sends 100 when not logged in,
 * 344 with the response on success, 1089 for code 609, and 343 for any other code or a null
 * response.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.DismissLiveRoomEntity;
import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.cache.LiveRoomCache;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 解散房间
 * 
 */

public class DismissLiveRoomRunnable  extends BusinessRunnable{

	private Handler mHandler;
	private String mRoomId;

	public DismissLiveRoomRunnable(Handler handler, String roomId) {
		mHandler = handler;
		mRoomId = roomId;
	}

	@Override
	public void run() {
		DismissLiveRoomEntity result;

		// 未登录
		if (!SnApp.getApplication().isLoginOK()) {
			mHandler.sendEmptyMessage(100);
			return;
		}

		result = HttpExecutorManager.dismissLiveRoomTask(mRoomId);

		if (result != null) {
			Message msg = mHandler.obtainMessage();
			switch (result.getCode()) {
			case 0: // 解散成功
				// On success the cached room, if present, is marked dismissed and written back so
				// later reads from LiveRoomCache see the change; a room that is not cached is
				// skipped.
				LiveRoomEntity liveroom = LiveRoomCache.get(mRoomId);
					if (liveroom != null) {
						liveroom.setDismissed(true);
						LiveRoomCache.update(liveroom);
					}
					msg.what = 344;
					msg.obj = result;
					break;
				case 609:
					msg.what = 1089;
					break;
				default:
					msg.what = 343;
					break;
				}
				mHandler.sendMessage(msg);
			} else {// 解散直播室失败
				mHandler.sendEmptyMessage(343);
			}
	}
}
