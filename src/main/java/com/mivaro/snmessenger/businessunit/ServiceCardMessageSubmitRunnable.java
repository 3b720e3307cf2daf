/*
 * Submits a service card message over HTTP using the caller's URL, parameters, request method,
 * encode flag and parameter type, then reports to the Handler. A logged-out client or a null
 * response gives 1576. Otherwise 1577 is sent with the response entity in obj, without its
 * contents being inspected.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.ServiceCardMessageSubmitRspEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.Map;

public class ServiceCardMessageSubmitRunnable extends BusinessRunnable {

    /**
     * All fields are final and are passed unchanged to
     * HttpExecutorManager.submitServiceCardMessage.
     */
    private final String url;
    private final Map<String, String> parameters;
    private final String requestMethod;
    private final boolean uriNeedEncode;
    private final String paramsType;
    private final Handler mHandler;

    public ServiceCardMessageSubmitRunnable(String url, Map<String, String> parameters, String requestMethod, boolean uriNeedEncode, String paramsType, Handler handler) {
        this.url = url;
        this.parameters = parameters;
        this.requestMethod = requestMethod;
        this.uriNeedEncode = uriNeedEncode;
        this.paramsType = paramsType;
        this.mHandler = handler;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1576);
            return;
        }
        ServiceCardMessageSubmitRspEntity entity = HttpExecutorManager.submitServiceCardMessage(url, parameters, requestMethod, uriNeedEncode, paramsType);
        if (entity == null) {
            mHandler.sendEmptyMessage(1576);
            return;
        }
        // Any non-null entity counts as success here; any server code inside it is left for the
        // handler to read from obj.
        Message msg = new Message();
        msg.obj = entity;
        msg.what = 1577;
        mHandler.sendMessage(msg);
    }

}
