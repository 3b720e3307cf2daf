/*
 * Pushes the message-notice on/off choice to the server and, on code 0, stores the same choice
 * through NotifySettings before telling the Handler. Offline yields 100; a null response or a
 * non-zero code yields 1311 and leaves the local setting unchanged.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.UpdateMessageNoticeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.setting.notifysetting.NotifySettings;

public class UpdateMessageNoticeRunnable extends BusinessRunnable {
    private Handler mHandler;
    private boolean mMessageNotice;

    /**
     * isSave is the notice flag itself and is kept as mMessageNotice.
     */
    public UpdateMessageNoticeRunnable(final Handler handler, final boolean isSave) {
        mHandler = handler;
        mMessageNotice = isSave;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {//离线模式
            mHandler.sendEmptyMessage(100);
            return;
        }
        UpdateMessageNoticeEntity ret = HttpExecutorManager.updateMessageNotice(mMessageNotice);
        if (ret == null) {
            mHandler.sendEmptyMessage(1311);
            return;
        }
        if(ret.getCode() == 0){
            // The local setting is written before the 1312 message is posted, and only after the
            // server accepted it.
            NotifySettings.setMessageNoticeOn(mMessageNotice);
            Message message = mHandler.obtainMessage();
            message.what = 1312;
            // obj carries the applied flag as a Boolean.
            message.obj = mMessageNotice;
            mHandler.sendMessage(message);
        }else{
            mHandler.sendEmptyMessage(1311);
        }
    }
}
