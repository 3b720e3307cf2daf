/*
 * Fetches service details by service code and version over HTTP, stores the returned service, and
 * always notifies a Handler with what 130. No login check is made before the request.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetIsrvInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.logic.db.manager.storage.ServiceStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;

/**
 * 获去取服务号详细信息
 */
public class GetServiceNumberDetailRunnable extends BusinessRunnable {
    private String mServiceCode;
    private long mVersion;
    private Handler mHandler;

    /** Nothing cached: the version is -1. */
    public GetServiceNumberDetailRunnable(Handler handler, String serviceCode) {
        this(handler, serviceCode, -1);
    }

    public GetServiceNumberDetailRunnable(Handler handler, String serviceCode, long version) {
        mServiceCode = serviceCode;
        mVersion = version;
        mHandler = handler;
    }

    @Override
    public void run() {
        GetIsrvInfoEntity getIsrvInfoEntity = HttpExecutorManager.getIsrvInfo(mServiceCode, mVersion);
        ServiceBx newService = null;
        if (null != getIsrvInfoEntity) {
            newService = getIsrvInfoEntity.getService();
        }
        // The service is saved through ServiceStorage only when both the entity and its service
        // are non-null.
        if (null != newService){
            ServiceStorage.addOrUpdateService(newService);
        }
        // Message 130 goes out on every path, and obj may be null, so the receiver has to check
        // obj to tell success from failure.
        Message msg = mHandler.obtainMessage(130);
        msg.obj = getIsrvInfoEntity;
        msg.sendToTarget();
    }
}
