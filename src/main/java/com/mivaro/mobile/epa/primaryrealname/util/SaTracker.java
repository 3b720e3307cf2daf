package com.mivaro.mobile.epa.primaryrealname.util;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

/**
 * Click statistics of the real-name pages: each click is reported as page, module and element id.
 */
public class SaTracker {
    private static final String TAG = "SaTracker";

    public static void trackClick(String pageId, String modId, String eleId) {
        LogUtils.i(TAG, "click " + pageId + "/" + modId + "/" + eleId);
    }

    public static void onClickEvent(String pageId, String modId, String eleId) {
        trackClick(pageId, modId, eleId);
    }
}
