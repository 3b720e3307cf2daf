/*
 * Invites a list of users into a live room on the server and reports to the Handler: 346 when the
 * response code is 0, 347 for a null response or any other code, and 100 when not logged in.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.InviteLiveMemberEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

/**
 * 邀请人进入直播间间业务
 */

/*
* handler消息：
*            346 邀请成功
*            347 邀请失败
*            100 未登录
* */
public class InviteLiveMemberRunnable extends BusinessRunnable{

	private Handler mHandler;
    private List<String> mUserIds;
	private String mRoomId;
	
	/**
	 * The handler is used without a null check, so it must not be null. The user id list is passed
	 * on to the request as it is.
	 */
	public InviteLiveMemberRunnable(Handler handler, String roomId, List<String> userIds) {
	    mHandler = handler;
	    mRoomId = roomId;
	    mUserIds = userIds;
	}
	
	@Override
	public void run() {
	    if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
	    // The call is made only after the login check, so not being logged in never reaches the
	    // server.
	    final InviteLiveMemberEntity entity = HttpExecutorManager.inviteLiveMemberTask(mRoomId, mUserIds);
        if (entity == null) {
            mHandler.sendEmptyMessage(347);
        } else {
            final int code = entity.getCode();
            if (code == 0) {
                //返回成功
                mHandler.sendEmptyMessage(346);
            } else {
                //返回失败
                mHandler.sendEmptyMessage(347);
            }
        }
	}

}
