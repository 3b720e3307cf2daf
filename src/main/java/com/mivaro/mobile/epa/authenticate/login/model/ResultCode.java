/*
 * Code and message strings for login results, mostly paired as a code constant and a matching _MSG
 * constant. A message is either a key-like string or Chinese text meant for display.
 */
package com.mivaro.mobile.epa.authenticate.login.model;

public class ResultCode {

    /**
     * The code and its message are the same string.
     */
    public static final String NEED_AUTH = "needUserAuth";
    public static final String NEED_AUTH_MSG = "needUserAuth";

    /**
     * A message with no paired code constant, meaning the code was sent successfully.
     */
    public static final String MSG_CODE_GET_SUCCESS = "验证码发送成功";

    public static final String ERROR_CANCEL = "CANCEL";
    public static final String ERROR_CANCEL_MSG = "CANCEL_MSG";

    public static final String ERROR_SERVER = "SERVER_ERROR";
    public static final String ERROR_SERVER_MSG = "SERVER_ERROR_MSG";

    public static final String ERROR_UNKOWN = "UNKOWN_ERROR";
    public static final String ERROR_UNKOWN_MSG = "UNKOWN_ERROR_MSG";

    public static final String ERROR_BIND_FAILED = "BIND_FAILED";
    public static final String ERROR_BIND_FAILED_MSG = "绑定失败";

    public static final String ERROR_REGSITER_FAILED = "BIND_FAILED";
    public static final String ERROR_REGSITER_FAILED_MSG = "注册失败";

    /**
     * The message asks the user to grant permissions and retry.
     */
    public static final String ERROR_PERMISSION = "ERROR_PERMISSION";
    public static final String ERROR_PERMISSION_MSG = "获取手机信息失败，请开启权限后重试";

    /**
     * The message tells the user to check the network connection.
     */
    public static final String ERROR_NETWORK_DISCONNECTION = "NETWORK_ERROR";
    public static final String ERROR_NETWORK_DISCONNECTION_MSG = "网络异常，请检查网络是否连接";
}
