/*
 * Adds one user to the session black list on the server and reports the result to a Handler as a
 * single empty message. The user is recorded in local ContactStorage only when the server answers
 * code 0. Logged out gives 100, codes 1 and 2 give 843 and 844, and a null response or any other
 * code gives 845.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.AddSessionBlackListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.SessionBlackListBean;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class AddSessionBlackListRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mUserId;

    public AddSessionBlackListRunnable(Handler handler, String userId) {
        mHandler = handler;
        mUserId = userId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        AddSessionBlackListEntity entity = HttpExecutorManager.addSessionBlackList(mUserId);
        if (entity == null) {
            // A missing response is reported the same way as an unknown code, so the receiver
            // cannot tell them apart.
            mHandler.sendEmptyMessage(845);
        } else {
            switch (entity.getCode()) {
                case 0:
                    // The local list is written only after the server succeeds, so it follows the
                    // server; the bean carries only the user id as jid.
                    SessionBlackListBean blackListBean = new SessionBlackListBean();
                    blackListBean.setJid(mUserId);
                    ContactStorage.addSessionBlackList(blackListBean);
                    mHandler.sendEmptyMessage(842);
                    break;
                case 1:
                    mHandler.sendEmptyMessage(843);
                    break;
                case 2:
                    mHandler.sendEmptyMessage(844);
                    break;
                default:
                    mHandler.sendEmptyMessage(845);
                    break;
            }
        }
    }
}
