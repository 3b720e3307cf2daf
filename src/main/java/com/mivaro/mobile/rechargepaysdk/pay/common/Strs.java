/*
 * Holds shared string and integer constants as fields of an interface, which Java makes public
 * static final, so other classes read them as Strs.X without an instance. Several names share one
 * value: ALREADY_PAID and CODEERROR_OUT are both "0206", CODEERROR_SMS_ERROR and ERROR_SMS are
 * both "0218", and CREDIT_CARD equals TWO. Comparing a code against either name of a pair
 * therefore matches the same input.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common;

public interface Strs {
    String SNTK = "星河达人";
    String SNTV = "星河电视";
    String SNHL = "星河网络";
    String EPA = "汇通卡包";
    String SUNING = "星河";
    String EPP = "汇通";
    String SNEG = "星河商城";
    String SNSL = "星河出行";

    String APP_ID = "appId";
    String PAYPWD_LOCKED = "PAY003";
    String CODELOCKED_PAYPWD = "0215";
    String CODELOCKED_PHONEPWD = "0217";
    String EIGHT = "8";
    String NINE = "9";
    String SIX = "6";
    String SEVEN = "7";

    String ZERO = "0";
    String ONE = "1";
    String TWO = "2";
    String THREE = "3";
    String FOUR = "4";
    String FIVE = "5";
    String TEN = "10";
    String AUTH_INFO = "authInfo";
    String ACCOUNT_TYPE = "AccountType";

    String TRUE = "true";
    String FALSE = "false";

    String CREDIT = "credit";
    String DEBIT = "debit";
    String CREDIT_CARD = "2";
    String PRD = "prd";
    String DEV = "dev";
    String SIT = "sit";
    String PRE = "pre";
    String PREXG = "prexg";
    int SDKDEFAULTMODULE = 1001;

    String ORDERTYPE_RECHARGE = "01";
    String ONLY_SUPPORT_DEBIT_CARD = "00";
    int TITLERIGHTCODE = 0x001;
    /**
     * Written in hex, these five request codes are 1000 to 1004.
     * SdkChannelNetHelper.sendNetRequest switches on the last four, and any other value falls to
     * its empty default.
     */
    int NETHELP_CHANNEL_CODE = 0x3e8;
    int NETHELP_PAYMENT_CODE = 0x3e9;
    int NETHELP_SENDSMS_CODE = 0x3ea;
    int NETHELP_VALIDASMSPAY_CODE = 0x3eb;
    int NETHELP_SCROLLVERIFY_CODE = 0x3ec;
    String ORDERINFOKEY = "orderInfo";
    String ALREADY_PAID = "0206";
    String CODEERROR_OUT = "0206";
    String CODEERROR_OVER = "0220";
    String CODEERROR_PAYALREADYPAY = "0234";
    String CODEERROR_PAYPROCESSING = "0235";
    String CODEERROR_PAYCLOSED = "0236";
    String CODEERROR_PAYPWD = "0214";
    String CODEERROR_PHONEPWD = "0216";
    String CODEERROR_FPCHANGED = "1630";
    String CODEERROR_IFAAERROR = "1629";
    String CODEERROR_DENSE_ENTRY = "0907";
    String CODEERROR_SIMPLE_ENTRY = "0908";
    String CODEERROR_PAY_VALIDATE = "6216";
    String CODEERROR_SMS_VALIDATE = "0219";
    String CODEERROR_SMS_ERROR = "0218";
    String CODEERROR_SMS_FAULT = "8001";
    String ERROR_MOBILEPWD = "PAY004";
    String ERROR_SMS = "0218";
    String ERROR_PAYPWD = "PAY006";
    String MOBILEPWD_LOCKED = "PAY005";
    String INVALIDATE_JH = "70015";
    String TYPECODEADDNEWCARD = "2007";
    String INVALIDATE_SMS = "PAY009";
    /**
     * Response codes are held as strings, so compare them with equals rather than ==.
     */
    String NETWORK_RESPONSECODE_SUCCESS = "0000";
    String ORDER_TWO_PAIRS = "order_two_pairs";
}
