/*
 * Fetches one page of a user's blog follower list over HTTP and reports to the caller's Handler.
 * userId, type, pageNo and pageSize are passed to the request unchanged. A non-null response with
 * code 0 is sent as 1615, with the entity as obj. Being logged out, a null response or a non-zero
 * code each send an empty 1614.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.FriendsFollowerEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 分页获取博客关注者列表
 */
public class GetBlogFollowerListRunnable extends BusinessRunnable {

    private final Handler mHandler;
    private final String userId;
    private final int type;
    private final int pageNo;
    private final int pageSize;

    public GetBlogFollowerListRunnable(Handler mHandler, final String userId, final int type, final int pageNo, final int pageSize) {
        this.mHandler = mHandler;
        this.userId = userId;
        this.type = type;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    public void run() {

        if (!SnApp.getApplication().isLoginOK()) {
            //发送消息给UI刷新
            mHandler.sendEmptyMessage(1614);
            return;
        }

        FriendsFollowerEntity friendsFollowerEntity = HttpExecutorManager.getBlogFollowerList(userId, type, pageNo, pageSize);
        // The null check comes first in the condition, so getCode() is never called on a missing
        // response.
        if (null == friendsFollowerEntity  || friendsFollowerEntity.getCode() != 0) {
            mHandler.sendEmptyMessage(1614);
            return;
        }

        Message msg = mHandler.obtainMessage();
        msg.what = 1615;
        msg.obj = friendsFollowerEntity;
        mHandler.sendMessage(msg);
    }
}
