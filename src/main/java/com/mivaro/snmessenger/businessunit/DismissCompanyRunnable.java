/*
 * Sends a request to dismiss the company with the given code through HttpExecutorManager.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.DismissCompanyEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

/**
 * 解散公司
 */

public class DismissCompanyRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mCompanyCode;

    public DismissCompanyRunnable(Handler handler, String companyCode) {
        mHandler = handler;
        mCompanyCode = companyCode;
    }

    @Override
    public void run() {
        // No login check comes before the request, so it is made whatever the session state.
        DismissCompanyEntity entity = HttpExecutorManager.dismissCompany(mCompanyCode);
        if (entity != null) {
            Message msg = mHandler.obtainMessage();
            msg.obj = entity;
            entity.getErrCode();
        }
    }
}
