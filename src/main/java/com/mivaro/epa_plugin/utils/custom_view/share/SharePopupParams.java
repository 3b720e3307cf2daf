package com.mivaro.epa_plugin.utils.custom_view.share;

import org.json.JSONObject;

/**
 * What a web page gives for the share sheet: the share parameters (passed on as their JSON text),
 * the picture's kind and data, and its address. Missing fields read as "".
 */
public class SharePopupParams {
    private final String params;
    private final String shareImgType;
    private final String shareImgData;
    private final String imgUrl;

    public SharePopupParams(JSONObject json) {
        Object p = json.opt("params");
        params = p == null ? "" : p.toString();
        shareImgType = json.optString("shareImgType");
        shareImgData = json.optString("shareImgData");
        imgUrl = json.optString("img_url", json.optString("imgUrl"));
    }

    public String getParams() {
        return params;
    }

    public String getShareImgType() {
        return shareImgType;
    }

    public String getShareImgData() {
        return shareImgData;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
