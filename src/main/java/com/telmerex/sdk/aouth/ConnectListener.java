/*
 * Receives the login and disconnect outcomes that Connection reports, with a message and code for
 * failures.
 */
package com.telmerex.sdk.aouth;

public interface ConnectListener {
    /**
     * 登录成功
     */
    public void onConnectionSuccessful();

    /**
     * 登录失败
     * 
     * @param msg
     *            错误信息
     */
    public void onConnectionFailed(String msg,int code);

    public void onDisconnect(String msg,int code);
}
