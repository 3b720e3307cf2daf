/*
 * Reports a view of one cid to the server and tells a Handler the result as an empty message: 100
 * when not logged in, 1411 when the response code is 0, and 1412 for a null response or any other
 * code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.ViewReportEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class ViewReportRunnable extends BusinessRunnable {

    private String mCid;

    private Handler mHandler;

    public ViewReportRunnable(Handler handler, String cid) {
        mHandler = handler;
        mCid = cid;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        ViewReportEntity entity = HttpExecutorManager.viewReport(mCid);
        // The null and non-zero cases share 1412, so the receiver cannot tell them apart.
        if (entity == null) {
            mHandler.sendEmptyMessage(1412);
            return;
        }

        if (entity.getCode() == 0) {
            mHandler.sendEmptyMessage(1411);
        } else {
            mHandler.sendEmptyMessage(1412);
        }
    }
}
