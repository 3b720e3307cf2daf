/*
 * Checks a user's password against the server and reports the outcome to a Handler as a message
 * code. With no data connection it sends 100 without making the request. Otherwise the response
 * code is mapped: 0 sends 715 carrying the password, 10001 sends 716, 10002 sends 624, and any
 * other code or a null response sends 115.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.VerifyPasswordEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class VerifyPasswordRunnable extends BusinessRunnable {

    private String mUser;
    private String mPassword;
    /**
     * Receives every result; a Handler delivers each message on the thread that owns its Looper.
     */
    private Handler mHandler;

    public VerifyPasswordRunnable(Handler handler, String user, String password) {
        mHandler = handler;
        mUser = user;
        mPassword = password;
    }

    @Override
    public void run() {
        if (!NetworkUtil.isDataConnectionAvailable(SnApp.getAppContext())) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        VerifyPasswordEntity entity = HttpExecutorManager.verifyPassword(mUser, mPassword);
        if (entity != null) {
            int code = entity.getCode();
            if (code == 0) {
                Message message = mHandler.obtainMessage();
                message.what = 715;
                // The success message carries the password that was just verified, not the entity.
                message.obj = mPassword;
                mHandler.sendMessage(message);
            } else if (code == 10001) {
                mHandler.sendEmptyMessage(716);
            } else if (code == 10002) {
                mHandler.sendEmptyMessage(624);
            } else {
                mHandler.sendEmptyMessage(115);
            }
        } else {
            mHandler.sendEmptyMessage(115);
        }
    }
}
