package com.mivaro.mobile.epa.oss.model;

import org.json.JSONObject;

/**
 * Where and how one file is uploaded: the signed url, the file name on the storage, the
 * token with its expiry, and the server's current time. Missing keys become "".
 */
public class UploadUrlBean {
    public String url;
    public String fileName;
    public String outTime;
    public String token;
    public String currentTime;

    public UploadUrlBean(JSONObject obj) {
        if (obj == null) {
            return;
        }
        url = obj.optString("url");
        fileName = obj.optString("fileName");
        outTime = obj.optString("outTime");
        token = obj.optString("token");
        currentTime = obj.optString("currentTime");
    }
}
