/*
 * Logs that the phone number of the given user was viewed, using one server call whose result is
 * ignored. It is skipped when the build targets the PDE server or when the user is not logged in.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 功能说明：提交查看手机号日志
 */
public class SubmitLookPhoneNumberLogRunnable extends BusinessRunnable {
    private String mUserId;

    public SubmitLookPhoneNumberLogRunnable(final String userId) {
        mUserId = userId;
    }

    @Override
    public void run() {
        // PDE环境不提交相关数据
        if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PDE) {
            return;
        }

        // 先登录
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }

        HttpExecutorManager.submitLookPhoneNumberLog(mUserId);
    }

}
