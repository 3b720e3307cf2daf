/*
 * Reports one click event type to the server and ignores the reply. Nothing is sent when the user
 * is logged out or the build targets the PDE server, and no Handler is told of the outcome.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 功能说明：提交点击事件日志
 */
public class SubmitClickEventLogRunnable extends BusinessRunnable {
    private int mClickEventType;

    public SubmitClickEventLogRunnable(final int clickEventType) {
        mClickEventType = clickEventType;
    }

    @Override
    public void run() {
        // 先登录
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }

        if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PDE) {
            return;
        }

        HttpExecutorManager.submitClickEventLog(mClickEventType);
    }

}
