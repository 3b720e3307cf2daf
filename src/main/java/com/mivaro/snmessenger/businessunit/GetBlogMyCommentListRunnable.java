/*
 * Fetches one page of the user's blog comment list on a worker thread and reports the outcome to
 * the caller's Handler. run checks login, calls the HTTP executor, then checks the server code.
 * Each call sends exactly one message: 1606 with an error string on any failure, or 1607 with the
 * response entity on success. The pull-down flag travels back in arg1 so the receiver can tell
 * which kind of load produced the page.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.BlogMyCommentAndPraiseEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

public class GetBlogMyCommentListRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String userId;
    private int pageNo;
    private int pageSize;
    private int type;
    /**
     * Sent back as arg1 (1 for true, 0 for false) only on success; failure messages leave arg1 at
     * the obtained message's default.
     */
    private boolean isPullDown;

    public GetBlogMyCommentListRunnable(Handler handler, String userId, int pageNo, int pageSize, int type, boolean isPullDown) {
        mHandler = handler;
        this.userId = userId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.type = type;
        this.isPullDown = isPullDown;
    }

    @Override
    public void run() {
        // Obtained once up front so that every exit path reuses the same message with its own what
        // and obj.
        Message msg = mHandler.obtainMessage();
        if (!SnApp.getApplication().isLoginOK()) {
            msg.obj = SnApp.getAppContext().getString(R.string.network_error);
            msg.what = 1606;
            mHandler.sendMessage(msg);
            return;
        }

        BlogMyCommentAndPraiseEntity entity = HttpExecutorManager.blogGetMyCommentListReq(pageNo, pageSize, userId, type);
        if (entity == null) {
            msg.obj = SnApp.getAppContext().getString(R.string.network_error);
            msg.what = 1606;
            mHandler.sendMessage(msg);
            return;
        }

        // A nonzero code means the server answered but refused; its own message text is forwarded
        // instead of the generic network-error string.
        if (entity.getCode() != 0) {
            msg.obj = entity.getMessage();
            msg.what = 1606;
            mHandler.sendMessage(msg);
            return;
        }

        msg.what = 1607;
        msg.obj = entity;
        msg.arg1 = isPullDown ? 1 : 0;
        mHandler.sendMessage(msg);
    }
}
