/*
 * Fetches the Pan user, stores it through PanAccountConfig and reports a boolean result to an
 * optional Handler. Every send is guarded by a null check, so with no handler the run only updates
 * PanAccountConfig. No login check runs before the request.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetPanUserEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.http.util.PanAccountConfig;
import com.mivaro.logic.threadpool.BusinessRunnable;

/**
 * 获取云物账号
 */
public class GetCloudAccountRunnable extends BusinessRunnable {
    private Handler mHandler;

    public GetCloudAccountRunnable(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        boolean result = false;

        GetPanUserEntity getPanUserEntity = HttpExecutorManager.getPanUser();
        // Status 999 ends the run before the config update, sending 674 instead of the 128 result
        // message.
        if (getPanUserEntity != null && getPanUserEntity.getStatusCode() == 999) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(674);
            }
            return;
        }

        if (getPanUserEntity != null) {
            if (getPanUserEntity.getCode() == 0) {
                result = true;
            }
            // Stored whatever the code, so a response with a nonzero code also replaces the stored
            // Pan user.
            PanAccountConfig.updatePanUser(getPanUserEntity);
        }

        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(128);
            // obj is a boxed Boolean, true only for a non-null response with code 0 and false for
            // a null response or any other code.
            msg.obj = result;
            msg.sendToTarget();
        }
    }
}
