/*
 * Records a usage statistic for an app code and company code with one server call whose result is
 * ignored. Only the login state is checked; unlike the other log submitters beside it, the PDE
 * server type does not stop this call.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class SubmitIappStatisticsLoggerRunnable extends BusinessRunnable {
    private String mAppCode;
    private String mCompanyCode;

    /**
     * 功能说明:IAPP统计类
     * @param appCode 应用编码
     * @param companyCode 公司代码
     */
    public SubmitIappStatisticsLoggerRunnable(String appCode,String companyCode){
        mAppCode=appCode;
        mCompanyCode=companyCode;
    }

    @Override
    public void run() {
        // 先登录
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }

        HttpExecutorManager.submitIAppStatisticsLogger(mAppCode,mCompanyCode);
    }
}
