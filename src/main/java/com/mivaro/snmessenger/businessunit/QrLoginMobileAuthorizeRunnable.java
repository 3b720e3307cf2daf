/*
 * Authorizes a QR login from the phone for a given uuid and system code, reporting success as 357
 * and failure as 358 with a text message. A failure is reported only when the session is logged
 * out, or for the two system codes checked below. For any other system code, a failed request
 * sends nothing.
 */
package com.mivaro.snmessenger.businessunit;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.imengine.entity.http.QrLoginMobileAuthorizeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

/**
 * 功能描述：扫码登录：手机授权
 */

public class QrLoginMobileAuthorizeRunnable extends BusinessRunnable {

    private Handler mHandler;
    private Context mContext;
    private String mUuid;
    private String mSystemCode;

    public QrLoginMobileAuthorizeRunnable(Context context, Handler handler, String uuid, String systemCode) {
        this.mHandler = handler;
        this.mContext = context;
        this.mUuid = uuid;
        this.mSystemCode = systemCode;
    }

    @Override
    public void run() {
        // This default failure text is used when the session is logged out or when the request
        // returns null.
        String message = mContext.getString(R.string.qr_login_result_network_error);
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendMessage(mHandler.obtainMessage(358, message));
            return;
        }
        // The code stays at Integer.MIN_VALUE when the entity is null, so it can never match the
        // success code 0.
        int code = Integer.MIN_VALUE;
        QrLoginMobileAuthorizeEntity entity = HttpExecutorManager.qrLoginMobileAuthorize(mUuid, mSystemCode);
        if (entity != null) {
            code = entity.getCode();
            message = entity.getMessage();
        }
        if (code == 0) {
            mHandler.sendMessage(mHandler.obtainMessage(357));
        } else if(TextUtils.equals(mSystemCode, "serviceApp")
                || TextUtils.equals(mSystemCode, "eadmin")) {
            mHandler.sendMessage(mHandler.obtainMessage(358, message));
        }
    }

}
