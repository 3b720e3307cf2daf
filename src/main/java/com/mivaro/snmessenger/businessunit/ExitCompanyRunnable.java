/*
 * Requests over HTTP that the current user leave the company identified by mCompanyCode. Unlike
 * the other runnables, it performs no login check before the call. A null response returns at
 * once. Otherwise the response is attached to a message obtained from the handler, and its error
 * code is read.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.ExitCompanyEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

public class ExitCompanyRunnable extends BusinessRunnable {

    private String mCompanyCode;
    private Handler mHandler;

    public ExitCompanyRunnable(Handler handler, String companyCode) {
        mHandler = handler;
        this.mCompanyCode = companyCode;
    }

    @Override
    public void run() {

        ExitCompanyEntity exitCompanyEntity = HttpExecutorManager.exitCompany(mCompanyCode);
        if (exitCompanyEntity == null) {
            return;
        }

        // the result is not sent to the handler
        Message message = mHandler.obtainMessage();
        message.obj = exitCompanyEntity;
        exitCompanyEntity.getErrCode();
    }
}
