/*
 * Holds only constants and no methods: payment type codes, request field keys, server result
 * codes, environment names, integer request codes, UI flag values and a few display strings.
 * Interface fields are implicitly public static final, and every one here is a compile-time
 * constant. The compiler therefore copies each value into every class that reads it, so after a
 * value changes, each such class must be recompiled or it keeps the old value. Several names share
 * a value; those are noted beside them.
 */
package com.mivaro.mobile.paysdk.pay.common;

public interface Strs {
    //    支付方式
    String CREDITPAY_TYPECODE = "EPP_CREDITPAYMENT";
    String CREDITPAYS = "EPP_CREDITPAYS";
    //新增银行卡
    String TYPECODEADDNEWCARD = "2007";
    //    JSON
    String RESPONSE = "response";

    //接口传递不同值的静态常量
    String SERVICE = "service";
    /**
     * The key values differ in case: ACCOUNT_TYPE is "AccountType" with a capital A, while the
     * other keys here start lower case. String key lookups are case-sensitive, so keep each value
     * exactly as written.
     */
    String CUST_NO = "custNo";
    String PARTNER = "partner";
    String APP_ID = "appId";
    String AUTH_INFO = "authInfo";
    String ORDERINFOKEY = "orderInfo";
    String RECOMMENDINFOKEY = "recommendInfo";
    String SYSINFOKEY = "sysInfo";
    String TOKENKEY = "token";
    String ACCOUNT_NO = "accountNo";
    String ACCOUNT_TYPE = "AccountType";

    //    商户BeginPayOrderUI界面点击返回进后台时用的。(未完成的订单集合.它的key是订单号，Value是商户传给sdk的支付参数的服务器返回值)
    String ORDER_TWO_PAIRS = "order_two_pairs";
    String ChargeLoan = "BOF_CREDITPAYMENT";
    String EPP_LOANPAYMENT = "EPP_LOANPAYMENT";

    String SCPAY = "EPP_OCPAY";
    String PAY_ORDERID_SALE = "PAY_ORDERID_SALE";
    String EPP_REWARD = "EPP_REWARD";

    String EPP_BALANCE = "EPP_BALANCE";

    String EPP_TONGBAN = "EPP_TONGBAN";

    /**
     * These three flags are short Strings rather than ints, so compare them with equals; a String
     * built at run time is generally a different object from these literals, and == would then be
     * false even when the text matches.
     */
    String PAY_FAIL_SHOW_ADD = "2";
    String PAY_FAIL_SHOW_CONTINUE = "1";
    String PAY_FAIL_NOT_SHOW = "0";

    String PAYS = "EPP_PAYS";

    /**
     * Kept as a String so the leading zeros survive; parsed as an int it would become 0 and no
     * longer match the text "0000".
     */
    String NETWORK_RESPONSECODE_SUCCESS = "0000";

    //    支付密码锁定
    String PAYPWD_LOCKED = "PAY003";
    String MOBILEPWD_LOCKED = "PAY005";
    //    支付密码错误
    String ERROR_PAYPWD = "PAY006";
    String ERROR_MOBILEPWD = "PAY004";
    //最后一次输入验证码错误
    String INVALIDATE_SMS = "PAY009";
    //    验证码错误
    String ERROR_SMS = "0218";
    //验证码错误
    String INVALIDATE_JH = "70015";
    //    只能使用借记卡的错误码
    String ONLY_SUPPORT_DEBIT_CARD = "00";
    //卡余额不足错误码
    String CARD_OVER_MONEY = "0109";

    // 银行卡不支持分期错误码
    String CARD_NOT_SUPPORT_INSTALLMENT = "1766";

    String CODEERROR_FPCHANGED = "1630";//用户信息发生变化

    String CODEERROR_IFAAERROR = "1629";//ifaa校验失败

    String CODEERROR_PAYPWD = "0214";//支付密码错误

    String CODELOCKED_PAYPWD = "0215";//支付密码锁定

    String CODEERROR_PHONEPWD = "0216";//手机密码错误

    String CODELOCKED_PHONEPWD = "0217";//手机支付密码锁定

    /**
     * Same value "0218" as ERROR_SMS above. The compiler rejects duplicate labels, so both cannot
     * be case labels in one switch on a String, and a test against either one also matches the
     * other.
     */
    String CODEERROR_SMS_ERROR = "0218";//验证码错误

    String CODEERROR_SMS_PAMS_VALIDATE = "1798";//重要参数，验证码验证失败

    String CODEERROR_SMS_VALIDATE = "0219";//验证码校验错误

    String CODEERROR_CARD_INFO = "8013";//银行卡信息不正确


    String CODEERROR_OVER = "0220";//余额不足
    String CODEERROR_OUT = "0206";//会话过期

    //订单已支付，避免重复提交
    String CODEERROR_PAYALREADYPAY = "0234";

    String CODEERROR_PAYPROCESSING = "0235";//订单支付中

    String CODEERROR_PAYCLOSED = "0236";//订单已关闭

    String CODELOCKED_FASTPAY_TIMEOUT = "0996";
    // 显示继续支付按钮
    String CODEERROR_CONTINUE_PAY = "1526";

    // 卡bin校验失败
    String CARD_BIN_CHECK_ERROR = "1809";
    //票务错误码
    String TICKET_INVALID = "A9001";
    String TICKET_INSUFFICIENT_BALANCE = "A9002";
    String TICKET_SYS_EXCEPTION = "A9009";

    /**
     * Same value "0206" as CODEERROR_OUT, so a received "0206" does not show which of the two
     * names applies.
     */
    String ALREADY_PAID = "0206";

    //TAG
    String TAG_URL = "sdk2.0_url";
    String TAG_RESULT = "sdk2.0_result";

    //开发环境
    String DEV = "dev";
    //系统测试
    String SIT = "sit";
    //系统测试-新网联 + 银联支付
    String PRE = "pre";
    //系统测试-新网联
    String PREXG = "prexg";
    //生产预发布
    String PRD = "prd";

    String SINGLE_CLICK_UPDATE_TYPE = "UPDATE_SCP";

    int SDKCHECKEDMODULE = 0;

    String UTF_8 = "UTF-8";

    /**
     * The integer request codes run from 1000 to 1049 with 1009 unused; a new code needs a value
     * not already taken here, or two requests would share one code.
     */
    int NETHELP_CHANNEL_CODE = 1000;
    int NETHELP_PAYMENT_CODE = 1001;
    int NETHELP_SENDSMS_CODE = 1002;
    int NETHELP_VALIDASMSPAY_CODE = 1003;
    int NETHELP_INTALLMENTS_DETAIL = 1004;
    int NETHELP_INTALLMENTS_REQUEST = 1005;
    int NETHELP_VALIDATEMEMBER_ID = 1006;

    int NETHELP_LOGINCASHIER = 1007;
    int NETHELP_BINDEPAACCOUNT = 1008;
    int NETHELP_BINDSENDSMS = 1010;
    int NETHELP_SCAPCHECK = 1011;
    int NETHELP_SCAPCREATE = 1012;
    int NETHELP_SCAPACTIVITE = 1013;
    int NETHELP_SCAPPAY = 1014;
    int NETHELP_SCAPGETSMS = 1015;
    int NETHELP_WILL_PAYMENT_CODE = 1016;
    int NETHELP_WILL_VALIDASMSPAY_CODE = 1017;
    int NETHELP_WILL_SENDSMS_CODE = 1018;

    int NETHELP_PWD_LOGIN_CODE = 1019;
    int NETHELP_LOGIN_SENDSMS_CODE = 1020;
    int NETHELP_PHONECODE_LOGIN_CODE = 1021;

    int NETHELP_LOGIN_NEW_BIND_CODE = 1022;
    int NETHELP_LOAN_PAYMENT_CODE = 1023;
    int NETHELP_LOAN_VALIDASMSPAY_CODE = 1024;
    int NETHELP_LOAN_SENDSMS_CODE = 1025;
    int NETHELP_FAST_PAY_CODE = 1026;
    int NETHELP_FAST_PAY_STATUS_CODE = 1027;
    int NETHELP_LOGIN_RISKCONTROL_CODE = 1028;
    int NETHELP_FAST_PAY_SMS_CODE = 1029;
    int NETHELP_FAST_PAY_SENDSMS_CODE = 1030;
    int NETHELP_PENGHUA_PAY_CODE = 1031;
    int NETHELP_PENGHUA_PAY_SENDSMS_CODE = 1032;
    int NETHELP_LOAN_SCAPPAY = 1033;
    int NETHELP_LOAN_INTALLMENTS_DETAIL = 1034;
    int NETHELP_LOAN_PROTOCOL = 1035;

    int NETHELP_FAST_PAY_OPEN_CODE = 1036;

    int NETHELP_SEC_SIGN_PAY_CODE = 1037;
    int NETHELP_NEW_FAST_PAY_UPDATE_CODE = 1038;
    int NETHELP_NEW_FAST_PAY_SEND_SMS_CODE = 1039;
    int NETHELP_NEW_FAST_PAY_AUTH_CODE = 1040;
    int NETHELP_NEW_FAST_PAY_SMSPAY_CODE = 1041;
    int NETHELP_NEW_FAST_PAY_NOUPDATE_CODE = 1042;
    int NETHELP_NEW_FAST_PAY_NOOPEN_CODE = 1043;
    int NETHELP_ASSIST_SINGLECLICK_OPEN_CODE = 1044;
    int NETHELP_NEW_ADDCARD_CODE = 1045;


    int NETHELP_NEW_ADDCARD_VALIDATE_CODE = 1046;
    /**
     * These two are Strings even though they sit among int codes, so they cannot be compared with
     * the int constants.
     */
    String ADDCARD_PAYMENT_CODE_801 = "801";
    String ADDCARD_PAYMENT_CODE_802 = "802";
    int NETHELP_USER_UNFREEZE = 1047;

    int NETHELP_GET_SLIDER_TICKET_CODE = 1048;
    int NETHELP_CHECK_SLIDER_TICKET_CODE = 1049;


    //RECEIVER
    int TITLELEFTCODE = 0x001;
    int TITLERIGHTCODE = 0x3E9;

    String RESPONSEBEAN = "ChooseResponseBean";

    String SECRESPONSEBEAN = "SecChooseResponseBean";


    // 不支持快捷支付的。
    int RXF_NOT_OPEN = 2;
    // 快捷支付打开
    int RXF_OPENED = 1;
    // 打开了 快捷
    int RXF_OPENED_PAY = 3;


    // 有 .
    String RXF_OPENED_HAVE = "01";
    // 没有
    String RXF_OPENED_NOT = "02";
    // 不支持
    String RXF_NOT_OPEN_HAVE = "03";

    // 不支持
    String RXF_NOT_OPEN_NOT = "04";

    int SDKDEFAULTMODULE = 1001;

    /**
     * These values contain non-ASCII characters, so the source must be compiled as UTF-8 or the
     * strings are garbled.
     */
    String SUNING = "星河";
    String EPP = "星付";
    String EPA = "星付钱夹";
    String SNEG = "星河商城";
    String SNSL = "星河出行";
    String SNHL = "星河通信";
    String SNTK = "星河分享";
    String SNTV = "星河影视";
    String COMMONPAYTYPE = "1";

    String HTTP_WAP = "wap";

    int ADD_CARD_LIST_OPEN = 0;
    int ADD_CARD_LIST_CLOSE = 1;
    int ADD_CARD_LIST_ALONE = 2;

    /**
     * Digit strings, not numbers: TEN is the two-character text "10". By value these equal other
     * flags, such as CHECKED, COMMONPAYTYPE and CREDIT_CARD.
     */
    String ZERO = "0";
    String ONE = "1";
    String TWO = "2";
    String THREE = "3";
    String FOUR = "4";
    String FIVE = "5";
    String SIX = "6";
    String SEVEN = "7";
    String EIGHT = "8";
    String NINE = "9";
    String TEN = "10";


    String CHECKED = "1";
    String UNCHECKED = "0";

    String SINGLE_CLICK_PAY_SUCCESS = "1";
    String SINGLE_CLICK_PAY_FAIL = "3";

    String T = "T";
    String F = "F";
    /**
     * CERT_DONE uses "0" for its done state, while CHECKED above uses "1" for its set state, so
     * the two pairs follow different conventions.
     */
    String CERT_DONE = "0";
    String CERT_NOT = "1";

    String CHINA_MOBILE = "移动";
    String CHINA_TELECOM = "电信";
    String CHINA_UNICOM = "联通";

    String SINGLE_CLICK_PAY_OPEN = "2";

    String CREDIT = "credit";
    String DEBIT = "debit";


    //免密额度字段
    String SINGLE_CLICK_PAY_AUTH = "4";

    String CREDIT_CARD = "2";


    /**
     * Scene codes are in the 100s and origin codes in the 200s, so no scene value equals an origin
     * value.
     */
    int SA_SCENE_PAY = 100;
    int SA_SCENE_RECHARGE = 101;
    int SA_SCENE_TRANSFER = 102;
    int SA_FROM_EPA = 200;
    int SA_FROM_EBUY = 201;

    // 窗口类型键
    String SA_KEY_SCENE = "sa_key_scene";
    // 窗口来源键
    String SA_KEY_FROM = "sa_key_from";

    /**
     * Lower-case text, the same as String.valueOf gives for a boolean.
     */
    String FALSE = "false";
    String TRUE = "true";

    String SINGLE_CLICK_PAY_TIMEOUT = "6";

    /**
     * Same text "01" as RXF_OPENED_HAVE.
     */
    String ORDERTYPE_RECHARGE = "01";//充值订单

}
