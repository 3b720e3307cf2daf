/*
 * Looks up a meeting by its number and password over HTTP once the user is logged in, and reports
 * through the Handler. A login failure sends 100. A null response or any non-zero response code
 * sends 1430. Code 0 sends 1431 with the entity as obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetMeetingInfoByNumberEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetMeetingInfoByNumberRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mMeetingNumber;
    private String mPassword;

    public GetMeetingInfoByNumberRunnable(Handler handler, String number, String password) {
        this.mHandler = handler;
        this.mMeetingNumber = number;
        this.mPassword = password;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        GetMeetingInfoByNumberEntity entity = HttpExecutorManager.getMeetingInfoByNumberTask(mMeetingNumber, mPassword);
        if (entity == null) {
            mHandler.sendEmptyMessage(1430);
        } else {
            Message message = this.mHandler.obtainMessage();
            int code = entity.getCode();
            // Only a code of exactly 0 counts as success. The 1430 message carries no payload, so
            // the receiver cannot tell which code came back.
            if (code == 0) {
                message.what = 1431;
                message.obj = entity;
            } else {
                message.what = 1430;
            }
            mHandler.sendMessage(message);
        }
    }
}
