/*
 * Queries the server for view data on a list of cids and reports to a Handler: 100 if the user is
 * not logged in, 1404 carrying the ViewQueryEntity when the response code is 0, and 1405 for a
 * null response or any other code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.ViewQueryEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

public class ViewQueryRunnable extends BusinessRunnable {

    private Handler mHandler;
    /**
     * Held by reference, so changes the caller makes to the list before run() are seen by the
     * request.
     */
    private ArrayList<String> mCidList;

    public ViewQueryRunnable(Handler handler, ArrayList<String> cidList) {
        mHandler = handler;
        mCidList = cidList;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        ViewQueryEntity entity = HttpExecutorManager.viewQuery(mCidList);
        if (entity == null) {
            mHandler.sendEmptyMessage(1405);
        } else {
            Message message = mHandler.obtainMessage();
            if (entity.getCode() == 0) {
                message.what = 1404;
                message.obj = entity;
            } else {
                message.what = 1405;
            }
            mHandler.sendMessage(message);
        }
    }
}
