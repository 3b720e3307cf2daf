/*
 * Saves the given list of workbench apps as the popular list on the server and reports to a
 * Handler: 648 on response code 0, an empty 649 without login or for a null response, and 649
 * carrying the server's description for any other code. No local storage is touched here.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.WorkbenchSavePopularAppListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

public class WorkbenchSavePopularAppListRunnable extends BusinessRunnable {

    private Handler mHandler;

    /**
     * Held by reference and sent to the server as given when run() executes.
     */
    private ArrayList<WorkbenchAppBaseBean> mAppBaseBeans;

    public WorkbenchSavePopularAppListRunnable(Handler handler, ArrayList<WorkbenchAppBaseBean> appBaseBeans) {
        mHandler = handler;
        mAppBaseBeans = appBaseBeans;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(649);
            return;
        }
        WorkbenchSavePopularAppListEntity entity = HttpExecutorManager.workbenchSavePopularAppList(mAppBaseBeans);
        if (entity == null) {
            mHandler.sendEmptyMessage(649);
            return;
        }
        if (entity.getCode() == 0) {
            mHandler.sendEmptyMessage(648);
        } else {
            Message message = mHandler.obtainMessage();
            message.what = 649;
            message.obj = entity.getDesc();
            mHandler.sendMessage(message);
        }
    }
}
