/*
 * Requests a page of workbench agency items from the server and reports to a Handler: 1052 without
 * login, 1051 for a null response or a non-zero code, and 1050 carrying the
 * WorkbenchGetWorkbenchAgencyInfoEntity on code 0.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.WorkbenchGetWorkbenchAgencyInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class WorkbenchGetWorkbenchAgencyInfoRunnable extends BusinessRunnable {

    private Handler mHandler;
    /**
     * Sent as the paging id; the one-argument constructor passes -1.
     */
    private long mId = -1;

    /**
     * Page size sent with every request, so each call asks for 20 items.
     */
    private int DEFAULT_PAGE_SIZE = 20;

    private int mPageSize;

    public WorkbenchGetWorkbenchAgencyInfoRunnable(Handler handler) {
        this(handler, -1);
    }

    public WorkbenchGetWorkbenchAgencyInfoRunnable(Handler handler, long id) {
        mHandler = handler;
        mId = id;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1052);
            return;
        }

        WorkbenchGetWorkbenchAgencyInfoEntity entity
                = HttpExecutorManager.workbenchGetWorkbenchAgencyInfo(mId, DEFAULT_PAGE_SIZE);
        if (entity == null) {
            mHandler.sendEmptyMessage(1051);
            return;
        }
        Message message = mHandler.obtainMessage();
        if (entity.getCode() == 0) {
            message.what = 1050;
            message.obj = entity;

        } else {
            message.what = 1051;
        }
        mHandler.sendMessage(message);
    }
}
