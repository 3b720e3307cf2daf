/*
 * Updates the personal setting for viewing the mobile number over HTTP with the given byte,
 * posting 353 when the server returns code 0 and 354 otherwise. The login check comes first, so a
 * logged-out client gets 354 without any request being sent.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.SetPersonalSettingsEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class SetOpenViewMobileRunnable extends BusinessRunnable {
    private Handler mHandler;
    /**
     * Passed unchanged to setOpenViewMobile; no range check happens here.
     */
    private byte mOpenViewMobile;

    public SetOpenViewMobileRunnable(Handler handler, byte openViewMobile) {
        mHandler = handler;
        mOpenViewMobile = openViewMobile;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(354);
            return;
        }
        SetPersonalSettingsEntity entity = HttpExecutorManager.setOpenViewMobile(mOpenViewMobile);
        if (entity != null) {
            if (entity.getCode() == 0) {
                mHandler.sendEmptyMessage(353);
            } else {
                mHandler.sendEmptyMessage(354);
            }
        } else {
            mHandler.sendEmptyMessage(354);
        }

    }

}
