/*
 * Removes a workbench app from the popular list on the server and, on response code 0, from local
 * storage too, sending the bean as the object of 723. Not being logged in, an empty app code or a
 * null response each send an empty 724; a non-zero code sends 724 with the server's description.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.entity.http.WorkbenchRemovePopularAppEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.logic.db.manager.storage.WorkbenchAppStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class WorkbenchRemovePopularAppRunnable extends BusinessRunnable {

    private Handler mHandler;
    private WorkbenchAppBean mBean;

    public WorkbenchRemovePopularAppRunnable(Handler handler, WorkbenchAppBean bean) {
        mHandler = handler;
        mBean = bean;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(724);
            return;
        }
        // An empty or null app code is rejected before any request is made, with the same 724 as
        // other failures.
        if (TextUtils.isEmpty(mBean.getAppCode())) {
            mHandler.sendEmptyMessage(724);
            return;
        }
        WorkbenchRemovePopularAppEntity entity = HttpExecutorManager.workbenchRemovePopularApp(mBean.getAppCode());
        if (entity == null) {
            mHandler.sendEmptyMessage(724);
            return;
        }
        Message message = mHandler.obtainMessage();
        if (entity.getCode() == 0) {
            message.what = 723;
            message.obj = mBean;
            // Local storage changes only after the server accepts the removal.
            WorkbenchAppStorage.removePopularAppBean(mBean);
        } else {
            message.what = 724;
            message.obj = entity.getDesc();
        }
        mHandler.sendMessage(message);
    }
}
