/*
 * Looks up the handling status of messages by request id over HTTP and writes the returned
 * statuses into the local message store for one session. The caller's map from request id to
 * MessageBean supplies both the ids to query and the beans to update. Only beans whose id the
 * server answers are saved. Nothing is reported back, and each failure simply ends the run.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.GetRequestStatusEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.HashMap;

public class GetRequestStatusRunnable extends BusinessRunnable {
    /**
     * The constructor replaces this initial map with the caller's, so the beans updated below are
     * the caller's own objects.
     */
    private HashMap<String, MessageBean> mData = new HashMap<String, MessageBean>();
    private String mSessionId;
    private ArrayList<String> mRequestIdList;

    public GetRequestStatusRunnable(String sessionId,
            HashMap<String, MessageBean> data) {
        this.mSessionId = sessionId;
        this.mData = data;
        // The id list is copied from the map's keys at construction, so keys added to the map
        // later are not queried.
        mRequestIdList = new ArrayList<String>(mData.keySet());
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        GetRequestStatusEntity statusEntity = HttpExecutorManager
                .getRequestStatus(mRequestIdList);

        if (statusEntity == null) {
            return;
        }

        if (statusEntity.getCode() != 0) {
            return;
        }

        ArrayList<MessageBean> beans = new ArrayList<MessageBean>();

        HashMap<String, Integer> returnedData = statusEntity.getData();
        if (returnedData == null) {
            return;
        }
        // Ids are walked in list order. For example, with ids a, b and c and a server answer for
        // only a and c, two beans are updated and stored, while b is left untouched.
        for (String requestId : mRequestIdList) {
            Integer status = returnedData.get(requestId);
            if (status == null) {
                continue;
            }

            MessageBean messageBean = mData.get(requestId);
            messageBean.setHandlingStatus(status);
            beans.add(messageBean);
        }

        // The storage call is skipped when no returned status matched a queried id.
        if (!beans.isEmpty())
            MessageStorage.batchUpdateMessages(mSessionId, beans);
    }
}
