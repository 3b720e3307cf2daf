/*
 * Looks up a single user by user ID over HTTP and reports the outcome to the caller's Handler. If
 * login is not OK, no request is made. A non-null response with code 0 is sent as message 381,
 * with the whole response entity as obj. Being logged out, a null response or any other code each
 * send an empty 382 instead.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.FriendSearchByUserIdEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 朋友搜索-根据用户ID搜索用户
 */
public class FriendSearchByUidRunnable extends BusinessRunnable
{
    private static final String TAG = FriendSearchByUidRunnable.class.getSimpleName();

    private Handler mHandler;
    private String mUid;

    public FriendSearchByUidRunnable(final Handler handler, final String uid)
    {
        mHandler = handler;
        mUid = uid;
    }

    @Override
    public void run()
    {

        // Even when the request is skipped because login is not OK, 382 is still sent, so the
        // handler waiting on this search always gets a reply.
        if (!SnApp.getApplication().isLoginOK())
        {
            //发送消息给UI刷新
            mHandler.sendEmptyMessage(382);
            return;
        }
        FriendSearchByUserIdEntity friendSearchByUserIdEntity = HttpExecutorManager.friendSearchByUserId(mUid);
        if (friendSearchByUserIdEntity != null)
        {
            if (friendSearchByUserIdEntity.getCode() == 0)
            {

                Message msgFriendSearchUser = mHandler.obtainMessage();
                msgFriendSearchUser.what = 381;
                msgFriendSearchUser.obj = friendSearchByUserIdEntity;
                mHandler.sendMessage(msgFriendSearchUser);
            } else
            {
                mHandler.sendEmptyMessage(382);
            }
        } else
        {
            mHandler.sendEmptyMessage(382);
        }
    }
}
