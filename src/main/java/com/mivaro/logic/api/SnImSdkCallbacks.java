package com.mivaro.logic.api;

import com.mivaro.imengine.model.MessageBean;

/**
 * Nested interfaces are implicitly static, so callers implement them as SnImSdkCallbacks.X without
 * an enclosing instance.
 */
public interface SnImSdkCallbacks {

    static final int ERROR_CODE_DEFAULT = -1; // 一些未定义异常的错误码；

    /**
     * 连接方法的回调；
     * */
    static public interface ConnectCallback {

        /**
         * 耗时较长的"连接"方法调用后，如果没有发生时序控制的问题，则执行本方法；
         * "连接"方法被终止、取消（例如用户切换），或到达容错时间（例如发包后超出最大等待时间尚没有收到返回包的情况）未收到Server返回即时通信协议包，本方法不会被执行；
         *
         * */
        public void onSuccess();

        /**
         * 连接方法暂时无法处理当前的请求，或者一些主动判断与异常处理；
         * @param errorCode 错误码；
         *
         * */
        public void onError(int errorCode);
    }

    /**
     * 两个参数的回调；
     */
    static public interface RspCallback2<S, E> {

        /**
         * 耗时较长的方法调用后，如果没有发生时序控制的问题，则执行本方法；
         * "耗时较长的方法"被终止、取消，或到达容错时间（例如发包后超出最大等待时间尚没有收到返回包的情况）未收到Server返回即时通信协议包，本方法不会被执行；
         *
         * @param result 耗时较长的方法返回的结果；
         * */
        public void onSuccess(S result);

        /**
         * 耗时较长的方法暂时无法处理当前的请求，或者一些主动判断与异常处理；
         *
         * @param errBody 错误原因；
         * @param errorCode 错误码；
         * */
        public void onError(E errBody, int errorCode);
    }

    /**
     * This has the same contract as RspCallback2, but onError carries only the code. Use
     * RspCallback2 when a failure needs an error body.
     */
    static public interface RspCallback<T> {

        /**
         * 耗时较长的方法调用后，如果没有发生时序控制的问题，则执行本方法；
         * "耗时较长的方法"被终止、取消，或到达容错时间（例如发包后超出最大等待时间尚没有收到返回包的情况）未收到Server返回即时通信协议包，本方法不会被执行；
         *
         * @param t 耗时较长的方法返回的结果；
         * */
        public void onSuccess(T t);
        /**
         * 耗时较长的方法暂时无法处理当前的请求，或者一些主动判断与异常处理；
         *
         * @param errorCode 错误码；
         * */
        public void onError(int errorCode);
    }

    /**
     * 发送消息方法的回调；
     * */
    static public interface SendMessageCallback {

        /**
         * 消息发送成功后，如果没有发生时序控制的问题，则执行本方法；
         * 此时，由于消息的表数据均已被更新，故消息状态及ID信息可直接以返回参数形式返回；
         *
         * @param messageBean 消息的ID与发送状态等信息；
         * */
        public void onSuccess(MessageBean messageBean);

        /**
         * 发送消息方法暂时无法处理当前的请求，或者一些主动判断与异常处理；
         *
         * @param messageBean 消息最终的发送状态等信息；
         * @param errorCode 错误码；
         *
         * */
        public void onError(MessageBean messageBean, int errorCode);
    }

}
