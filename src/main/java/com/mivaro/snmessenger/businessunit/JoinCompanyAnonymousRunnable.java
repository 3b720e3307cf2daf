/*
 * Sends an anonymous company-join request built from the invite code, mobile, user name, password
 * and operation code, and reports the outcome to the handler as one message. A non-null reply
 * rides along as the message object whatever its code, so the receiver can read its details even
 * on failure. A null reply sends an empty 903 instead.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.JoinCompanyAnonymousEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

public class JoinCompanyAnonymousRunnable extends BusinessRunnable {

    private Handler mHandler;

    private String mInviteCode;

    private String mMobile;
    private String mUserName;
    private String mPassword;
    private String mOperationCode;

    public JoinCompanyAnonymousRunnable(Handler handler, String inviteCode, String mobile,
                                        String username, String password, String operationCode) {
        mHandler = handler;
        mInviteCode = inviteCode;
        mMobile = mobile;
        mUserName = username;
        mPassword = password;
        mOperationCode = operationCode;
    }

    @Override
    public void run() {
        JoinCompanyAnonymousEntity response = HttpExecutorManager.joinCompanyAnonymous(mInviteCode,
                mMobile, mUserName, mPassword, mOperationCode);

        Message message = mHandler.obtainMessage();

        // Reply codes map to what values one to one, and anything else falls to 903: code 3 gives
        // 916, code 7 gives 1321, while code 6 or a negative code gives 903.
        if (response != null) {
            message.obj = response;
            int code = response.getCode();
            if (code == 0) {
                message.what = 902;
            } else if (code == 1) {
                message.what = 904;
            } else if (code == 2) {
                message.what = 915;
            } else if (code == 3) {
                message.what = 916;
            } else if (code == 4) {
                message.what = 917;
            } else if (code == 5) {
                message.what = 918;
            } else if (code == 7) {
                message.what = 1321;
            } else {
                message.what = 903;
            }
            message.sendToTarget();
        } else {
            mHandler.sendEmptyMessage(903);
        }

    }

}
