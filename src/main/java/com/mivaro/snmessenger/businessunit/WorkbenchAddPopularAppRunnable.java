/*
 * Adds a workbench app to the popular list on the server, then mirrors the change in local
 * storage. The bean's app code is sent; on response code 0 the bean is stored through
 * WorkbenchAppStorage and sent as the object of 721. Not being logged in or a null response sends
 * an empty 722, while a non-zero code sends 722 with the server's description.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.WorkbenchAddPopularAppEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.logic.db.manager.storage.WorkbenchAppStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class WorkbenchAddPopularAppRunnable extends BusinessRunnable {

    private Handler mHandler;
    private WorkbenchAppBean mBean;

    public WorkbenchAddPopularAppRunnable(Handler handler, WorkbenchAppBean bean) {
        mHandler = handler;
        mBean = bean;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(722);
            return;
        }
        WorkbenchAddPopularAppEntity entity = HttpExecutorManager.workbenchAddPopularApp(mBean.getAppCode());
        if (entity == null) {
            mHandler.sendEmptyMessage(722);
            return;
        }
        Message message = mHandler.obtainMessage();
        if (entity.getCode() == 0) {
            message.what = 721;
            message.obj = mBean;
            // Local storage changes only after the server accepts, and before the Handler is told.
            WorkbenchAppStorage.addPopularAppBean(mBean);
        } else {
            message.what = 722;
            message.obj = entity.getDesc();
        }
        mHandler.sendMessage(message);
    }
}
