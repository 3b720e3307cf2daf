/*
 * Asks the server for a temporary trust relation with the company given by its code, and maps the
 * response code to a Handler message. Code 0 sends what 1039 with the entity as obj. Codes 1 to 4
 * map in order to empty 1034 to 1037, and 99999 maps to 1038. Logged out gives 100, and a null
 * response or any other code gives 1033.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.ApplyCompanyTrustEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 申请取得临时信任关系
 */
public class ApplyCompanyTrustRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mCompanyCode;

    public ApplyCompanyTrustRunnable(Handler handler, String companyCode) {
        mHandler = handler;
        mCompanyCode = companyCode;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        ApplyCompanyTrustEntity entity = HttpExecutorManager.applyCompanyTrust(mCompanyCode);
        if (entity == null) {
            // A null response and an unknown code both give 1033.
            mHandler.sendEmptyMessage(1033);
        } else {
            // Example: code 3 gives 1036, while code 5 falls to the default and gives 1033.
            switch (entity.getCode()) {
                case 0:
                    Message message = new Message();
                    message.what = 1039;
                    // Only success carries the entity, so the receiver can read the returned trust
                    // data from obj.
                    message.obj = entity;
                    mHandler.sendMessage(message);
                    break;
                case 1:
                    mHandler.sendEmptyMessage(1034);
                    break;
                case 2:
                    mHandler.sendEmptyMessage(1035);
                    break;
                case 3:
                    mHandler.sendEmptyMessage(1036);
                    break;
                case 4:
                    mHandler.sendEmptyMessage(1037);
                    break;
                case 99999:
                    mHandler.sendEmptyMessage(1038);
                    break;
                default:
                    mHandler.sendEmptyMessage(1033);
                    break;
            }
        }
    }
}
