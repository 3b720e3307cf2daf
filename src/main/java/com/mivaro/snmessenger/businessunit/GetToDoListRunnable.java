/*
 * Fetches the to-do list over HTTP and stores it through WorkbenchAppStorage when the server code
 * is 0. It reports nothing back, so a missing login, a null response or a non-zero code simply
 * leave storage unchanged.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.GetToDoListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.db.manager.storage.WorkbenchAppStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetToDoListRunnable extends BusinessRunnable {

    public GetToDoListRunnable() {
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        final GetToDoListEntity entity = HttpExecutorManager.getToDoList();
        if (entity == null) {
            return;
        }
        if (entity.getCode() == 0) {
            WorkbenchAppStorage.addToDoList(entity.getToDoList());
        }
    }
}
