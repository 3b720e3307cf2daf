/*
 * Loads a single blog topic by id and notifies a Handler. It sends an empty 1612 when login is not
 * confirmed, when the response is null or when its code is nonzero. Otherwise it sends 1613 with
 * the FriendsTopicInfoEntity as obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.FriendsTopicInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetBlogTopicInfoRunnable extends BusinessRunnable {

    private Handler mHandler;
    private final long topicId;

    public GetBlogTopicInfoRunnable(Handler handler, long topicId) {
        mHandler = handler;
        this.topicId = topicId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1612);
            return;
        }

        FriendsTopicInfoEntity entity = HttpExecutorManager.getBlogTopicInfo(topicId);
        // Null and error responses are merged into one empty failure message, so the receiver gets
        // no error text in either case.
        if (entity == null || entity.getCode() != 0) {
            mHandler.sendEmptyMessage(1612);
            return;
        }

        Message msg = mHandler.obtainMessage();
        msg.what = 1613;
        msg.obj = entity;
        mHandler.sendMessage(msg);
    }
}
