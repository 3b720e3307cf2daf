/*
 * Stores per-host image query suffixes in a private SharedPreferences file, and uses them to
 * rewrite image URLs. getWebpUrl takes the host from an http or https URL, looks it up with
 * getWebpConfigValue, and appends the stored value as a query parameter to .jpg and .png URLs.
 * putWebpConfig fills the table, and deleteAll empties it. getImageName is a separate helper that
 * cuts the file-name part out of an image URL.
 */
package com.mivaro.mobile.epa.redpacket.webview.webp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Webp配置的SharedPreferences存取.
 */
public class WebpPreferencesUtil {

    /**
     * 获取Webp相关的配置
     */
    public static String getWebpConfigValue(Context context, String key) {
        // A null context or an empty key returns "" rather than throwing. An absent key also
        // returns "", so callers cannot tell "not set" from "set to empty".
        if (null == context || TextUtils.isEmpty(key)) {
            return "";
        }
        String value = "";
        // All three preference methods use this same file name, so the keys written by
        // putWebpConfig are the only ones read and cleared here.
        SharedPreferences sp = context.getSharedPreferences("webp_get_image_view_config", Context.MODE_PRIVATE);
        if (null != sp) {
            if (sp.contains(key)) {
                value = sp.getString(key, "");
            }
        }
        return value;
    }

    /**
     * 存储Webp相关的配置
     */
    public static void putWebpConfig(Context context, String key, String value) {
        if (null == context || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("webp_get_image_view_config", Context.MODE_PRIVATE);
        if (null == sp) {
            return;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit() writes synchronously on the calling thread, so the value is on disk before this
        // method returns.
        editor.commit();
    }

    /**
     * 清空所有webp相关配置
     */
    public static void deleteAll(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("webp_get_image_view_config", Context.MODE_PRIVATE);
            if (null == sp) {
                return;
            }

            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
        }
    }

    public static String getImageName(String assetUrl) {
        if (TextUtils.isEmpty(assetUrl)) {
            return "";
        }

        String string = assetUrl;

        // The jpg/png test is a case-insensitive substring match anywhere in the URL, not only on
        // the extension. A URL without any '/' is rejected too.
        if (!assetUrl.contains("/")
                || (!assetUrl.toLowerCase().contains("jpg")
                && !assetUrl.toLowerCase().contains("png"))) {
            return "";
        }

        string = assetUrl.substring(assetUrl.lastIndexOf('/'));
        if (!TextUtils.isEmpty(string)) {
            if (string.contains("?")) {
                string = string.substring(0, string.indexOf("?"));
            }
        }

        return string;
    }

    public static String getWebpUrl(Context context, String imageUrl) {
        String preUrl = imageUrl;

        if (TextUtils.isEmpty(preUrl) || null == context) {
            return preUrl;
        }

        // Only the scheme test and the extension test use the lower-cased copy. The returned URL
        // keeps the caller's original casing.
        String url = preUrl.toLowerCase();

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return preUrl;
        }

        String tempStr = preUrl.substring(preUrl.indexOf("://") + 3);
        int typeIndex = tempStr.indexOf("/");
        if (typeIndex > 0) {
            tempStr = tempStr.substring(0, typeIndex);
        }

        String webpValue = getWebpConfigValue(context, tempStr);

        if (TextUtils.isEmpty(webpValue)) {
            return preUrl;
        }

        if ((url.contains(".jpg") || url.contains(".png")) && !preUrl.contains(webpValue)) {
            preUrl += (url.contains(".jpg?") || url.contains(".png?")) ? "&" : "?";
            preUrl += webpValue;
        }

        return preUrl;
    }
}
