/*
 * Calls the company-join request with the stored company code on the worker thread and, when an
 * entity comes back, takes a message from the handler and attaches that entity as its object; a
 * null reply leads to no further step.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.JoinCompanyEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

public class JoinCompanyRunnable extends BusinessRunnable {

    private Handler mHandler;

    private String mCompanyCode;

    public JoinCompanyRunnable(Handler handler, String companyCode) {
        mHandler = handler;
        mCompanyCode = companyCode;
    }

    @Override
    public void run() {
        JoinCompanyEntity entity = HttpExecutorManager.joinCompany(mCompanyCode);
        if (entity != null) {
            Message message = mHandler.obtainMessage();
            message.obj = entity;
            entity.getErrCode();
        }
    }

}
