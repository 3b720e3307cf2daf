/*
 * Chooses the server base URLs for the current environment and hands them out through one shared
 * instance built on first use. The static mNetType picks the environment, and the constructor
 * resolves the phonepad and help center URLs for it once. The FTPGS getters resolve their host on
 * every call, so they follow the allowUseNewNetHost preference at once, while the phonepad URLs
 * change only when a new instance is built. Every URL handed out passes through atPayServer, so
 * setting the pay.server system property redirects all of them to one server. initNetWord switches
 * environments by replacing the shared instance.
 */
package com.mivaro.mobile.epa.kits.common;

import android.app.Application;
import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 运行环境设置: 开发、测试、生产
 */
public final class Environment_Config {

    /**
     * 是否使用新网络域名的偏好键
     */
    public static final String FLAG_NEW_NET_HOST = "allowUseNewNetHost";

    /**
     * Setting (system property) naming one pay server to use instead of the environment's hosts,
     * e.g. -Dpay.server=http://127.0.0.1:8095. It is read by this class, the cashier's ConfigNetwork
     * and the plug-in's AppConfig; unset, the environment's hosts stay.
     */
    public static final String PAY_SERVER_PROPERTY = "pay.server";

    /**
     * url with its scheme and host (and port) replaced by the pay.server setting's, the path kept;
     * url as it is when the setting is unset or url names no host.
     */
    public static String atPayServer(String url) {
        String server = System.getProperty(PAY_SERVER_PROPERTY);
        int hostStart = url == null ? -1 : url.indexOf("://");
        // A null or empty url, or any url without "://", is returned untouched, which is how the
        // empty DEV HTTPS URL stays empty.
        if (server == null || server.length() == 0 || hostStart < 0) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int path = url.indexOf('/', hostStart + 3);
        return path < 0 ? server + "/" : server + url.substring(path);
    }

    public static final String FTPGS_DOMAIN_PRD = "https://gw.example/";
    public static final String FTPGS_DOMAIN_PRDSSL = "https://gw-ssl.example/";

    /**
     * FTP-GS域名 预生产
     */
    public static final String FTPGS_DOMAIN_PRE = "https://gw-pre.example/";
    public static final String FTPGS_DOMAIN_SIT = "https://gw-sit.example/";
    public static final String FTPGS_DOMAIN_PREXG = "https://gw-prexg.example/";
    public static final String FTPGS_DOMAIN_PREXGSSL = "https://gw-prexg-ssl.example/";
    //查询环境，默认生产
    public static NetType mNetType = NetType.PRD;
    public static Object lock = new Object();
    public static volatile Environment_Config instance;
    public static String defaultHost = "app-sit.example";
    /**
     * Built once when the class loads, so assigning defaultHost later does not change it.
     */
    public static final String phonepadUrl = "https://"+defaultHost+ "/phonepad/";

    /**
     * FTIS地址
     */
    public String ftisUrl;
    /**
     * FITS_HTTPS 地址
     */
    public String fitsHttpsUrl;

    public String helpCenterUrl;

    /* 环境状态标识 */
    public boolean isPrd;

    /**
     * 环境枚举
     */
    public enum NetType {
        PRD("PRD"), PRE("PRE"), PREXG("PREXG"), PREJB("PREJB"), SIT("SIT"), DEV("DEV"), SDB("SDB");
        public String text;
        /**
         * Keyed by text, which toString returns; fromString gives null for any text that does not
         * match a constant exactly, including a lowercase "prd".
         */
        public final static Map<String, NetType> nameMap = new HashMap<>();

        static {
            for (NetType item : NetType.values()) {
                nameMap.put(item.toString(), item);
            }
        }

        NetType(String text) {
            this.text = text;
        }

        public static NetType fromString(String text) {
            return nameMap.get(text);
        }

        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * FTIS2环境枚举
     */
    public enum FTIS2ServerName {
        /**
         * 交易服务
         */
        trade("trade"),
        /**
         * 基础服务
         */
        basic("basic"),
        /**
         * 运营管理服务
         */
        mgmt("mgmt"),
        /**
         * 结算服务
         */
        joint("joint"),
        /**
         * API网关
         */
        apiGateWay("apiGateway");
        public String text;
        public final static Map<String, FTIS2ServerName> nameMap = new HashMap<>();

        static {
            for (FTIS2ServerName item : FTIS2ServerName.values()) {
                nameMap.put(item.toString(), item);
            }
        }

        FTIS2ServerName(String text) {
            this.text = text;
        }

        public static FTIS2ServerName fromString(String text) {
            return nameMap.get(text);
        }

        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public Environment_Config() {
        // setUrl reads mNetType and the preference as they are at construction; these URLs are not
        // recomputed when either changes later.
        setUrl(mNetType);

        // Every non-production type sets isPrd to false; only PRD, or a null mNetType, leaves it
        // true.
        isPrd = true;
        if (NetType.PRE.equals(mNetType) || NetType.SIT.equals(mNetType)
                || NetType.DEV.equals(mNetType) || NetType.PREXG.equals(mNetType)
                || NetType.PREJB.equals(mNetType) || NetType.SDB.equals(mNetType)) {
            isPrd = false;
        }
    }


    /**
     * Returns false before any Application is registered, so environments with an SSL variant then
     * use the non-SSL host.
     */
    private boolean getAllowUseNewNetHost(){
        Application context=EpaKitsApplication.getInstance();
        if(context==null){
            return false;
        }
        return PreferencesUtils.getBoolean(context,FLAG_NEW_NET_HOST,false);
    }

    /**
     * Double-checked locking; because instance is volatile, a thread that skips the lock still
     * sees a fully built object.
     */
    public static Environment_Config getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new Environment_Config();
                }
            }
        }
        return instance;
    }


    /**
     * mNetType is assigned before the new instance is built so that its constructor resolves URLs
     * for the new environment. Code holding the old instance keeps the old URLs.
     */
    public static void initNetWord(NetType netType) {
        mNetType = netType;
        //恢复默认的地址
        instance = new Environment_Config();
    }

    private void setUrl(NetType netType) {
        // Each branch overrides these defaults; a null netType reaches the final else and gets
        // production URLs.
        String ftisTemp = phonepadUrl;
        String ftisHttpsTemp = ftisTemp;
        if (NetType.PRD.equals(netType)) {
            //生产
            boolean isNewNetHost =getAllowUseNewNetHost();

            if(isNewNetHost){
                ftisTemp = "https://api-ssl.example/phonepad/";
                ftisHttpsTemp = "https://api-ssl.example/phonepad/";
            }else{
                ftisTemp = "https://app.example/phonepad/";
                ftisHttpsTemp = ftisTemp;
            }

            helpCenterUrl = "https://help.example/fipces/help/route.htm?";

        } else if (NetType.PRE.equals(netType)) {
            //预发
            helpCenterUrl = "https://help-pre.example/fipces/help/route.htm?";
            ftisTemp = "https://api-pre.example/phonepad/";
            ftisHttpsTemp = ftisTemp;
        } else if (NetType.SIT.equals(netType)) {
            //测试
            helpCenterUrl = "https://help-sit.example/fipces/help/route.htm?";

            ftisTemp = "https://app-sit.example/phonepad/";
            ftisHttpsTemp = ftisTemp;
        } else if (NetType.DEV.equals(netType)) {
            //研发环境
            ftisTemp = phonepadUrl;
            // DEV leaves the HTTPS URL empty, and getFitsHttpsUrl then falls back to the
            // production phonepad URL.
            ftisHttpsTemp = "";
            helpCenterUrl = "https://help-sit.example/fipces/help/route.htm?";
        } else if (NetType.SDB.equals(netType)) {
            helpCenterUrl = "https://help-sit.example/fipces/help/route.htm?";

            ftisTemp = "https://api-sdb.example/phonepad/";
            ftisHttpsTemp = ftisTemp;
        } else if (NetType.PREXG.equals(netType)) {
            //预发小号
            boolean isNewNetHost = getAllowUseNewNetHost();
            if(isNewNetHost){
                ftisTemp = "https://api-prexg-ssl.example/phonepad/";
            }else{
                ftisTemp = "https://app-prexg.example/phonepad/";
            }
            ftisHttpsTemp = ftisTemp;
            helpCenterUrl = "https://help-prexg.example/fipces/help/route.htm?";

        } else if (NetType.PREJB.equals(netType)) {
            //预发
            helpCenterUrl = "https://help-pre.example/fipces/help/route.htm?";

            ftisTemp = "https://api-pre.example/phonepad/";
            ftisHttpsTemp = ftisTemp;
        } else {
            helpCenterUrl = "https://help.example/fipces/help/route.htm?";
            ftisTemp = "https://app.example/phonepad/";
            ftisHttpsTemp = ftisTemp;
        }

        // Both URLs are redirected here, so the pay.server setting overrides whatever branch ran
        // above.
        ftisUrl = atPayServer(ftisTemp);
        fitsHttpsUrl = atPayServer(ftisHttpsTemp);
    }

    /**
     * 获取FTPGS地址
     */
    public String getFtpgsHost(){
        boolean isNewNetHost=getAllowUseNewNetHost();
        String ftpgsHost;
        // A null environment is treated as PRD. DEV and SDB have no case and fall to the default,
        // which gives the production FTPGS host.
        switch (mNetType == null ? NetType.PRD : mNetType) {
            case SIT:
                ftpgsHost = FTPGS_DOMAIN_SIT;
                break;
            case PRE:
            case PREJB:
                ftpgsHost = FTPGS_DOMAIN_PRE;
                break;
            case PREXG:
                ftpgsHost = isNewNetHost ? FTPGS_DOMAIN_PREXGSSL : FTPGS_DOMAIN_PREXG;
                break;
            default:
                ftpgsHost = isNewNetHost ? FTPGS_DOMAIN_PRDSSL : FTPGS_DOMAIN_PRD;

        }
        return atPayServer(ftpgsHost);
    }

    /**
     * 获取Help center地址
     */
    public String getHelpCenterUrl() {
        if (TextUtils.isEmpty(helpCenterUrl)) {
            return "https://help.example/fipces/help/route.htm?";
        }
        return helpCenterUrl;
    }

    /**
     * 获取ftis2地址
     */
    public String getFTIS2Url(boolean isFtis2, FTIS2ServerName server) {
        // When isFtis2 is false the server argument is ignored and the phonepad URL is returned; a
        // null server gives an empty string.
        if (!isFtis2) {
            return ftisUrl;
        }
        String ftpgsHost = "";
        if (server == null) {
            return ftpgsHost;
        }
        if (NetType.PRD.equals(mNetType)) {
            ftpgsHost = getAllowUseNewNetHost() ?  FTPGS_DOMAIN_PRDSSL+"ftpgs/" :FTPGS_DOMAIN_PRD + "ftpgs/";
        }else if (NetType.PRE.equals(mNetType) || NetType.PREJB.equals(mNetType)) {
            ftpgsHost = FTPGS_DOMAIN_PRE + "ftpgs/";
        }else if (NetType.PREXG.equals(mNetType)) {
            ftpgsHost =  getAllowUseNewNetHost() ? FTPGS_DOMAIN_PREXGSSL+"ftpgs/" : FTPGS_DOMAIN_PREXG + "ftpgs/";
        }else if (NetType.SIT.equals(mNetType)) {
            ftpgsHost = FTPGS_DOMAIN_SIT + "ftpgs/";
        }else if (NetType.DEV.equals(mNetType)) {
            ftpgsHost = "";
        } else {
            //默认生产环境
            ftpgsHost = FTPGS_DOMAIN_PRD + "ftpgs/";
        }
        return atPayServer(ftpgsHost + server.getText() + "/");
    }


    /**
     * 获取FITS_HTTPS 地址
     */
    public String getFitsHttpsUrl() {
        // Empty only in DEV or when never set; the fallback also passes through atPayServer, so
        // the pay.server override still applies.
        if (TextUtils.isEmpty(fitsHttpsUrl)) {
            return atPayServer("https://app.example/phonepad/");
        }
        return fitsHttpsUrl;
    }

    /**
     * 获取FTIS 地址
     */
    public String getFtisUrl() {
        if (TextUtils.isEmpty(ftisUrl)) {
            return atPayServer("https://app.example/phonepad/");
        }
        return ftisUrl;
    }
}
