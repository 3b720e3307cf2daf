package com.mivaro.imengine.tcp.observer;

import android.content.Context;

/**
 * 连接监听
 * 
 */
public interface ConnectionListener {
    /**
     * 连接关闭
     */
    public void connectionClosed();

    /**
     * 连接异常
     * @param e 异常
     */
    public void connectionClosedOnError(Exception e, Context context);

    /**
     * 重连等待
     * @param seconds 秒
     */
    public void reconnectingIn(int seconds);

    /**
     * 重连成功
     */
    public void reconnectionSuccessful();

    /**
     * 重连失败
     * @param e
     */
    public void reconnectionFailed(Exception e);
}
