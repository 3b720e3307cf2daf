/*
 * Sends an office location entity to the server for update and reports 654 on code 0. Offline, a
 * null response and any non-zero code all yield 655; neither message has a payload.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.OfficeLocationEntity;
import com.mivaro.imengine.entity.http.UpdateOfficeLocationEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class UpdateOfficeLocationRunnable extends BusinessRunnable {
    private Handler mHandler;
    private OfficeLocationEntity mLocationInfo;

    public UpdateOfficeLocationRunnable(final Handler handler, final OfficeLocationEntity locationInfo) {
        this.mHandler = handler;
        this.mLocationInfo = locationInfo;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {//离线模式
            mHandler.sendEmptyMessage(655);
            return;
        }

        // mLocationInfo is passed as given; this task reads none of its fields and keeps nothing
        // from the reply but the code.
        UpdateOfficeLocationEntity ret = HttpExecutorManager.updateOfficeLocation(mLocationInfo);
        if (ret == null) {
            mHandler.sendEmptyMessage(655);
            return;
        }

        if(ret.getCode() == 0){
            mHandler.sendEmptyMessage(654);
        } else{
            mHandler.sendEmptyMessage(655);
        }
    }
}
