/*
 * Queries the server for the current handling status of approval messages and writes those
 * statuses into stored messages in one batch. The constructor takes a map from request id to
 * MessageBean and copies its keys. run sends those ids. For each id it sets the bean's handling
 * status to the returned value, or to -10000 when the server left that id out, then saves all
 * beans under mSessionId. It makes no changes when logged out, on a null response or on a non-zero
 * code.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.ServiceQueryApplyStatusEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查询审批消息的状态
 */

public class ServiceQueryApplyStatusRunnable extends BusinessRunnable {

    private HashMap<String, MessageBean> mData = new HashMap<String, MessageBean>();
    private String mSessionId;
    private ArrayList<String> mRequestIdList;

    public ServiceQueryApplyStatusRunnable(String sessionId, HashMap<String, MessageBean> data) {
        mSessionId = sessionId;
        mData = data;
        // The key list is copied here, so ids added to the map later are not queried, although
        // beans are still looked up in the same map.
        mRequestIdList = new ArrayList<String>(mData.keySet());
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        ServiceQueryApplyStatusEntity entity = HttpExecutorManager.serviceQueryApplyStatus(mRequestIdList);
        if (entity == null) {
            return;
        }
        int code = entity.getCode();
        if (code != 0) {
            return;
        }
        ArrayList<MessageBean> list = new ArrayList<MessageBean>();
        HashMap<String, Integer> data = entity.getData();
        for (String requestId : mRequestIdList) {
            int handler;
            // Example: for ids a and b where the reply holds only a mapped to 1, a gets 1 and b
            // gets -10000.
            if (data.get(requestId) != null) {
                handler = data.get(requestId);
            } else {
                handler = -10000;
            }
            MessageBean msgBean = mData.get(requestId);
            msgBean.setHandlingStatus(handler);
            list.add(msgBean);
        }
        if (!list.isEmpty()) {
            MessageStorage.batchUpdateMessages(mSessionId, list);
        }
    }

}
