/*
 * Holds the login module's request constants, document and help addresses, and endpoint URLs built
 * from gateway bases supplied by Environment_Config. The static final URL fields are evaluated
 * once, in declaration order, when the class is first initialised. The static block then runs and
 * picks help addresses by network type. A lazily created singleton exists alongside, but all of
 * this data is reachable statically without it.
 */
package com.mivaro.mobile.epa.authenticate.login.commmon;

import com.mivaro.mobile.epa.kits.common.Environment_Config;

/**
 * 具体模块自己的一些配置放在这里
 */
public class AuthenticateLoginConfig {
    public static final String PARAM_SIGN = "uByh5r+0zS7zQ22Ct2YTxYh6HYPASUKrmBW0J0v6Ad9QbIKS2k2s+8S6dsT4FesSjFqYgPS0DL2C5wltrIJmR1oL4Ho7A11VWWw6nxo+GIeGlfQXIjrQDtoKtCVdSebSYgmgsGHBOqCgcmfge3XeoEYsyLuYnYikFd5AFnVquXM=";
    public static final String PARAM_VERSION = "1.0";
    public static final String PARAM_SIGN_TYPE = "RSA2";
    public static final String PARAM_SIGN_KEY_INDEX = "0001";
    public static final String ENCODING = "UTF-8";
    /**
     * 1000 * 60 is 60000; stepped down by SMS_COUNT_INTERVEL of 1000 that is 60 ticks, and
     * SMS_COUNT_TXT formats a count such as 60 as "60 s".
     */
    public static final int SMS_COUNT_DOWN = 1000 * 60;
    public static final int SMS_COUNT_INTERVEL = 1000;
    public static final String SMS_COUNT_TXT = "%d s";
    public static final String RESPONSE_NULL = "-1";
    public static final String RESPONSE_ERROR = "-2";
    //用户协议
    public static final String urlRegister_1 = "https://docs.payment.example/eppClientApp/accountDoc/EppAccountProtocol.html";
    //会员服务协议
    public static final String urlRegister_2 = "https://docs.payment.example/eppClientApp/accountDoc/Member.html";
    //金融服务协议
    public static final String urlRegister_3 = "https://docs.payment.example/eppClientApp/accountDoc/Finance.html";
    //帮助中心
    public static String urlRegister = "";
    public static String urlHelper = "";
    //查询账号信息 不需要sign
    public static final String urlQueryAccount = baseBasicUrl() + "queryIdInfo/queryAccountIdInfoByAlias";
    //注册绑定
    public static final String urlRegisterBind = baseBasicUrl() + "openMerchants/registerAndBindAps";
    //绑定查询接口
    public static final String urlCheckBindLogin = baseBasicUrl() + "openMerchants/queryAccountInfo";
    //未绑定核对接口
    public static final String urlVerifyBindLogin = baseBasicUrl() + "openMerchants/validateAndBindAps";
    //无绑定-发短信接口
    public static final String urlSendSMSCode = baseBasicUrl() + "userMessageService/sendSmsCode";
    //有绑定-发短信接口
    public static final String urlSendSMSCodeByPassport = baseBasicUrl() + "openMerchants/sendSmsCode";
    //有绑定-认证核对接口
    public static final String urlVerifyBindByPassport = baseBasicUrl() + "openMerchants/loginBySmsCode";


    static {
        // Runs after the field initialisers above. Only PRD and PREXG assign urlHelper here; any
        // other network type keeps the declared initial value, and the PREXG branch leaves
        // urlRegister untouched.
        if (Environment_Config.NetType.PRD == Environment_Config.mNetType) {
            urlRegister = "";
            urlHelper = "https://help.payment.example/fipces/help/route.htm?chnCd=yzm&sndCatCd=yzm_qbwt";

        } else if (Environment_Config.NetType.PREXG == Environment_Config.mNetType) {

            urlHelper = "https://help-prexg.payment.example/fipces/help/route.htm?chnCd=yzm&sndCatCd=yzm_qbwt";
        }
    }

    /**
     * Holder idiom: the JVM initialises InstanceHolder only on the first getInstance call, so the
     * instance is created lazily and exactly once without explicit locking.
     */
    private static class InstanceHolder {
        private static AuthenticateLoginConfig INSTANCE = new AuthenticateLoginConfig();

        private static AuthenticateLoginConfig get() {
            return INSTANCE;
        }
    }

    public static AuthenticateLoginConfig getInstance() {
        return InstanceHolder.get();
    }

    private AuthenticateLoginConfig() {
        init();
    }

    private void init() {
    }

    //一账通基础接口网关
    public static String baseBasicUrl() {
        return Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.basic);
    }

    //交易类接口网关
    public static String baseTradeUrl() {
        return Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade);
    }
}
