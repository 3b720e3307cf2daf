/*
 * Removes an account binding in two server steps: an unbind request with the password and type,
 * then a logout call to the URL that the first response returns. Each listed server code maps to
 * its own handler message. Offline, a null response, a failed logout step and unlisted codes all
 * share 874.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.UnbindRelationEntity;
import com.mivaro.imengine.entity.http.UnbindRelationLogoutEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 解除账户绑定
 */
public class UnbindRelationRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mPassword;
    private int mType;

    public UnbindRelationRunnable(final Handler handler, final String password, final int type) {
        mHandler = handler;
        mPassword = password;
        mType = type;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(874);
            return;
        }
        UnbindRelationEntity entity = HttpExecutorManager.unbindRelation(mPassword, mType);
        if (entity != null) {
            int code = entity.getCode();
            if (code == 0) {
                String logoutUrl = entity.getLogoutUrl();
                // The second call runs only after code 0, and its result is checked only for null,
                // not for a code.
                UnbindRelationLogoutEntity s = HttpExecutorManager.unbindRelationLogout(logoutUrl);
                if (s == null) {
                    mHandler.sendEmptyMessage(874);
                    return;
                }
                // Success returns the unbind type in obj, boxed as an Integer, so the receiver can
                // tell which binding was removed.
                Message message = new Message();
                message.obj = mType;
                message.what = 873;
                mHandler.sendMessage(message);
            } else if (code == 10002) {
                mHandler.sendEmptyMessage(875);
            } else if (code == 10003) {
                mHandler.sendEmptyMessage(876);
            } else if (code == 10009) {
                mHandler.sendEmptyMessage(936);
            } else if (code == 99999) {
                // For 99999 the server's description text is forwarded in obj along with 877.
                Message message = new Message();
                message.obj = entity.getDescription();
                message.what = 877;
                mHandler.sendMessage(message);
            } else {
                mHandler.sendEmptyMessage(874);
            }
        } else {
            mHandler.sendEmptyMessage(874);
        }
    }
}
