/*
 * Fetches one group report by id. On code 0 it sends 1631 with the response entity; for a null
 * response or any other code it sends an empty 1630.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetGroupReportInfoRspEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetGroupReportByIdRunnable extends BusinessRunnable {
    private final String mReportId;
    private final  Handler mHandler;
    public GetGroupReportByIdRunnable(Handler handler, String reportId) {
        mHandler = handler;
        mReportId = reportId;
    }

    @Override
    public void run() {
        // When not logged in, run returns without sending anything, unlike the other failure
        // paths.
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        GetGroupReportInfoRspEntity entity = HttpExecutorManager.getGroupReportById(mReportId);
        if(entity != null && entity.getCode () == 0) {
            Message msg = mHandler.obtainMessage();
            msg.what = 1631;
            msg.obj = entity;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(1630);
        }
        
    }

}
