package com.mivaro.mobile.epa.primaryrealname.util;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Form parameters of the real-name requests: the request's JSON under the key "data".
 */
public class RequestParamsUtil {

    /** "data=" followed by the URL-encoded JSON; "data=" alone if it cannot be encoded. */
    public static String buildParams(String json) {
        try {
            return "data=" + URLEncoder.encode(json == null ? "" : json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.logException(e);
            return "data=";
        }
    }
}
