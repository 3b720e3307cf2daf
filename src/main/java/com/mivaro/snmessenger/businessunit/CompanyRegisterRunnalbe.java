/*
 * Sends a company registration request and turns the server's string error code into a Handler
 * message. Code "1001" sends 368 with the entity. Rejections send 369 with a localized reason. A
 * missing response sends 370 with a generic server error text. The message comes from the
 * handler's pool and is delivered with sendToTarget.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.entity.http.CompanyRegisterEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

/**
 * 企业注册
 *
 */
public class CompanyRegisterRunnalbe extends BusinessRunnable {
    private Handler mHandler;
    private String mCompanyName;
    private String mCompanyCode;
    private String mScale;
    private String mLocation;
    private String mIndustry;
    private String mPassword;

    public CompanyRegisterRunnalbe(Handler handler, String companyName, String companyCode,
            String scale, String location, String industry, String password) {
        mHandler = handler;
        mCompanyName = companyName;
        mCompanyCode = companyCode;
        mScale = scale;
        mLocation = location;
        mIndustry = industry;
        mPassword = password;
    }

    @Override
    public void run() {
        CompanyRegisterEntity entity = HttpExecutorManager.companyRegister(mCompanyName,
                mCompanyCode, mScale, mLocation, mIndustry, mPassword);

        Message msg = mHandler.obtainMessage();
        // A null entity means there is no usable response, so the reason shown is the internal
        // server error string, under its own code 370.
        if (entity == null) {
            msg.what = 370;
            msg.obj = SnApp.getAppContext().getString(R.string.internal_server_error);
        } else if (TextUtils.equals(entity.getErrCode(), "1001")) {
            msg.what = 368;
            msg.obj = entity;
        } else if (TextUtils.equals(entity.getErrCode(), "-1")) {
            msg.obj = SnApp.getAppContext().getString(R.string.request_parameter_is_incorrect);
            msg.what = 369;
        } else if (TextUtils.equals(entity.getErrCode(), "-2")) {
            msg.obj = SnApp.getAppContext().getString(R.string.enterprise_code_already_exists);
            msg.what = 369;
        } else if (TextUtils.equals(entity.getErrCode(), "-3")) {
            msg.obj = SnApp.getAppContext().getString(R.string.enterprise_name_already_exists);
            msg.what = 369;
        } else if (TextUtils.equals(entity.getErrCode(), "-4")) {
            msg.obj = SnApp.getAppContext().getString(R.string.password_error);
            msg.what = 369;
        } else if (TextUtils.equals(entity.getErrCode(), "-5")) {
            msg.obj = SnApp.getAppContext().getString(
                    R.string.click_forgot_password_to_set_password_and_login);
            msg.what = 369;
        } else {
            msg.obj = entity.getErrMsg();
            msg.what = 369;
        }

        msg.sendToTarget();
    }
}
