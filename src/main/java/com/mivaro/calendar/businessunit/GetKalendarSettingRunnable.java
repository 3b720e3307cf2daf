/*
 * Fetches the user's calendar settings from the server and posts the outcome to a Handler. It
 * sends 100 when not logged in, 139 on success and 140 for a null response or any other result
 * code. On success the settings are also stored through KalendarSettings.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.settings.KalendarSettings;
import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.GetKalendarSettingEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

public class GetKalendarSettingRunnable extends BusinessRunnable {
    private Handler mHandler;

    public GetKalendarSettingRunnable(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void run() {
        if (!CalendarTools.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        GetKalendarSettingEntity getKalendarSettingEntity = HttpExecutorManager.getKalendarSetting();

        if (getKalendarSettingEntity == null) {
            mHandler.sendEmptyMessage(140);
            return;
        }

        // The returned setting is stored only when the result code is 0.
        Message msg = new Message();
        if (getKalendarSettingEntity.getResultCode() == 0) {
            // The settings are stored before the message is posted, so a handler reading
            // KalendarSettings on 139 already sees the new values.
            KalendarSettings.setKalendarSetting(getKalendarSettingEntity.getKalendarSettingEntity());
            msg.what = 139;
            // The message carries the inner setting entity, not the wrapper returned by the
            // request.
            msg.obj = getKalendarSettingEntity.getKalendarSettingEntity();
        } else {
            msg.what = 140;
        }
        mHandler.sendMessage(msg);
    }
}
