package com.mivaro.snmessenger.setting.privacysetting;

import android.content.SharedPreferences;

import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.snmessenger.SnApp;

/**
 * The account's privacy switches, as last read from or sent to the server: whether others may
 * find the user by search and see the mobile number and company information.
 */
public final class PrivacySettings {

    private static final String KEY_OPEN_SEARCH = "privacy_open_search";
    private static final String KEY_OPEN_VIEW_MOBILE = "privacy_open_view_mobile";
    private static final String KEY_OPEN_VIEW_COMPANY_INFO = "privacy_open_view_company_info";

    private PrivacySettings() {
    }

    private static SharedPreferences prefs() {
        return SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
    }

    public static boolean isOpenSearch() {
        return prefs().getBoolean(KEY_OPEN_SEARCH, true);
    }

    public static void setOpenSearchOn(boolean on) {
        prefs().edit().putBoolean(KEY_OPEN_SEARCH, on).apply();
    }

    public static boolean isOpenViewMobile() {
        return prefs().getBoolean(KEY_OPEN_VIEW_MOBILE, true);
    }

    public static void setOpenViewMobileOn(boolean on) {
        prefs().edit().putBoolean(KEY_OPEN_VIEW_MOBILE, on).apply();
    }

    public static boolean isOpenViewCompanyInfo() {
        return prefs().getBoolean(KEY_OPEN_VIEW_COMPANY_INFO, true);
    }

    public static void setOpenViewCompanyInfoOn(boolean on) {
        prefs().edit().putBoolean(KEY_OPEN_VIEW_COMPANY_INFO, on).apply();
    }
}
