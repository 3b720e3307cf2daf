/*
 * Holds, in one shared object, the server addresses, cookie domain and encryption keys the SDK
 * uses for one environment. The constructor calls setUrl with KernelConfig's current environment
 * name. setUrl picks a branch that assigns every environment-dependent field, passes the request
 * bases through Environment_Config.atPayServer, and then derives smsUrl from the result.
 * KernelConfig.setEnvironment calls setUrl again when the environment changes, so readers of these
 * public fields see whatever the last call wrote. The advanced-auth address constants feed both
 * advanceAuthUrl and the authComplete prefixes.
 */
package com.mivaro.mobile.paysdk.kernel.config;

import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.RSAKey;

/**
 * 服务器交互的url集合
 * 这里设定网络响应状态的代码
 */

public class ConfigNetwork {

    /**
     * Created when the class is first loaded, so its initial URLs reflect whatever environment
     * KernelConfig holds at that moment, which is prd unless it was set earlier.
     */
    public static ConfigNetwork instance = new ConfigNetwork();

    /**
     * These are compile-time constants, so the instance fields below can copy and concatenate them
     * in their initializers regardless of declaration order.
     */
    public final String advanceAuthSitUrl = "https://mpaysit.shop-pay-test.example/epwm/realAuth/requestAdvancedRealAuth.htm";
    public final String advanceAuthPreUrl = "https://mpaypre.shop-pay-test.example/epwm/realAuth/requestAdvancedRealAuth.htm";
    public final String advanceAuthPreXgUrl = "https://mpayprexg.shop-pay-test.example/epwm/realAuth/requestAdvancedRealAuth.htm";
    public final String advanceAuthPrdUrl = "https://mpay.shop-pay.example/epwm/realAuth/requestAdvancedRealAuth.htm";

    /**
     * Returns the object built at class load. setUrl changes that object in place rather than
     * replacing it, so a reference a caller keeps still sees later environment switches.
     */
    public static ConfigNetwork getInstance() {
        return instance;
    }

    // 网络超时设置
    public static final int CONNECT_TIME_OUT = 10000; // 客户端连接超时时间：10秒(10000毫秒)
    public static final int SO_TIME_OUT = 10000; // 网络响应读取时间：10秒(10000毫秒)

    // 网络的编码类型
    public static final String ENCODE = "UTF-8";

    // 用于Cookie的基础域名
    public static final String PRDDOMAIN = ".shop-pay.example";
    /**
     * The leading dot lets the cookie domain match subdomains; the prd and fallback branches use
     * PRDDOMAIN, and the pre, prexg and sit branches use PREDOMAIN.
     */
    public static final String PREDOMAIN = ".shop-pay-test.example";

    /**
     * Empty only until setUrl runs; the constructor runs setUrl and every branch assigns one of
     * the two domains above.
     */
    public String COOKIEDOMAIN = "";

    /**
     * 服务器交互地址
     */
    public String sdkServiceUrl;

    /**
     * WEB展示地址
     */
    public String smsUrl;


    /**
     * 通用风控认证sdk地址
     */
    public String gfServiceUrl;

    public String gfNewServiceUrl;

    /**
     * 公钥
     */
    public String publicKey;

    /**
     * publicKey, publicPwdKey and publicGfKey come from RSAKey's production getters in the prd and
     * fallback branches, and from its test getters in pre, prexg and sit.
     */
    public String publicPwdKey;

    public String publicGfKey;
    /**
     * 国密公钥
     */
    public String publicSM2Key;

    /**
     * 国密key加密iv
     */
    public String sM4Iv;
    /**
     * 高级实名认证地址
     */
    public String advanceAuthUrl = "";
    /**
     * Per-environment copies of the advanced-auth addresses; setUrl copies exactly one of them
     * into advanceAuthUrl.
     */
    public String advanceAuthSit = advanceAuthSitUrl;
    public String advanceAuthPre = advanceAuthPreUrl;
    public String advanceAuthPreXg = advanceAuthPreXgUrl;
    public String advanceAuthPrd = advanceAuthPrdUrl;

    public String authCompleteUrl = "";
    /**
     * Each prefix ends in "?backUrl=" so setUrl can append authCompletTarget directly, giving the
     * auth page with the success page as its query value, appended as is.
     */
    public String authCompleteSit = advanceAuthSitUrl + "?backUrl=";
    public String authCompletePre = advanceAuthPreUrl + "?backUrl=";
    public String authCompletePreXg = advanceAuthPreXgUrl + "?backUrl=";
    public String authCompletePrd = advanceAuthPrdUrl + "?backUrl=";
    public String authCompletTarget = "https://www.shop-pay.example/paysdk/authstatus/success.htm";

    public String eppUrl = "";

    /**
     * Ends in a slash in every branch; smsUrl is built by appending a relative page path to it
     * after the server rewrite.
     */
    public String respayUrl;

    /**
     * Empty strings here, but every setUrl branch overwrites them with mpay page addresses for the
     * chosen environment.
     */
    public String fundUnfreezeUrl = "";
    public String findPwdUrl = "";
    public String changePhoneUrl = "";
    public String amlUrl = "";

    public String getCouponCompletTarget = "https://www.shop-pay.example/paysdk/realname/success.html";

    public String h5CompletTarget = "https://www.shop-pay.example/paysdk/h5/success.html";
    public String trustLoginToEppUrl = "";

    public String ifaaTargetUrl = "";

    public static final String NETWORK_RESPONSECODE_SUCCESS = "0000";

    /**
     * Field initializers run before this body, so advanceAuthPrd and the authComplete prefixes
     * already hold their values when setUrl reads them.
     */
    public ConfigNetwork() {
        setUrl(KernelConfig.getEnviroment());
    }

    /**
     * Matching is exact and case-sensitive on "prd", "pre", "prexg" and "sit". Anything else,
     * including null or "PRD", falls to the last branch, which assigns production values. Every
     * branch assigns the same set of fields, so a repeated call fully replaces the previous
     * environment's values instead of mixing them. Example: setUrl("sit") gives cookie domain
     * PREDOMAIN, the test RSA keys and the sit advanced-auth address.
     */
    public void setUrl(final String environment) {
        LogUtils.d("kernel-----setUrl---", environment);
        if ("prd".equals(environment)) {
            if (PayKernelApplication.isEpa() && KernelConfig.isTwoWaySign()) {
                sdkServiceUrl = "https://sdks.shop-pay.example/sdkservice/";
            } else {
                sdkServiceUrl = "https://sdks.shop-pay.example/sdkservice/";
            }
            gfServiceUrl = "https://gfpay.shop-pay.example/ftpgs/ocps/";
            gfNewServiceUrl = "https://mfg.shop-pay.example/ftpgs/mgmt/";
            eppUrl = "https://paypassport.shop-pay.example/ids/login";
            respayUrl = "https://respay.shop-pay.example/";
            advanceAuthUrl = advanceAuthPrd;
            COOKIEDOMAIN = PRDDOMAIN;

            //免密登陆
            trustLoginToEppUrl = "https://passport.shop-pay.example/ids/trustLogin";

            ifaaTargetUrl = "https://mpay.shop-pay.example/epwm/realAuth/requestAdvancedRealAuth.htm";

            // authCompleteUrl is the prd auth address, then "?backUrl=", then the success page,
            // all joined as one string.
            authCompleteUrl = authCompletePrd + authCompletTarget;

            fundUnfreezeUrl = "https://mpay.shop-pay.example/epwm/fundUnFreeze/fundUnFreezeInit.htm";
            findPwdUrl = "https://mpay.shop-pay.example/epwm/retrievePayPwd/init.htm";
            changePhoneUrl = "https://mpay.shop-pay.example/epwm/eppModBindMobile/modBindMobileInit.htm";
            amlUrl = "https://mpay.shop-pay.example/epwm/identityPhoto/toUploadIndex.htm";

            publicKey = RSAKey.getPrdPublicKey();
            publicPwdKey = RSAKey.getPrdPwdPublicKey();
            publicGfKey = RSAKey.getPrdGfPublicKey();
            publicSM2Key = "12FC3CD2E17723C2501B8AC38FF44CB36626E511F6C75FA26309D3573AA8AD29C754F8ADF7ED1DA76B578A5EBEE937A4FC255823DBD2CC2EA171ADA6B5A104C5";
            sM4Iv = "58515961694379344453547355663148";
        } else if ("pre".equals(environment)) {
            // With both the app flag and two-way signing on, SDK requests go to a separate signing
            // host; otherwise they go to the standard pre host.
            if (PayKernelApplication.isEpa() && KernelConfig.isTwoWaySign()) {
                sdkServiceUrl = "https://eppssscspre.shop-pay-test.example/sdkservice/";
            } else {
                sdkServiceUrl = "https://sdkspre.shop-pay-test.example/sdkservice/";
            }
            gfServiceUrl = "https://ftpgspre.shop-pay-test.example/ftpgs/ocps/";
            gfNewServiceUrl = "https://ftpgspre.shop-pay-test.example/ftpgs/mgmt/";
            eppUrl = "https://prepaypassport.shop-pay-test.example/ids/login";
            respayUrl = "https://respaypre.shop-pay.example/";
            advanceAuthUrl = advanceAuthPre;
            COOKIEDOMAIN = PREDOMAIN;

            //免密登陆
            trustLoginToEppUrl = "https://passportpre.shop-pay-test.example/ids/trustLogin";

            ifaaTargetUrl = "https://mpaypre.shop-pay-test.example/epwm/realAuth/requestAdvancedRealAuth.htm";

            authCompleteUrl = authCompletePre + authCompletTarget;

            fundUnfreezeUrl = "https://mpaypre.shop-pay-test.example/epwm/fundUnFreeze/fundUnFreezeInit.htm";
            findPwdUrl = "https://mpaypre.shop-pay-test.example/epwm/retrievePayPwd/init.htm";
            changePhoneUrl = "https://mpaypre.shop-pay-test.example/epwm/eppModBindMobile/modBindMobileInit.htm";
            amlUrl = "https://mpaypre.shop-pay-test.example/epwm/identityPhoto/toUploadIndex.htm";

            publicKey = RSAKey.getTestPublicKey();
            publicPwdKey = RSAKey.getTestPwdPublicKey();
            publicGfKey = RSAKey.getTestGfPublicKey();
            publicSM2Key = "8E082EF5ABAFBD4AB0E3CB40D675B889C49870C9AAFD8EC463ECAC256958580A5143F41A3D79244408C25041ABF284C2CF26F347A133DB82BAC057FE5089688A";
            sM4Iv = "775142784a5a71627961464e37663941";
        } else if ("prexg".equals(environment)) {
            if (PayKernelApplication.isEpa() && KernelConfig.isTwoWaySign()) {
                sdkServiceUrl = "https://eppssscsprexg.shop-pay-test.example/sdkservice/";
            } else {
                sdkServiceUrl = "https://sdksprexg.shop-pay-test.example/sdkservice/";
            }
            gfServiceUrl = "https://gfpayapiprexg.shop-pay-test.example/ftpgs/ocps/";
            gfNewServiceUrl = "https://ftpgsprexg.shop-pay-test.example/ftpgs/mgmt/";
            eppUrl = "https://xgprepaypassport.shop-pay-test.example/ids/login";
            respayUrl = "https://resappprexg.shop-pay-test.example/";
            advanceAuthUrl = advanceAuthPreXg;
            COOKIEDOMAIN = PREDOMAIN;

            //免密登陆
            trustLoginToEppUrl = "https://passportprexg.shop-pay-test.example/ids/trustLogin";

            ifaaTargetUrl = "https://mpayprexg.shop-pay-test.example/epwm/realAuth/requestAdvancedRealAuth.htm";

            authCompleteUrl = authCompletePreXg + authCompletTarget;

            fundUnfreezeUrl = "https://mpayprexg.shop-pay-test.example/epwm/fundUnFreeze/fundUnFreezeInit.htm";
            findPwdUrl = "https://mpayprexg.shop-pay-test.example/epwm/retrievePayPwd/init.htm";
            changePhoneUrl = "https://mpayprexg.shop-pay-test.example/epwm/eppModBindMobile/modBindMobileInit.htm";
            amlUrl = "https://mpayprexg.shop-pay-test.example/epwm/identityPhoto/toUploadIndex.htm";

            publicKey = RSAKey.getTestPublicKey();
            publicPwdKey = RSAKey.getTestPwdPublicKey();
            publicGfKey = RSAKey.getTestGfPublicKey();
            // pre and prexg use the same SM2 key and SM4 IV; sit keeps the same IV but has its own
            // SM2 key.
            publicSM2Key = "8E082EF5ABAFBD4AB0E3CB40D675B889C49870C9AAFD8EC463ECAC256958580A5143F41A3D79244408C25041ABF284C2CF26F347A133DB82BAC057FE5089688A";
            sM4Iv = "775142784a5a71627961464e37663941";
        } else if ("sit".equals(environment)) {
            if (PayKernelApplication.isEpa() && KernelConfig.isTwoWaySign()) {
                sdkServiceUrl = "https://eppssscssit.shop-pay-test.example/sdkservice/";
            } else {
                sdkServiceUrl = "https://sdkssit.shop-pay-test.example/sdkservice/";
            }
            gfServiceUrl = "https://ftpgssit.shop-pay-test.example/ftpgs/ocps/";
            gfNewServiceUrl = "https://ftpgssit.shop-pay-test.example/ftpgs/mgmt/";

            eppUrl = "https://sitpaypassport.shop-pay-test.example/ids/login";
            respayUrl = "https://respaysit.shop-pay.example/";
            advanceAuthUrl = advanceAuthSit;
            COOKIEDOMAIN = PREDOMAIN;

            //免密登陆
            trustLoginToEppUrl = "https://passportsit.shop-pay-test.example/ids/trustLogin";

            ifaaTargetUrl = "https://mpaysit.shop-pay-test.example/epwm/realAuth/requestAdvancedRealAuth.htm";

            authCompleteUrl = authCompleteSit + authCompletTarget;

            fundUnfreezeUrl = "https://mpaysit.shop-pay-test.example/epwm/fundUnFreeze/fundUnFreezeInit.htm";
            findPwdUrl = "https://mpaysit.shop-pay-test.example/epwm/retrievePayPwd/init.htm";
            changePhoneUrl = "https://mpaysit.shop-pay-test.example/epwm/eppModBindMobile/modBindMobileInit.htm";
            amlUrl = "https://mpaysit.shop-pay-test.example/epwm/identityPhoto/toUploadIndex.htm";

            publicKey = RSAKey.getTestPublicKey();
            publicPwdKey = RSAKey.getTestPwdPublicKey();
            publicGfKey = RSAKey.getTestGfPublicKey();
            publicSM2Key = "D3957256C3FC5CF9FED3EBD2FB9CDAD86C5CBD2E01962F00960385ECC491CA1928F75E13BAE23224EA4FF4F062B6506D304E4A4AA183A55873300C6CBD373DF3";
            sM4Iv = "775142784a5a71627961464e37663941";
        } else {
            // Fallback for any unmatched name. Its values mirror the prd branch, with the cookie
            // domain assigned near the end, and this log line is the only sign the name did not
            // match.
            LogUtils.d("environment  check it");

            //环境默认是生产
            if (PayKernelApplication.isEpa() && KernelConfig.isTwoWaySign()) {
                sdkServiceUrl = "https://sdks.shop-pay.example/sdkservice/";
            } else {
                sdkServiceUrl = "https://sdks.shop-pay.example/sdkservice/";
            }

            gfServiceUrl = "https://gfpay.shop-pay.example/ftpgs/ocps/";
            gfNewServiceUrl = "https://mfg.shop-pay.example/ftpgs/mgmt/";
            eppUrl = "https://paypassport.shop-pay.example/ids/login";
            respayUrl = "https://respay.shop-pay.example/";
            advanceAuthUrl = advanceAuthPrd;

            //免密登陆
            trustLoginToEppUrl = "https://passport.shop-pay.example/ids/trustLogin";

            ifaaTargetUrl = "https://mpay.shop-pay.example/epwm/realAuth/requestAdvancedRealAuth.htm";

            authCompleteUrl = authCompletePrd + authCompletTarget;

            fundUnfreezeUrl = "https://mpay.shop-pay.example/epwm/fundUnFreeze/fundUnFreezeInit.htm";
            findPwdUrl = "https://mpay.shop-pay.example/epwm/retrievePayPwd/init.htm";
            changePhoneUrl = "https://mpay.shop-pay.example/epwm/eppModBindMobile/modBindMobileInit.htm";
            amlUrl = "https://mpay.shop-pay.example/epwm/identityPhoto/toUploadIndex.htm";

            COOKIEDOMAIN = PRDDOMAIN;

            publicKey = RSAKey.getPrdPublicKey();
            publicPwdKey = RSAKey.getPrdPwdPublicKey();
            publicGfKey = RSAKey.getPrdGfPublicKey();
            publicSM2Key = "12FC3CD2E17723C2501B8AC38FF44CB36626E511F6C75FA26309D3573AA8AD29C754F8ADF7ED1DA76B578A5EBEE937A4FC255823DBD2CC2EA171ADA6B5A104C5";
            sM4Iv = "58515961694379344453547355663148";
        }
        // The pay.server setting (Environment_Config.PAY_SERVER_PROPERTY) puts the request bases on
        // the server it names; unset, they stay as chosen above.
        sdkServiceUrl = Environment_Config.atPayServer(sdkServiceUrl);
        // Only these six bases are rewritten. advanceAuthUrl, ifaaTargetUrl, authCompleteUrl and
        // the mpay page addresses keep the values chosen by the branch.
        gfServiceUrl = Environment_Config.atPayServer(gfServiceUrl);
        gfNewServiceUrl = Environment_Config.atPayServer(gfNewServiceUrl);
        eppUrl = Environment_Config.atPayServer(eppUrl);
        respayUrl = Environment_Config.atPayServer(respayUrl);
        trustLoginToEppUrl = Environment_Config.atPayServer(trustLoginToEppUrl);
        // Computed after the rewrite so it follows any pay.server override. It is recomputed on
        // every call, so it always tracks the current respayUrl.
        smsUrl = respayUrl + "eppClientApp/html/remind/MobileMsg.html";
    }
}
