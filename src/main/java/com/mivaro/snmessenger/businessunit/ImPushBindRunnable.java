/*
 * Binds push settings for this device on the server and, only on success, stores the device token
 * and the push and night do-not-disturb flags locally. A handler may be null: every send checks
 * for null first, so with no handler the task still does the request and saves settings, but
 * reports nothing.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.ImPushBindEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.setting.notifysetting.NotifySettings;
import com.mivaro.snmessenger.util.PushUtils;

/**
 * 终端与服务端绑定关系
 * <br>Handler 消息创建:
 * <br> msg.what imPushBind成功消息: 962
 * <br> msg.what imPushBind失败消息: 963
 * <br> msg.what 未登录消息: 100
 */
public class ImPushBindRunnable extends BusinessRunnable {

    private Handler mHandler;

    /**
     * 设备号
     */
    private String mDeviceToken;

    /**
     * 推送状态(是否需要APP进行推送)
     */
    private boolean mPushOn;

    /**
     * 是否夜间免打扰
     */
    private boolean mIsNightDndOn;


    public ImPushBindRunnable(Handler handler, String deviceToken,
                              boolean pushOn, boolean isNightDndOn) {
        // The device token is not sent in the request. It is only stored locally after a
        // successful bind.
        this.mHandler = handler;
        this.mDeviceToken = deviceToken;
        this.mPushOn = pushOn;
        this.mIsNightDndOn = isNightDndOn;

    }

    @Override
    public void run() {

        if (!SnApp.getApplication().isLoginOK()) {
            // 未登陆
            if(mHandler!=null){
                mHandler.sendEmptyMessage(100);
            }
            return;
        }

        // The request sends just the two flags.
        final ImPushBindEntity entity = HttpExecutorManager.imPushBind(mPushOn, mIsNightDndOn);
        if (null == entity) {
            //失败
            if(mHandler!=null){
                mHandler.sendEmptyMessage(963);
            }
            return;
        }

        final Message msg = new Message();
        if (entity.getCode() == 0) {//成功
            // Local settings change only after the server accepts with code 0, so a failed bind
            // leaves the previous local state as it was.
            PushUtils.saveDeviceToken(mDeviceToken);
            NotifySettings.setPushOn(mPushOn);
            NotifySettings.setNightDndOn(mIsNightDndOn);
            //保存,拼接消息
            msg.what = 962;
        } else {
            //失败,拼接消息
            msg.what = 963;
        }
        if(mHandler!=null){
            mHandler.sendMessage(msg);
        }
    }
}
