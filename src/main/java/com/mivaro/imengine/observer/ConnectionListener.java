package com.mivaro.imengine.observer;

import android.content.Context;

/**
 * 网络状态监听接口
 */

public interface ConnectionListener {

    /**
     * 网络断开关闭
     */
    void connectionClosed();

    /**
     * 网络出错关闭
     *
     * @param e       异常
     * @param context 上下文
     */
    void connectionClosedOnError(Exception e, Context context);

    /**
     * 正在重新连接网络
     *
     * @param seconds 重试时间间隔（单位：秒）
     */
    void reconnectingIn(int seconds);

    /**
     * 重新连接网络成功
     */
    void reconnectionSuccessful();

    /**
     * 重新连接网络失败
     *
     * @param e 异常
     */
    void reconnectionFailed(Exception e);
}
