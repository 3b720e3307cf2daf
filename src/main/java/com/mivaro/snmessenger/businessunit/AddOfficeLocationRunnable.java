/*
 * Sends a new office location to the server and reports only the outcome through the Handler. An
 * empty 650 is sent when the response code is zero. An empty 651 is sent when not logged in, when
 * the response is null or when the code is non-zero.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.AddOfficeLocationEntity;
import com.mivaro.imengine.entity.http.OfficeLocationEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class AddOfficeLocationRunnable extends BusinessRunnable {

    private Handler mHandler;
    private OfficeLocationEntity mLocationInfoEntity;

    public AddOfficeLocationRunnable(Handler handler,
            OfficeLocationEntity locationInfoEntity) {
        mHandler = handler;
        mLocationInfoEntity = locationInfoEntity;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(651);
            return;
        }

        AddOfficeLocationEntity locationEntity = HttpExecutorManager.addOfficeLocation(mLocationInfoEntity);
        if (locationEntity == null) {
            mHandler.sendEmptyMessage(651);
            return;
        }

        // Neither message carries the response, so anything it holds does not reach the receiver.
        if (locationEntity.getCode() == 0) {
            mHandler.sendEmptyMessage(650);
        } else {
            mHandler.sendEmptyMessage(651);
        }
    }

}
