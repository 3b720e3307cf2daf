/*
 * Sends an account cancellation request with mobile number, reason code and free-text description
 * on a worker thread. It reports 899 with the server's message on success (code 1001), 900 on a
 * null result or any other code, and 901 when not logged in.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.PersonalAccountUnregisterEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 个人邮箱注销线程
 * 
 */
public class PersonalAccountUnregisterRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mMobile;
    /**
     * Passed to the request unchecked. The REASON_ constants below give the values 1 to 5, with 5
     * meaning a free-text reason.
     */
    private int mReason;
    private String mDescription;

    /**
     * 您已另有多个账号
     */
    public static final int REASON_ALREADY_HAS_MULTI_ACCOUNT = 1;
    /**
     * 账号不安全
     */
    public static final int REASON_ACCOUNT_UNSECURITY = 2;
    /**
     * 您使用其他同类产品
     */
    public static final int REASON_USE_OTHER_SIMILAR_PRODUCTS = 3;
    /**
     * 您不再需要使用这个服务
     */
    public static final int REASON_DO_NOT_WANT_TO_USR_IT_ANYMORE = 4;
    /**
     * 其他
     */
    public static final int REASON_OTHER = 5;

    public PersonalAccountUnregisterRunnable(Handler handler, String mobile, int reason, String description) {
        this.mHandler = handler;
        this.mMobile = mobile;
        this.mReason = reason;
        this.mDescription = description;
    }

    @Override
    public void run() {
        // A missing login has its own message, 901, so the receiver can tell it apart from a
        // failed request (900).
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(901);
            return;
        }

        PersonalAccountUnregisterEntity entity =
                HttpExecutorManager.personalAccountUnregister(mMobile, mReason, mDescription);
        if (null == entity) {
            mHandler.sendEmptyMessage(900);
            return;
        }
        // Only code 1001 counts as success. Its message text goes to the receiver as obj.
        if (entity.getCode() == 1001) {
            Message message = mHandler.obtainMessage();
            message.what = 899;
            message.obj = entity.getMsg();
            mHandler.sendMessage(message);
        } else {
            mHandler.sendEmptyMessage(900);
        }
    }
}
