package com.mivaro.mobile.epa.heshenloan.Utils;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

/**
 * Click statistics of the loan pages: each click is reported as page, module and element id; the page
 * being traced is kept for the next reports.
 */
public class HSStaticsClick {
    private static final String TAG = "HSStaticsClick";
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
