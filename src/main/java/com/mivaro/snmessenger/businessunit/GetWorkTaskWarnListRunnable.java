/*
 * Fetches the work-task warning list and, only when the reply's code is 0, posts it on the default
 * EventBus as a GetWorkTasksListEvent. When not logged in, on a null reply or on a non-zero code,
 * the run ends without posting anything.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.GetWorkTaskWarnListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import org.greenrobot.eventbus.EventBus;

public class GetWorkTaskWarnListRunnable extends BusinessRunnable {

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }

        GetWorkTaskWarnListEntity entity = HttpExecutorManager.getWorkTaskWarnList();
        if (entity == null) {
            return;
        }

        if (entity.getCode() == 0) {
            EventBus.getDefault().post(new UiEvents.GetWorkTasksListEvent(entity));
        }
    }

}
