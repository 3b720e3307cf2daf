/*
 * Fetches the device list and posts it to a Handler. Code 0 sends 239 with obj set to the List of
 * DeviceEntity, not the wrapper entity. A missing login, a null response and a nonzero code all
 * send an empty 240.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.DeviceEntity;
import com.mivaro.imengine.entity.http.GetDeviceListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

/**
 * 获取设备列表
 */
public class GetDeviceListRunnable extends BusinessRunnable {

    private static final String TAG = GetDeviceListRunnable.class.getSimpleName();
    private Handler mHandler;

    public GetDeviceListRunnable(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(240);
            return;
        }

        GetDeviceListEntity deviceListEntity = HttpExecutorManager.getDeviceList();
        if (deviceListEntity == null) {
            mHandler.sendEmptyMessage(240);
            return;
        }

        // Only code 0 unwraps the list; the other failure paths share the empty 240 message and
        // give no error text.
        if (deviceListEntity.getCode() == 0) {
            // The list is passed on as returned, so a null list reaches the receiver as a null obj
            // under what 239.
            List<DeviceEntity> deviceEntityList = deviceListEntity.getDeviceList();
            Message msg = new Message();
            msg.obj = deviceEntityList;
            msg.what = 239;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(240);
        }
    }
}
