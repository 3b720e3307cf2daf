/*
 * Asks the server for the join application state of a mobile number and reports it to the caller's
 * Handler.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.QueryUserJoinApplyEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class QueryUserJoinApplyRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mMobile;

    public QueryUserJoinApplyRunnable(Handler handler, String mobile) {

        mHandler = handler;

        mMobile = mobile;
    }

    @Override
    public void run() {

        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(906);
            return;
        }
        QueryUserJoinApplyEntity queryResult = HttpExecutorManager.queryUserJoinApply(mMobile);
        // For any non-null reply the entity goes in obj whatever the code: 0 gives 905, 1 gives
        // 907, 4 gives 908, anything else 906. A null reply or a logged-out state sends an empty
        // 906 instead.
        Message message = mHandler.obtainMessage();
        if (queryResult != null) {
            message.obj = queryResult;
            int code = queryResult.getCode();
            if (code == 0) {
                message.what = 905;
            } else if (code == 1) {
                message.what = 907;
            } else if (code == 4) {
                message.what = 908;
            } else {
                message.what = 906;
            }
            message.sendToTarget();
        } else {
            mHandler.sendEmptyMessage(906);
        }
    }
}
