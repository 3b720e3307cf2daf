/*
 * Fetches the business type list and posts it to a Handler, with 1588 as the failure signal and
 * 1589 carrying the whole response entity on success.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetBusinessTypeRspEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.ext.BusinessTypeLevel1;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

/**
 * 获取业务类型列表
 */
public class GetBusinessTypeListRunnable extends BusinessRunnable {
    private Handler mHandler;

    public GetBusinessTypeListRunnable(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {

        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1588);
            return;
        }

        List<BusinessTypeLevel1> list = null;
        GetBusinessTypeRspEntity entity = HttpExecutorManager.getBusinessTypeList();
        // A status code of 999 counts as a failure on its own and is reported before the list is
        // read.
        if (entity != null && entity.getStatusCode() == 999) {
            mHandler.sendEmptyMessage(1588);
            return;
        }
        if (entity != null) {
            list = entity.getBusinessTypeList();
        }
        // If the runnable was cancelled while the request was in flight, nothing is sent and the
        // handler receives no message at all.
        if (isCanceled()) {
            return;
        }

        Message msg = mHandler.obtainMessage();
        // A null entity also leaves list null, so a missing response and a response without a list
        // both end as 1588; an empty non-null list still counts as success.
        if (list == null) {
            msg.what = 1588;
        } else {
            // The entity is sent rather than the extracted list, so the receiver reads the list
            // again through getBusinessTypeList.
            msg.obj = entity;
            msg.what = 1589;
        }

        mHandler.sendMessage(msg);
    }
}
