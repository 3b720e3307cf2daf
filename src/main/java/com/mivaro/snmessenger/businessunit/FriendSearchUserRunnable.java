/*
 * Searches users by a free-text term over HTTP and reports to the caller's Handler with exactly
 * one message per run. A non-null response whose code is 0 is sent as 373, with the response
 * entity as obj. Otherwise an empty 374 is sent, which also covers the case where login is not OK
 * and no request is made.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.FriendSearchUserEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 朋友搜索-根据搜索词搜索用户
 */
public class FriendSearchUserRunnable extends BusinessRunnable
{
    private static final String TAG = FriendSearchUserRunnable.class.getSimpleName();

    private Handler mHandler;
    private String mSearchText;

    public FriendSearchUserRunnable(final Handler handler, final String searchText)
    {
        mHandler = handler;
        mSearchText = searchText;
    }

    @Override
    public void run()
    {

        if (!SnApp.getApplication().isLoginOK())
        {
            //发送消息给UI刷新
            mHandler.sendEmptyMessage(374);
            return;
        }
        // mSearchText is not checked here, so an empty or null term goes into the request as it
        // is.
        FriendSearchUserEntity friendSearchUserEntity = HttpExecutorManager.friendSearchUser(mSearchText);
        if (friendSearchUserEntity != null)
        {
            if (friendSearchUserEntity.getCode() == 0)
            {

                Message msgFriendSearchUser = mHandler.obtainMessage();
                msgFriendSearchUser.what = 373;
                msgFriendSearchUser.obj = friendSearchUserEntity;
                mHandler.sendMessage(msgFriendSearchUser);
            } else
            {
                mHandler.sendEmptyMessage(374);
            }
        } else
        {
            mHandler.sendEmptyMessage(374);
        }
    }
}
