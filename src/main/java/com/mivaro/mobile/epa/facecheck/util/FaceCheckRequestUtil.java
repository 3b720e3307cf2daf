package com.mivaro.mobile.epa.facecheck.util;

import com.mivaro.epa.encryptmanager.proxy.SNFEncryptProxy;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Body and headers of the face check requests.
 */
public class FaceCheckRequestUtil {

    /**
     * The form body "key=value&key=value" in the map's order. The values go as given: "data" is
     * URL-encoded by the caller already.
     */
    public static String paramstoString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return sb.toString();
    }

    /** The module's version, terminal type and encryption type, as every face check request carries. */
    public static void addRequestHeader(NetworkBeanRequest networkBeanRequest) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("eppVersion", FaceCheckModuleInfo.getVersion());
        headers.put("terminalType", FaceCheckModuleInfo.getSourceType() == null
                ? "" : FaceCheckModuleInfo.getSourceType().getResult());
        headers.put("encryptType", SNFEncryptProxy.getEncryptType());
        networkBeanRequest.setHeaders(headers);
    }
}
