/*
 * Fetches the user's "later" list over HTTP. When the code is 0, it stores the list in the
 * GetUserLaterListManager singleton and then posts a GetLaterListEvent on the default EventBus.
 * Failures do nothing, so listeners only receive successful lists.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.GetUserLaterListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.later.GetUserLaterListManager;

import org.greenrobot.eventbus.EventBus;

public class GetUserLaterListRunnable extends BusinessRunnable {

    public GetUserLaterListRunnable() {}

    //获取“稍后处理”列表
    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        GetUserLaterListEntity laterListEntity = HttpExecutorManager.getUserLaterList();
        if (laterListEntity == null) {
            return;
        }
        if (laterListEntity.getCode() == 0) {
            // The manager is updated before the event is posted, so subscribers reading the
            // manager see the new list.
            GetUserLaterListManager.getInstance().setGetUserLaterListEntity(laterListEntity);
            EventBus.getDefault().post(new UiEvents.GetLaterListEvent(laterListEntity));
        }
    }
}
