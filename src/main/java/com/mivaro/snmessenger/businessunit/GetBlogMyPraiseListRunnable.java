/*
 * Fetches one page of the user's blog praise list off the main thread and reports the outcome to a
 * Handler. run sends a single message per call. It sends 1608 with an error string when login is
 * not confirmed, the response is null or the server code is nonzero. Otherwise it sends 1609 with
 * the entity. Unlike the comment-list request, no type filter is passed to the HTTP call.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.BlogMyCommentAndPraiseEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

public class GetBlogMyPraiseListRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String userId;
    private int pageNo;
    private int pageSize;
    /**
     * Returned in arg1 on success as 1 for true or 0 for false, so the receiver knows which kind
     * of load produced the page.
     */
    private boolean isPullDown;

    public GetBlogMyPraiseListRunnable(Handler handler, String userId, int pageNo, int pageSize, boolean isPullDown) {
        mHandler = handler;
        this.userId = userId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.isPullDown = isPullDown;
    }

    @Override
    public void run() {
        Message msg = mHandler.obtainMessage();
        if (!SnApp.getApplication().isLoginOK()) {
            msg.obj = SnApp.getAppContext().getString(R.string.network_error);
            msg.what = 1608;
            mHandler.sendMessage(msg);
            return;
        }

        BlogMyCommentAndPraiseEntity entity = HttpExecutorManager.blogGetMyPraiseListReq(pageNo, pageSize, userId);
        if (entity == null) {
            msg.obj = SnApp.getAppContext().getString(R.string.network_error);
            msg.what = 1608;
            mHandler.sendMessage(msg);
            return;
        }

        // Server-side refusal: the entity's own message replaces the generic network-error text,
        // still under the failure code 1608.
        if (entity.getCode() != 0) {
            msg.obj = entity.getMessage();
            msg.what = 1608;
            mHandler.sendMessage(msg);
            return;
        }

        msg.what = 1609;
        msg.obj = entity;
        msg.arg1 = isPullDown ? 1 : 0;
        mHandler.sendMessage(msg);
    }
}
