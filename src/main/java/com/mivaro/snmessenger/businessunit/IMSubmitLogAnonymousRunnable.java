/*
 * Submits a log of the given type and user anonymously and ignores the reply. It does nothing when
 * the build's server type is PDE.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

/**
 * 匿名提交日志，不保存服务器返回的数据
 */
public class IMSubmitLogAnonymousRunnable extends BusinessRunnable {

    private int mType;
    private String mLogoutUser;

    public IMSubmitLogAnonymousRunnable(int type, String logoutUser) {
        mType = type;
        mLogoutUser = logoutUser;
    }

    @Override
    public void run() {
        if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PDE) {
            return;
        }
        HttpExecutorManager.imSubmitLogAnonymous(mType, mLogoutUser);
    }
}
