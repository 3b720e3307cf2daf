package com.mivaro.mobile.epa.oss.model;

import com.mivaro.mobile.epa.NetworkKits.net.basic.SingleDecryptNetworkBean;

import org.json.JSONObject;

/**
 * A reply of the upload service whose content is encrypted with the random pass of the request:
 * the bean holds the decrypted JSON (the reply itself when it is not encrypted).
 */
public class OssBean extends BasicBean {

    public OssBean(String randomPass, JSONObject obj) {
        super(decrypted(randomPass, obj));
    }

    private static JSONObject decrypted(String randomPass, JSONObject obj) {
        JSONObject result = new SingleDecryptNetworkBean(obj, randomPass).result;
        return result != null ? result : (obj != null ? obj : new JSONObject());
    }
}
