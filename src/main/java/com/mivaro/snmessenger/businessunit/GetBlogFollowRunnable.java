/*
 * Sends a follow or unfollow request for followUserId over HTTP, chosen by isFollow, and reports
 * to the caller's Handler. On code 0 it sends 1605 with the entity as obj and arg1 set to 1 for
 * follow or 0 for unfollow. Being logged out, a null response or a non-zero code each send 1604.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.BlogFollowEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

public class GetBlogFollowRunnable extends BusinessRunnable {
    /**
     * 请求类型：true关注 false取消关注
     */
    private final boolean isFollow;
    private final Handler mHandler;
    private final String followUserId;

    public GetBlogFollowRunnable(Handler handler, final String followUserId, final boolean isFollow) {
        this.mHandler = handler;
        this.followUserId = followUserId;
        this.isFollow = isFollow;
    }

    @Override
    public void run() {
        Message msg = mHandler.obtainMessage();
        // Only this case reuses the message obtained above and puts a network-error string in obj.
        // The other 1604 sends are empty.
        if (!SnApp.getApplication().isLoginOK()) {
            msg.obj = SnApp.getAppContext().getString(R.string.network_error);
            msg.what = 1604;
            mHandler.sendMessage(msg);
            return;
        }

        BlogFollowEntity blogFollowEntity = HttpExecutorManager.blogFollowReq(followUserId, isFollow);
        if (null == blogFollowEntity) {
            mHandler.sendEmptyMessage(1604);
            return;
        }

        if (blogFollowEntity.getCode() != 0) {
            mHandler.sendEmptyMessage(1604);
        } else {
            msg.what = 1605;
            msg.obj = blogFollowEntity;
            msg.arg1 = isFollow ? 1 : 0;
            mHandler.sendMessage(msg);
        }
    }
}
