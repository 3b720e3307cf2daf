/*
 * Fetches the processing status of a batch of system messages and writes it into the local message
 * store. run sends the request ids in one HTTP call, sets each bean's handling status from the
 * reply and batch-updates the beans under the session id. Every failure returns silently with no
 * callback.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.QuerySysMsgStatusEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查询系统消息process状态
 */

public class QuerySysMsgStatusRunnable extends BusinessRunnable {

    private ArrayList<String> mRequestIdList;
    private HashMap<String, MessageBean> mData = new HashMap<>();
    private String mSessionId;

    public QuerySysMsgStatusRunnable(String sessionId, HashMap<String, MessageBean> data) {
        mSessionId = sessionId;
        mData = data;
        // The id list is copied once here, so ids added to the map later are not queried.
        mRequestIdList = new ArrayList<>(mData.keySet());
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        QuerySysMsgStatusEntity querySysMsgStatusEntity = HttpExecutorManager.querySysMsgStatus(mRequestIdList);
        if (querySysMsgStatusEntity == null) {
            return;
        }
        int code = querySysMsgStatusEntity.getCode();
        if (code != 0) {
            return;
        }
        HashMap<String, Integer> result = querySysMsgStatusEntity.getData();
        ArrayList<MessageBean> list = new ArrayList<>();
        for (String requestId : mRequestIdList) {
            // An id missing from the reply gets -10000; for ids [a, b] and a reply {a: 2}, bean a
            // gets 2 and bean b gets -10000.
            int networkStatus = result.get(requestId) == null ? -10000 : result.get(requestId);
            MessageBean messageBean = mData.get(requestId);
            // The beans are the caller's own objects, so the caller's map sees the new status too.
            messageBean.setHandlingStatus(networkStatus);
            list.add(messageBean);
        }
        if (!list.isEmpty()) {
            MessageStorage.batchUpdateMessages(mSessionId, list);
        }
    }
}
