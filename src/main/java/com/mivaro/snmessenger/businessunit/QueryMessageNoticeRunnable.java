/*
 * Reads the server's message-notice switch, saves it into NotifySettings, and reports it to the
 * Handler as 1314 with a Boolean. A logged-out session sends 100, and a null response or a nonzero
 * code sends 1313.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.QueryMessageNoticeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.setting.notifysetting.NotifySettings;

/**
 * 功能描述：查询消息通知
 */
public class QueryMessageNoticeRunnable extends BusinessRunnable {

    private Handler mHandler;

    public QueryMessageNoticeRunnable(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        QueryMessageNoticeEntity entity = HttpExecutorManager.queryMessageNotice();
        if (entity == null) {
            mHandler.sendEmptyMessage(1313);
            return;
        }
        if (entity.getCode() == 0) {
            boolean messageNoticeOn = entity.isMessageNotice();
            // The value is handed to NotifySettings before 1314 is posted, and only on code 0, so
            // a failed query leaves the local setting unchanged.
            NotifySettings.setMessageNoticeOn(messageNoticeOn);
            Message msg = mHandler.obtainMessage();
            msg.what = 1314;
            msg.obj = messageNoticeOn;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(1313);
        }
    }
}
