/*
 * Fetches the service account list over HTTP, filtered by a search key or by a group id depending
 * on which constructor built the task; the other field stays null and is passed to the request as
 * null. The Handler gets 153 with the list, 154 on logout or a null list, and 156 when the task
 * was cancelled after the request.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.ListIsrvEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：服务号列表获取任务
 */
public class GetHttpServiceListRunnable extends BusinessRunnable {

    private String mKey;
    private Handler mHandler;
    private String mGroupId;

    public GetHttpServiceListRunnable(Handler handler, String key) {
        mHandler = handler;
        mKey = key;
    }

    public GetHttpServiceListRunnable(String groupId, Handler handler) {
        mGroupId = groupId;
        mHandler = handler;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(154);
            return;
        }
        ListIsrvEntity entity;
        // Starts as an empty list, so a missing response still reports 153 with an empty list;
        // only a response whose list is null yields 154.
        List<ServiceBx> services = new ArrayList<>();
        entity = HttpExecutorManager.listIsrv(mKey, mGroupId);
        if (entity != null) {
            services = entity.getServiceList();
        }
        // 取消任务
        if (isCanceled()) {
            mHandler.sendEmptyMessage(156);
            return;
        }
        if (services == null) {
            mHandler.sendEmptyMessage(154);
        } else {
            Message message = mHandler.obtainMessage();
            message.what = 153;
            message.obj = services;
            mHandler.sendMessage(message);
        }
    }

}
