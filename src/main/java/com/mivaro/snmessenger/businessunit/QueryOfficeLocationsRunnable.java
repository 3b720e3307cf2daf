/*
 * Fetches the office location list and sends it to the Handler as 652. Being logged out, a null
 * response and a nonzero code all send 653 with no payload.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.OfficeLocationEntity;
import com.mivaro.imengine.entity.http.QueryOfficeLocationsEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

public class QueryOfficeLocationsRunnable extends BusinessRunnable{
    private Handler mHandler;

    public QueryOfficeLocationsRunnable(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(653);
            return;
        }

        QueryOfficeLocationsEntity queryOfficeEntity = HttpExecutorManager.queryOfficeLocations();
        // The null check comes first, so getCode is called only on a real response.
        if (queryOfficeEntity == null || queryOfficeEntity.getCode() != 0) {
            mHandler.sendEmptyMessage(653);
            return;
        }

        // The list is forwarded without a null or empty check, so whatever the entity returns
        // becomes obj.
        ArrayList<OfficeLocationEntity> officeLocationEntities = queryOfficeEntity.getOfficeLocationEntities();
        Message msg = new Message();
        msg.obj = officeLocationEntities;
        msg.what = 652;
        mHandler.sendMessage(msg);

    }
}
