/*
 * Lists the response codes that listeners and RiskUtils compare against the model's response code.
 * "LC"-prefixed codes are login-service outcomes, and "0000" and "7402" are general codes.
 */
package com.mivaro.mobile.epa.authenticate.login.request;

public class ResponseCode {
    public static final String FAILED_RETRY = "LC00001";// 失败重试
    public static final String UNBIND_EXITS = "LC00002";// 帐户已解绑
    public static final String BIND_FAILED = "LC00005";// 绑定失败
    public static final String REGISTER_FAILED = "LC00006";// 注册失败
    public static final String ALREADY_REGISTED = "LC00007";// 已注册
    public static final String SMS_SEND_FAILED = "LC00008";// 短信验证码发送失败
    public static final String SMS_VERIFY_FAILED = "LC00009";// 短信验证失败

    /**
     * RiskUtils.processRisk checks these two codes to open SMS or ID-document risk verification
     * instead of treating them as plain errors.
     */
    public static final String SMS_VERIFY_TYPE_SMS = "LC00010";// 短信验证
    public static final String SMS_VERIFY_TYPE_PAPER = "LC00011";// 证件验证


    public static final String SUCC = "0000";
    public static final String ACCOUNT_NOT_EXITS = "7402";// 账户不存在
    public static final String UNBIND_NOT_EXITS = "LC00004";//  账户未绑定
}
