/*
 * Looks up one company's information for a user id and company code. On code 0, the whole
 * SopGetCompanyInfoEntity goes to the Handler as obj of message 547. Every other outcome sends the
 * empty message 548, so the receiver cannot tell them apart. Those outcomes are a logged-out user,
 * a null reply and a non-zero code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.SopGetCompanyInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class SopGetCompanyInfoRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mUserId;
    private String mCompanyCode;

    /**
     * The ids are stored as given and passed to the request without checks.
     */
    public SopGetCompanyInfoRunnable(Handler handler, String userId, String companyCode) {
        mHandler = handler;
        mUserId = userId;
        mCompanyCode = companyCode;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(548);
            return;
        }

        SopGetCompanyInfoEntity entity = HttpExecutorManager.sopGetCompanyInfo(mUserId, mCompanyCode);
        if (entity == null) {
            mHandler.sendEmptyMessage(548);
            return;
        }

        if (entity.getCode() == 0) {
            Message msg = new Message();
            msg.what = 547;
            msg.obj = entity;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(548);
        }
    }

}
