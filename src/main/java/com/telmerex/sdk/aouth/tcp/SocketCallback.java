package com.telmerex.sdk.aouth.tcp;

public interface SocketCallback {
    /**
     * 链接结果回调
     * @param content
     */
    void connected(boolean success,String content);

    /**
     * 断开连接回调
     * @param code
     * @param desc
     */
    void disconnect(int code, String desc);

    /**
     * 数据接收
     * @param bytes
     */
    void receive(byte[] bytes);
}
