package com.mivaro.epa_plugin.utils;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * Builds request addresses of the wallet's services.
 */
public class UrlUtils2 {

    /**
     * base + path + "name=value&..." for the pairs, in order; the values are used as given (callers
     * encode them). Without pairs the address is base + path.
     */
    public static String buildUrl(String base, String path, List<NameValuePair> pairs) {
        StringBuilder url = new StringBuilder();
        if (base != null) {
            url.append(base);
        }
        if (path != null) {
            url.append(path);
        }
        if (pairs != null) {
            boolean first = true;
            for (NameValuePair pair : pairs) {
                if (pair == null) {
                    continue;
                }
                if (!first) {
                    url.append('&');
                }
                first = false;
                url.append(pair.getName()).append('=').append(pair.getValue() == null ? "" : pair.getValue());
            }
        }
        return url.toString();
    }
}
