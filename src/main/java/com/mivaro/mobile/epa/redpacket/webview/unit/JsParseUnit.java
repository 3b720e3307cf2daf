/*
 * Holds a Context and an optional WebView for web page code, and parses a share JSON string field
 * by field. Any parse failure is logged instead of thrown.
 */
package com.mivaro.mobile.epa.redpacket.webview.unit;

import android.content.Context;
import android.webkit.WebView;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONObject;

/**
 * Js代码相关
 */

public class JsParseUnit {
    public WebView webView;
    public Context context;

    public JsParseUnit(Context context) {
        this.context = context;
    }

    /**
     * Use this constructor when a WebView is present. The single-argument constructor leaves
     * webView null.
     */
    public JsParseUnit(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;

    }

    public void parseShareJson(String decryptStr) {
        try {
            // getString and getInt throw JSONException when a key is missing or has the wrong
            // type. The catch below logs the exception, so a bad payload is dropped without an
            // error reaching the caller.
            final JSONObject jsonObject = new JSONObject(decryptStr);
            final String shareTitle = jsonObject.getString("shareTitle");
            final String shareContent = jsonObject.getString("shareContent");
            final String shareUrl = jsonObject.getString("shareUrl");
            final int type = jsonObject.getInt("type");
            final String imageUrl = jsonObject.getString("imageUrl");
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public static final int BIND_CARD_REQUEST_CODE = 160;
    public static final int BIND_CARD_RESULT_CODE = 161;
}
