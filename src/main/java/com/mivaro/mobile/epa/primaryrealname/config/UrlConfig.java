/*
 * Builds environment-specific web URLs. Most methods branch on Environment_Config.mNetType to
 * choose a host; others read base addresses from the Environment_Config singleton or return fixed
 * constants. Static methods are called on the class, while the instance methods need getInstance,
 * which lazily creates one shared object under a lock.
 */
package com.mivaro.mobile.epa.primaryrealname.config;

import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.common.Environment_Config.NetType;

import java.net.URLEncoder;

import static com.mivaro.mobile.epa.kits.common.Environment_Config.mNetType;

/**
 * 提供获取URL的方法
 */
public class UrlConfig {
    public static UrlConfig instance;
    public static Object lock = new Object();

    public static UrlConfig getInstance() {
        // Double-checked creation: the outer test avoids locking once the object exists, and the
        // inner test stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UrlConfig();
                }
            }
        }
        return instance;
    }

    public static String baseUrl = "https://fiapp.example/";

    public static String realNameConfirmUrl = "https://respay.example/eppClientApp/accountDoc/RealNameConfirmcon.html";

    //卡列表地址 -- Mpay地址
    public static String getCardListUrl() {
        // backUrl is baseUrl passed through the one-argument URLEncoder.encode, which uses the
        // platform default charset and turns each ':' and '/' into %3A and %2F.
        return getMpayBaseUrl() + "withoutCardSign/cardListIndex.htm?backUrl=" + URLEncoder.encode(baseUrl);
    }

    //账户降级 -- Mpay地址
    public static String getAccountDemotionUrl() {
        return getMpayBaseUrl() + "accountDemotion/index.htm?backUrl=" + URLEncoder.encode(baseUrl);
    }

    //mpay地址
    public static String getMpayBaseUrl() {
        // PRE and PREJB share one host; SIT and every other type, including PREXG, get the same
        // third host.
        if (NetType.PRD == mNetType) {
            return "https://mpay.example/epwm/";
        } else if (NetType.PRE == mNetType || NetType.PREJB == mNetType) {
            return "https://mpaypre.example/epwm/";
        } else if (NetType.SIT == mNetType) {
            return "https://mpayprexg.example/epwm/";
        } else {
            return "https://mpayprexg.example/epwm/";
        }
    }

    //修改手机号发送验证码地址 -- Mpay地址
    public String getModifyMobileSmsUrl() {
        // Here SIT and PREXG each have their own host, and any unlisted type falls back to the
        // production host. Every result ends with an empty source parameter for the caller to
        // append a value.
        if (NetType.PRD == mNetType) {
            return "https://mpay.example/epwm/modifyUserIdentityInfo/toSendSmsCode.htm?source=";
        } else if (NetType.PRE == mNetType || NetType.PREJB == mNetType) {
            return "https://mpaypre.example/epwm/modifyUserIdentityInfo/toSendSmsCode.htm?source=";
        } else if (NetType.SIT == mNetType) {
            return "https://mpaysit.example/epwm/modifyUserIdentityInfo/toSendSmsCode.htm?source=";
        } else if (NetType.PREXG == mNetType) {
            return "https://mpayprexg.example/epwm/modifyUserIdentityInfo/toSendSmsCode.htm?source=";
        } else {
            return "https://mpay.example/epwm/modifyUserIdentityInfo/toSendSmsCode.htm?source=";
        }
    }

    //获取ftisUrl
    public String getFtisUrl() {
        return Environment_Config.getInstance().ftisUrl;
    }

    public String getSmrzHelpUrl() {
        // helpCenterUrl is concatenated as is, so it must already end where a query parameter can
        // follow, such as with '?' or '&'.
        return Environment_Config.getInstance().helpCenterUrl + "chnCd=all&sndCatCd=smrz";
    }

    public String getYzmHelpUrl() {
        return Environment_Config.getInstance().helpCenterUrl + "chnCd=all&sndCatCd=yzm_qbwt";
    }

    public String getRespayProtocolUrl() {
        String httpScheme = "http://";
        String m = "";
        // SIT shares the pre host with PRE and PREJB here, unlike getFingerprintProtocolUrl, where
        // SIT has its own host; unlisted types use the production host.
        if (Environment_Config.mNetType == NetType.PRD) {
            m = httpScheme + "respay.example" + bankProtocolPath;
        } else if (Environment_Config.mNetType == NetType.PRE || Environment_Config.mNetType == NetType.SIT || Environment_Config.mNetType == NetType.PREJB) {
            m = httpScheme + "respaypre.example" + bankProtocolPath;
        } else {
            m = httpScheme + "respay.example" + bankProtocolPath;
        }
        return m;
    }

    public static String bankProtocolPath = "/eppClientApp/accountDoc/snBankPtotocol.html";
    public static String fingerprintProtocolPath = "/eppClientApp/html/fingerprint/protocol.html";

    public static String httpScheme = "http://";

    public String getFingerprintProtocolUrl() {
        String m = "";
        if (Environment_Config.mNetType == NetType.PRD) {
            return m = httpScheme + "respay.example" + fingerprintProtocolPath;
        } else if (Environment_Config.mNetType == NetType.PRE || Environment_Config.mNetType == NetType.PREJB) {
            return m = httpScheme + "respaypre.example" + fingerprintProtocolPath;
        } else if (Environment_Config.mNetType == NetType.SIT) {
            return m = httpScheme + "respaysit.example" + fingerprintProtocolPath;
        } else {
            return m = httpScheme + "respay.example" + fingerprintProtocolPath;
        }
    }

    public String getRealNameConfirmUrl() {
        return realNameConfirmUrl;
    }
}
