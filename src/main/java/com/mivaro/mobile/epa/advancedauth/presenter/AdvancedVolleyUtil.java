/*
 * Builds one header map in the static initializer, on first use of the class, and sets that same
 * map instance on every request passed to addRequestHeader. Its values are read only once, so they
 * stay fixed for the life of the process.
 */
package com.mivaro.mobile.epa.advancedauth.presenter;

import com.mivaro.epa.encryptmanager.proxy.SNFEncryptProxy;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.advancedauth.Utils.ModuleInfoUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdvancedVolleyUtil {
    public static Map<String, String> commonHeaders;

    static {
        // LinkedHashMap keeps the headers in insertion order.
        commonHeaders = new LinkedHashMap<>();
        commonHeaders.put("eppVersion", ModuleInfoUtil.getAppVersion());
        commonHeaders.put("terminalType", ModuleInfoUtil.getSourceType().getResult());
        commonHeaders.put("encryptType", SNFEncryptProxy.getEncryptType());
    }

    public static void addRequestHeader(NetworkBeanRequest networkBeanRequest) {
        networkBeanRequest.setHeaders(commonHeaders);
    }
}
