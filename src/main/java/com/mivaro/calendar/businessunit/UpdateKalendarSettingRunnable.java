/*
 * Pushes a changed calendar setting to the server and stores it locally once the server accepts
 * it. A failed login check sends 100. A null response or a non-zero result code sends 142 and
 * leaves the local settings untouched.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.settings.KalendarSettings;
import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.KalendarSettingEntity;
import com.mivaro.imengine.entity.http.UpdateKalendarSettingEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

/**
 * 更新日历设置
 *
 */
public class UpdateKalendarSettingRunnable extends BusinessRunnable {

    private Handler mHandler;
    private KalendarSettingEntity mKalendarSettingEntity;

    public UpdateKalendarSettingRunnable(Handler handler, KalendarSettingEntity kalendarSettingEntity) {
        this.mHandler = handler;
        this.mKalendarSettingEntity = kalendarSettingEntity;
    }

    @Override
    public void run() {

        if (!CalendarTools.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        UpdateKalendarSettingEntity result = HttpExecutorManager.updateKalendarSetting(mKalendarSettingEntity);
        if (result == null) {
            //执行失败
            mHandler.sendEmptyMessage(142);
            return;
        }

        Message msg = new Message();
        if (result.getResultCode() == 0) {
            // Saving happens before the 141 message is sent, so a handler that reads
            // KalendarSettings sees the new value. The stored value and msg.obj are the submitted
            // entity, not the response.
            KalendarSettings.setKalendarSetting(mKalendarSettingEntity);
            msg.what = 141;
            msg.obj = mKalendarSettingEntity;
        } else {
            msg.what = 142;
        }
        mHandler.sendMessage(msg);

    }
}
