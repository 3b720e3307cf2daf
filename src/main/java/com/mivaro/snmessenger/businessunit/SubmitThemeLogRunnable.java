/*
 * Sends one theme string through HttpExecutorManager.submitThemeLog, but only on non-PDE builds
 * while logged in.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class SubmitThemeLogRunnable extends BusinessRunnable {
    private String mTheme;

    public SubmitThemeLogRunnable(String theme) {
        mTheme = theme;
    }

    @Override
    public void run() {
        // A failed check drops the log quietly.
        if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PDE
                || !SnApp.getApplication().isLoginOK()) {
            return;
        }
        HttpExecutorManager.submitThemeLog(mTheme);
    }
}
