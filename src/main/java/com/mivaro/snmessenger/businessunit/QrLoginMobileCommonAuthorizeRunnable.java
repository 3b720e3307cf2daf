/*
 * Performs the shared phone-side authorization of a QR login and reports to the Handler: 359 on
 * code 0, and 360 or 361 with a text message on failure. A logged-out session always gets 360 with
 * the default network-error text. A failed request is reported only when the system code equals
 * the single literal checked below; otherwise nothing is sent.
 */
package com.mivaro.snmessenger.businessunit;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.imengine.entity.http.QrLoginMobileCommonAuthorizeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

/**
 * 功能描述：扫码登录：手机公用授权
 */

public class QrLoginMobileCommonAuthorizeRunnable extends BusinessRunnable {

    private Handler mHandler;
    private Context mContext;
    private String mUuid;
    private String mSystemCode;

    public QrLoginMobileCommonAuthorizeRunnable(Context context, Handler handler, String uuid, String systemCode) {
        this.mHandler = handler;
        this.mContext = context;
        this.mUuid = uuid;
        this.mSystemCode = systemCode;
    }

    @Override
    public void run() {
        String message = mContext.getString(R.string.qr_login_result_network_error);
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendMessage(mHandler.obtainMessage(360, message));
            return;
        }
        // A null entity leaves the code at Integer.MIN_VALUE, which gives 360 with the default
        // text when the system code matches. For example, code 3 gives 361 and code 5 gives 360.
        int code = Integer.MIN_VALUE;
        QrLoginMobileCommonAuthorizeEntity entity = HttpExecutorManager.qrLoginMobileCommonAuthorize(mUuid, mSystemCode);
        if (entity != null) {
            code = entity.getCode();
            message = entity.getMessage();
        }
        if (code == 0) {
            mHandler.sendMessage(mHandler.obtainMessage(359));
        } else if(TextUtils.equals(mSystemCode, "suningIM")) {
            int event = 360;
            // 授权码 2 和 3 对应单独的令牌错误事件
            if(2 == code || 3 == code) {
                event = 361;
            }
            mHandler.sendMessage(mHandler.obtainMessage(event, message));
        }
    }

}
