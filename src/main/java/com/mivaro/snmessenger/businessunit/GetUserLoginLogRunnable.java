/*
 * Fetches the user's login log and posts its device list to the handler as what 717 when the code
 * is 0. A missing login, a null response or a non-zero code sends an empty 718.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetUserLoginLogEntity;
import com.mivaro.imengine.entity.http.LoginDeviceEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

public class GetUserLoginLogRunnable extends BusinessRunnable {
    private static final String TAG = GetUserLoginLogRunnable.class.getSimpleName();

    private Handler mHandler;

    public GetUserLoginLogRunnable(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(718);
            return;
        }
        GetUserLoginLogEntity entity = HttpExecutorManager.getUserLoginLog();
        if (entity == null) {
            mHandler.sendEmptyMessage(718);
            return;
        }
        if (entity.getCode() == 0) {
            // Only the device list is passed on, not the whole entity, so obj holds a List of
            // LoginDeviceEntity.
            List<LoginDeviceEntity> deviceList = entity.getDeviceList();
            Message message = new Message();
            message.obj = deviceList;
            message.what = 717;
            mHandler.sendMessage(message);
        } else {
            mHandler.sendEmptyMessage(718);
        }
    }
}
