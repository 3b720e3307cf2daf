/*
 * Holds the payment SDK's shared constants as compile-time fields of one interface. They include
 * boolean and digit strings, display names, bundle keys, server result codes, request identifiers
 * and environment names, which callers compare against or pass along.
 */
package com.mivaro.mobile.transfersdk.pay.common;

/**
 * <ul>
 * <li>内部默认使用的字符串的封装</li>
 * </ul>
 */
public interface Strs {

    /**
     * Booleans and digits kept as strings, so callers can compare them with equals against string
     * values without parsing.
     */
    String FALSE = "false";
    String TRUE = "true";
    String EIGHT = "8";
    String NINE = "9";
    String TEN = "10";
    String ZERO = "0";
    String ONE = "1";
    String TWO = "2";
    String THREE = "3";
    String FOUR = "4";
    String FIVE = "5";
    String SIX = "6";
    String SEVEN = "7";

    String SNSL = "示例旅行";
    String SNHL = "示例通信";
    String SNEG = "示例商城";
    String SNTK = "示例推广";
    String SNTV = "示例视频";
    String EPP = "示例支付";
    String EPA = "示例支付钱包";

    int SDKDEFAULTMODULE = 1001;//默认支付
    int TITLERIGHTCODE = 1;//监听

    String ORDERINFOKEY = "orderInfo";
    String APP_ID = "appId";

    //付款用户支持实名认证信息
    String AUTH_INFO = "authInfo";

    //增加钱包对登录类型进行扩展
    String ACCOUNT_TYPE = "AccountType";

    /**
     * Server result codes are four-character strings, so leading zeros matter: compare them with
     * equals and not after parsing to int, or 0215 and 215 would collide.
     */
    String CODEERROR_PAY_VALIDATE = "6216";

    //支付密码锁定--需要找回密码
    String CODELOCKED_PAYPWD = "0215";
    //支付密码输入错误--需要用户重新输入支付密码
    String CODEERROR_PAYPWD = "0214";
    //已超出最大输入支付密码次数--需要找回密码
    String CODEERROR_OVER = "0220";
    //已支付成功
    String CODEERROR_PAYALREADYPAY = "0234";
    //手机支付密码锁定--需要找回密码
    String CODELOCKED_PHONEPWD = "0217";
    //手机支付密码输入错误--需要用户重新输入短信验证码和手机支付密码
    String CODEERROR_PHONEPWD = "0216";
    //手机短信验证失败--必须返回重新获取短信验证
    String CODEERROR_SMS_VALIDATE = "0219";
    //支付中
    String CODEERROR_PAYPROCESSING = "0235";
    //订单关闭
    String CODEERROR_PAYCLOSED = "0236";
    //已在其他渠道支付，退款中
    String CODEERROR_OUT = "0206";
    /**
     * Shares the value 0206 with CODEERROR_OUT, so both names match the same response and cannot
     * appear as two separate case labels in one switch.
     */
    String ALREADY_PAID = "0206";
    //添加新卡
    String TYPECODEADDNEWCARD = "2007";
    //密码过于简单不能作为登陆密码
    String CODEERROR_SIMPLE_ENTRY = "0908";
    //密码过于密集强行用户找回密码
    String CODEERROR_DENSE_ENTRY = "0907";
    //验证码错误强制用户重新获取
    String CODEERROR_SMS_FAULT = "8001";
    //短信验证码错误，用户没有操作次数限制
    String CODEERROR_SMS_ERROR = "0218";
    //强行更换设备
    String CODEERROR_FPCHANGED = "1630";
    String CODEERROR_IFAAERROR = "1629";
    /**
     * Result code that marks a successful network reply.
     */
    String NETWORK_RESPONSECODE_SUCCESS = "0000";
    String ORDERTYPE_RECHARGE = "01";
    String DEBIT = "debit";  //上游传参控制用户储蓄卡支付
    String CREDIT = "credit";//上游传参控制用户信用卡支付

    /**
     * Request identifiers are 1000 to 1003 for the card, payment-method and SMS calls, and 1011 to
     * 1015 for the face-payment steps. All values are distinct, so any dispatch on them maps one
     * code to one step.
     */
    int NETHELP_CHANNEL_CODE = 1000;//查询用户是否绑定信用卡
    int NETHELP_PAYMENT_CODE = 1001;//查询可用的支付方式
    int NETHELP_SENDSMS_CODE = 1002;//获取短信验证码
    int NETHELP_VALIDASMSPAY_CODE = 1003;//获取短信验证码后的支付
    int NETHELP_SCAPCHECK = 1011;//刷脸支付流程检查
    int NETHELP_SCAPCREATE = 1012;//创建实名认证请求
    int NETHELP_SCAPACTIVITE = 1013;//激活刷脸支付渠道
    int NETHELP_SCAPPAY = 1014;//刷脸支付
    int NETHELP_SCAPGETSMS = 1015;//获取刷脸支付短信验证码

    //环境标识：开发、预发布、测试、生产
    String DEV = "dev";
    String PRE = "pre";
    String PREXG = "prexg";
    String SIT = "sit";
    String PRD = "prd";

    String ORDER_TWO_PAIRS = "order_two_pairs";

    //协议错误码-密码次数过多,禁止支付
    String PAYPWD_LOCKED = "PAY003";
    //协议错误码-手机支付密码错误,需要更新密码
    String ERROR_MOBILEPWD = "PAY004";
    //协议错误码-手机支付密码次数超限
    String MOBILEPWD_LOCKED = "PAY005";
    //协议错误码-支付密码错误,不需要更新
    String ERROR_PAYPWD = "PAY006";
    String INVALIDATE_SMS = "PAY009";
    String INVALIDATE_JH = "70015";
    //协议错误码-短信校验码错误/已经过期失效
    String ERROR_SMS = "0218";
    //打开卡列表中，单笔限额提示用语
    String SUNING = "示例";
    String ONLY_SUPPORT_DEBIT_CARD = "00";//仅展示借记卡方式
}
