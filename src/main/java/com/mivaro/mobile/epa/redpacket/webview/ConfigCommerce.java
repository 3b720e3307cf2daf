package com.mivaro.mobile.epa.redpacket.webview;

import android.net.Uri;

import com.mivaro.mobile.epa.redpacket.config.RedPacketsNetConfig;

/**
 * The passport (login) and red packet site addresses that the red packet web pages are matched
 * against, taken from RedPacketsNetConfig of the current environment (initNetType).
 */
public class ConfigCommerce {

    /** Stands for an address that is not configured yet: it never occurs in a URL. */
    private static final String UNSET = " unset ";

    private static final ConfigCommerce instance = new ConfigCommerce();

    /** Base of the passport pages. */
    public String mPassportUrl = UNSET;
    /** The passport login page. */
    public String mPassportLoginUrl = UNSET;
    /** The passport trust login page, which logs the web page on with the app's session. */
    public String mPassportTrustLoginUrl = UNSET;
    /** Host of the group red packet site. */
    public String groupBuyingUrl = UNSET;

    public static ConfigCommerce getInstance() {
        instance.refresh();
        return instance;
    }

    private void refresh() {
        if (RedPacketsNetConfig.LOGON_OUT_URL != null) {
            mPassportUrl = RedPacketsNetConfig.LOGON_OUT_URL;
            mPassportTrustLoginUrl = RedPacketsNetConfig.LOGON_OUT_URL + "trustLogin";
        }
        if (RedPacketsNetConfig.PASSPORT_MATCH != null) {
            mPassportLoginUrl = RedPacketsNetConfig.PASSPORT_MATCH;
        }
        if (RedPacketsNetConfig.CONFIG_QUERY_URL != null) {
            String host = Uri.parse(RedPacketsNetConfig.CONFIG_QUERY_URL).getHost();
            if (host != null) {
                groupBuyingUrl = host;
            }
        }
    }
}
