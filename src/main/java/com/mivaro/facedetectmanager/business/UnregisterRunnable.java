/*
 * Removes a person from a group through HttpExecutorManager.unregister and reports to an
 * UnregisterCallback directly on the thread running run(), with no handler in between.
 */
package com.mivaro.facedetectmanager.business;

import com.mivaro.facedetectmanager.callback.UnregisterCallback;
import com.mivaro.facedetectmanager.http.entity.UnregisterEntity;
import com.mivaro.facedetectmanager.http.executor.HttpExecutorManager;
import com.mivaro.facedetectmanager.threadpool.BusinessRunnable;

public class UnregisterRunnable extends BusinessRunnable {
    public UnregisterCallback callback;
    public String groupId;
    public String personId;
    public String sessionId;

    public UnregisterRunnable(UnregisterCallback callback, String groupId, String personId, String sessionId) {
        this.callback = callback;
        this.groupId = groupId;
        this.personId = personId;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        UnregisterEntity unregisterEntity = HttpExecutorManager.unregister(groupId, personId, sessionId);
        // A null entity calls onFail. Any returned entity, whatever its status, goes to
        // unregister(), so the callback must inspect the result itself.
        if (unregisterEntity == null) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        if (callback != null) {
            callback.unregister(unregisterEntity);
        }
    }
}
