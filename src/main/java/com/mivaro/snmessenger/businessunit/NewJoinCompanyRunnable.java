/*
 * Submits an invite code and password on a worker thread and translates the result into a Handler
 * message. Server codes 0 to 4 map to messages 912, 914, 920, 921 and 922, each with the entity
 * attached. Any other code, a null result or a missing login yields 913.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.NewJoinCompanyEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 描述：新员工入职填写邀请码
 *      
 */
public class NewJoinCompanyRunnable extends BusinessRunnable {

    private String mInviteCode;
    private String mPassword;
    private Handler mHandler;

    public NewJoinCompanyRunnable(Handler handler, String inviteCode, String password) {
        mHandler = handler;
        this.mInviteCode = inviteCode;
        this.mPassword = password;
    }

    @Override
    public void run() {
        // Not being logged in reports the same 913 as a failed request, so the receiver cannot
        // tell the two apart.
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(913);
            return;
        }

        NewJoinCompanyEntity entity = HttpExecutorManager.newJoinCompany(mInviteCode, mPassword);
        Message message = mHandler.obtainMessage();

        if (entity != null) {

            message.obj = entity;

            // Example: a result with code 2 is delivered as what = 920 with the entity as obj.
            // Code 7 falls to the default and becomes 913, but unlike the null case it still
            // carries the entity.
            switch (entity.getCode()) {
                case 0:
                    message.what = 912;
                    break;
                case 1:
                    message.what = 914;
                    break;
                case 2:
                    message.what = 920;
                    break;
                case 3:
                    message.what = 921;
                    break;
                case 4:
                    message.what = 922;
                    break;
                default:
                    // 请求失败
                    message.what = 913;
                    break;
            }

            message.sendToTarget();
        } else {
            mHandler.sendEmptyMessage(913);
        }
    }

}
