/*
 * Asks the server which open API interfaces are available for a given app id and domain, then
 * tells a Handler. Code 0 sends 1434 whose obj is the interface name list, not the entity. Every
 * other outcome, including no confirmed login and a null response, sends an empty 1435.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetClientOpenApiListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetClientOpenApiListRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mAppId;
    private String mDomain;

    public GetClientOpenApiListRunnable(Handler handler, String appId, String domain) {
        mHandler = handler;
        mAppId = appId;
        mDomain = domain;
    }

    @Override
    public void run() {

        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1435);
            return;
        }

        GetClientOpenApiListEntity entity = HttpExecutorManager.getClientOpenApiList(mAppId, mDomain);

        if (entity == null) {
            mHandler.sendEmptyMessage(1435);
            return;
        }

        // Only code 0 counts as success; any other code is reported the same way as a network
        // failure, with no error text.
        if (entity.getCode() == 0) {
            Message msg = mHandler.obtainMessage();
            msg.what = 1434;
            msg.obj = entity.getInterfaceNameList();
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(1435);
        }
    }
}
