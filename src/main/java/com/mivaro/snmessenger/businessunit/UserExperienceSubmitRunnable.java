/*
 * Submits feedback text with an app code through HttpExecutorManager.userExperienceSubmit. On code
 * 0 the handler gets 1211 with the response's URL in obj; every failure path sends 1212.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.UserExperienceSubmitEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class UserExperienceSubmitRunnable extends BusinessRunnable{

    private Handler mHandler;
    private String mAppCode;
    private String mContent;

    /**
     * The constructor takes content before appCode, and run passes them to the executor in that
     * same order.
     */
    public UserExperienceSubmitRunnable(Handler handler, String content, String appCode) {
        mHandler = handler;
        mContent = content;
        mAppCode = appCode;
    }

    @Override
    public void run() {

        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1212);
            return;
        }
        UserExperienceSubmitEntity entity = HttpExecutorManager.userExperienceSubmit(mContent , mAppCode);
        // Not being logged in, a null response and a nonzero code all send the same empty 1212, so
        // obj is set only on success.
        if (null == entity) {
            mHandler.sendEmptyMessage(1212);
            return;
        }
        if (entity.getCode() == 0) {
            Message message = mHandler.obtainMessage();
            message.what = 1211;
            message.obj = entity.getUrl();
            mHandler.sendMessage(message);
        } else {
            mHandler.sendEmptyMessage(1212);
        }
    }

}
