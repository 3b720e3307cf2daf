package com.mivaro.mobile.epa.advancedauth.Utils;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

/**
 * Click statistics of the advanced identity check: each click is reported as page, module and element id; the page
 * being traced is kept for the next reports.
 */
public class AdvancedAuthSAUtil {
    private static final String TAG = "AdvancedAuthSAUtil";
    private static String currentPage = "";

    public static void onClick(String pageId, String modId, String eleId) {
        LogUtils.i(TAG, "click " + pageId + "/" + modId + "/" + eleId);
    }

    public static void setDataTrace(String pageId) {
        currentPage = pageId == null ? "" : pageId;
        LogUtils.i(TAG, "page " + currentPage);
    }

    public static String getCurrentPage() {
        return currentPage;
    }
}
