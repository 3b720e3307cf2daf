/*
 * Requests an SMS verification code over HTTP for a mobile number in one of two scenes and posts
 * the result to the Handler. The server's error code string decides the message. "1001" gives 132
 * with getRestNum() as obj. "-4" gives 134 and any other code gives 133, both with the entity as
 * obj. A null response gives 133 with a null obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.entity.http.SendMobileVerifyCodeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

/**
 * 发送短信验证码
 */
public class SendMobileVertifyCodeRunnable extends BusinessRunnable {

    /**
     * 注册帐号
     */
    public static final int SCENE_ID_REGISTER_ACCOUNT = 1;
    /**
     * 验证或改绑手机号码
     */
    public static final int SCENE_ID_VERIFY_OR_CHANGE_PHONE_NUMBER = 2;

    private Handler mHandler;
    private String mMobile;
    private String mUuid;
    public String mVertifyCode;
    public String mEncryptPassword;
    private int mSceneId;

    /**
     * sceneId is passed to the HTTP call unchanged; the two SCENE_ID constants name its values.
     */
    public SendMobileVertifyCodeRunnable(Handler handler, String mobile, String uuid, String vertifyCode, int sceneId) {
        mHandler = handler;
        mMobile = mobile;
        mUuid = uuid;
        mVertifyCode = vertifyCode;
        mSceneId = sceneId;
    }

    @Override
    public void run() {
        // Obtained from mHandler so sendToTarget delivers to it; every branch below sets what
        // before that single send.
        Message msg = mHandler.obtainMessage();
        SendMobileVerifyCodeEntity entity = HttpExecutorManager.sendMobileVerifyCode(mMobile, mUuid, mVertifyCode, mSceneId);
        if (entity == null) {
            msg.what = 133;
            msg.obj = null;
        } else {
            String errCode = entity.getErrCode();
            if (TextUtils.equals("1001", errCode)) {
                msg.what = 132;
                msg.obj = entity.getRestNum();
            } else {
                msg.obj = entity;
                if ("-4".equals(errCode)) {
                    msg.what = 134;
                } else {
                    msg.what = 133;
                }
            }
        }
        msg.sendToTarget();
    }

}
