/*
 * Reads the ns_poi value from the WebView cookies stored for the configured cookie URL. It returns
 * "" when there are no cookies or no match.
 */
package com.mivaro.epa_plugin.utils;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.mivaro.epa_plugin.config.AppConfig;

public class PoiCookieUtils {

    public static String getNsPoi(){
        CookieManager cookieManager = CookieManager.getInstance();
        String poiCookie = cookieManager.getCookie( AppConfig.getInstance().getCookieUrl());
        String nsPoi = "";
        if (TextUtils.isEmpty(poiCookie)){
            return "";
        }
        String[] cookies = poiCookie.split(";");
        for(String str : cookies){
            // The first piece containing "ns_poi" wins, and the text after its first "=" is
            // returned, so "a=1; ns_poi=xyz" yields "xyz". A piece with no "=" comes back whole,
            // because indexOf gives -1.
            if (str.contains("ns_poi")) {
                nsPoi = str.substring(str.indexOf("=") + 1);
                break;
            }
        }
        return nsPoi;
    }
}
