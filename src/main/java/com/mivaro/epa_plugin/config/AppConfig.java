package com.mivaro.epa_plugin.config;

import com.dorrorix.Base64;
import com.mivaro.mobile.epa.kits.common.Environment_Config;

/**
 * Server addresses of the wallet plug-in for the current environment. All of them hang off one host
 * per environment (the app's placeholder ".example" hosts); the pay.server setting (system property,
 * Environment_Config.PAY_SERVER_PROPERTY, e.g. "http://127.0.0.1:8095") replaces the host for every
 * environment, to point the plug-in at a server on this machine. setEnvironment re-derives every address.
 */
public class AppConfig {

    public enum Environment2 {
        PRD, PRE, SIT
    }

    private static final AppConfig INSTANCE = new AppConfig();

    public Environment2 environment;
    public String host;
    public String baseUrl;
    public String epaBaseUrl;
    public String accountUrl;
    public String accountServerUrl;
    public String accountServiceUrl;
    public String withdrawUrl;
    public String paymentServiceUrl;
    public String tradeUrl;
    public String serviceUrl;
    public String securityServerUrl;
    public String safeUrl;
    public String quickPayBaseUrl;
    public String purseBaseUrl;
    public String noticeBaseUrl;
    public String fundBaseUrl;
    public String copperServerUrl;
    public String billBaseUrl;
    /**
     * The server's RSA public key (Base64 X.509); a setting (system property epa.plugin.publickey),
     * none by default.
     */
    public String publicKey;

    private AppConfig() {
        setEnvironment(Environment2.PRD);
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void setEnvironment(Environment2 env) {
        environment = env;
        if (env == Environment2.PRE) {
            host = "https://epa-pre.example";
        } else if (env == Environment2.SIT) {
            host = "https://epa-sit.example";
        } else {
            host = "https://epa.example";
        }
        String root = Environment_Config.atPayServer(host + "/");
        host = root.substring(0, root.length() - 1);
        baseUrl = host + "/epp-epw/";
        epaBaseUrl = host + "/epa/";
        accountUrl = host + "/eppacc/";
        accountServerUrl = host + "/epp-accountserver/";
        accountServiceUrl = host + "/eppaccountservice/";
        withdrawUrl = host + "/epp-withdraw/";
        paymentServiceUrl = host + "/epp-ppp/";
        tradeUrl = host + "/epp-trade/";
        serviceUrl = host + "/epp-service/";
        securityServerUrl = host + "/epp-security/";
        safeUrl = host + "/epp-safe/";
        quickPayBaseUrl = host + "/epp-quickpay/";
        purseBaseUrl = host + "/epp-purse/";
        noticeBaseUrl = host + "/epp-notice/";
        fundBaseUrl = host + "/epp-fund/";
        copperServerUrl = host + "/epp-copper/";
        billBaseUrl = host + "/epp-bill/";
        publicKey = System.getProperty("epa.plugin.publickey");
    }

    private String page(String path) {
        return host + "/epa-h5/" + path;
    }

    public String getBackUrl() {
        return page("back.htm");
    }

    public String getGuestUrl() {
        return page("guest/index.htm");
    }

    public String getAuthUrl() {
        return page("auth/index.htm");
    }

    public String getAuthBackUrl() {
        return page("auth/back.htm");
    }

    public String getAuthPageUrl() {
        return page("auth/page.htm");
    }

    public String getReturnUrl() {
        return page("return.htm");
    }

    public String getHelpUrl() {
        return page("help/index.htm");
    }

    public String getBankCardUrl() {
        return page("bankcard/index.htm");
    }

    public String getWithdrawTipsUrl() {
        return page("withdraw/tips.htm");
    }

    public String getWithdrawHelpUrl() {
        return page("withdraw/help.htm");
    }

    public String getVerifyBackUrl() {
        return page("verify/back.htm");
    }

    public String getVerifyUrlPrefix() {
        return page("verify/");
    }

    public String getSingleClickPayHelpUrl() {
        return page("singleclickpay/help.htm");
    }

    public String getResetPwdUrl() {
        return page("paypwd/reset.htm");
    }

    public String getRealNameUrl() {
        return page("realname/index.htm");
    }

    public String getAdvancedRealNameUrl() {
        return page("realname/advanced.htm");
    }

    public String getPayCodeUrl() {
        return page("paycode/index.htm");
    }

    public String getOrderDetailUrl() {
        return page("order/detail.htm");
    }

    public String getLimitTipUrl() {
        return page("limit/tips.htm");
    }

    public String getLicaiUrl() {
        return page("finance/licai.htm");
    }

    public String getFinanceHomeUrl() {
        return page("finance/index.htm");
    }

    public String getInfoUrl() {
        return page("info/index.htm");
    }

    public String getH5Url() {
        return page("");
    }

    public String getFallbackUrl() {
        return page("fallback.htm");
    }

    public String getFacePayUrl() {
        return page("facepay/index.htm");
    }

    public String getFacePayQuestionUrl() {
        return page("facepay/question.htm");
    }

    public String getFacePayProtocolUrl() {
        return page("facepay/protocol.htm");
    }

    public String getEpaLoadUrl() {
        return page("load.htm");
    }

    public String getEfwUrl() {
        return page("efw/index.htm");
    }

    public String getCookieUrl() {
        return host + "/";
    }

    public String getCallbackUrl() {
        return page("callback.htm");
    }

    public String getBalanceUrl() {
        return page("balance/index.htm");
    }
}
