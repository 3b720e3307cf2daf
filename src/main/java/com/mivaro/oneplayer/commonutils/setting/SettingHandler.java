/*
 * Drives the settings poll: on a message with what 1 it reloads every setting through
 * SettingConfig.getAllDefaultConfig, which posts the next poll. The context is held weakly, so a
 * collected context stops the loop with a log line.
 */
package com.mivaro.oneplayer.commonutils.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.oneplayer.utils.log.LogUtils;

import java.lang.ref.WeakReference;

/**
 * @Description: 配置信息handler, 启动定时轮训
 */

public class SettingHandler extends Handler {

    public WeakReference<Context> contextRef;

    public SettingHandler(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {// 轮询消息
            if (contextRef != null && contextRef.get() != null) {
                SettingConfig.getAllDefaultConfig(contextRef.get()); //重新加载配置
            } else {
                LogUtils.error("dev SettingHandler mContext == null");
            }
        }
    }

}
