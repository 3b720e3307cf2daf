/*
 * Holds the captcha page URL, the title and content text, and the closeOnVerify flag in static
 * fields shared across the process, which CaptchaDialog reads when it opens, plus screen-size and
 * dp-to-pixel helpers.
 */
package com.mivaro.captcha;

import android.content.Context;

public class CaptchaConfig {
    public static String url = "";
    public static String title = "";
    public static String content = "";
    /**
     * When true, onClosed and onReady reach the callback on the UI thread. When false they are
     * sent at once from the bridge call.
     */
    public static boolean closeOnVerify = false;

    public CaptchaConfig() {
    }

    public static String getUrl() {
        return url;
    }

    public static void setUrl(String url) {
        CaptchaConfig.url = url;
    }

    public static String getContent() {
        return content;
    }

    public static void setContent(String content) {
        CaptchaConfig.content = content;
    }

    public static String getTitle() {
        return title;
    }

    public static void setTitle(String title) {
        CaptchaConfig.title = title;
    }

    public static boolean isCloseOnVerify() {
        return closeOnVerify;
    }

    public static void setCloseOnVerify(boolean closeOnVerify) {
        CaptchaConfig.closeOnVerify = closeOnVerify;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel: 10dp at density 2.75 gives
     * 27.5 + 0.5 = 28.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
