/*
 * Fetches a service account menu from a URL and always posts message 144 to the Handler, with the
 * server's code in arg1.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.ServiceMenuEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

/**
 * 获取服务号菜单
 */
public class ServiceMenuRequestRunnable extends BusinessRunnable {
    private static final String TAG = ServiceMenuRequestRunnable.class.getSimpleName();
    private Handler mHandler;
    private String mUrl;

    public ServiceMenuRequestRunnable(Handler handler, String mUrl) {
        mHandler = handler;
        this.mUrl = mUrl;
    }

    @Override
    public void run() {
        ServiceMenuEntity entity = HttpExecutorManager.serviceMenu(mUrl);
        // Kept when entity is null, so arg1 carries MIN_VALUE instead of a server code.
        int code = Integer.MIN_VALUE;// Http请求错误
        if (entity != null) {
            code = entity.getCode();
        }
        Message msg = mHandler.obtainMessage(144);
        msg.arg1 = code;
        msg.sendToTarget();

    }

}
