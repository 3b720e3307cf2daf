package com.mivaro.mobile.epa.advancedauth.Utils;

import com.mivaro.mobile.epa.symencrypt.EPAEncryptProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Bodies of the advanced authentication requests: the JSON encrypted locally, as the single form
 * field "data".
 */
public class AdvancedAuthEncryptUtil {

    public static String getPbeLocalEncryptPostBody(String json) {
        try {
            return "data=" + URLEncoder.encode(EPAEncryptProxy.pbeLocalEncrypt(json), "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: utf-8", e);
        }
    }
}
