/*
 * Registers a new account over HTTP with mobile, user name, encrypted password, operation code and
 * company name, and reports the outcome to the caller's Handler. No login check is made before the
 * call.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.RegisterAccountEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

public class RegisterAccountRunnable extends BusinessRunnable{

    private String mMobile;
    private String mUserName;
    private String mEncryptPassword;
    private String mOperationCode;
    private Handler mHandler;
    private String mCompanyName;

    public RegisterAccountRunnable(Handler handler, String mobile, String userName, String encryptPassword, String operationCode, String companyName) {

        mHandler = handler;
        mMobile = mobile;
        mUserName = userName;
        mEncryptPassword = encryptPassword;
        mOperationCode = operationCode;
        mCompanyName = companyName;
    }

    @Override
    public void run() {
        RegisterAccountEntity queryResult = HttpExecutorManager.registerAccount(mMobile, mUserName, mEncryptPassword, mOperationCode, mCompanyName);
        // For a non-null reply the entity goes in obj: code 0 gives 883, code 2 gives 885,
        // anything else 884. A null reply sends an empty 884, so the handler must allow obj to be
        // missing.
        Message message = mHandler.obtainMessage();
        if(queryResult != null){
            message.obj = queryResult;
            int code = queryResult.getCode();
            if(code == 0){
                message.what = 883;
            }else if(code == 2){
                message.what = 885;
            }else{
                message.what = 884;
            }
            message.sendToTarget();
        }else{
            mHandler.sendEmptyMessage(884);
        }

    }
}
