package com.mivaro.mobile.epa.logon.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivaro.mobile.epa.kits.EpaKitsApplication;

/**
 * The last user who logged on through the payment logon, kept in preferences so that it is known
 * before a payment session exists.
 */
public class LogonUserInfoUtil {
    private static final String PREFS = "epa_logon_user";
    private static final String KEY_LOGON_ID = "logonId";
    private static final String KEY_CUST_NO = "custNo";

    /** The stored logon record. */
    public static class UserLogonInfo {
        public String logonId = "";
        public String custNo = "";

        public String getLogonId() {
            return logonId;
        }

        public String getCustNo() {
            return custNo;
        }
    }

    private static SharedPreferences prefs() {
        Context context = EpaKitsApplication.getInstance();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Never null; empty fields when nobody has logged on yet. */
    public static UserLogonInfo getUserLogonInfo() {
        UserLogonInfo info = new UserLogonInfo();
        SharedPreferences sp = prefs();
        if (sp != null) {
            info.logonId = sp.getString(KEY_LOGON_ID, "");
            info.custNo = sp.getString(KEY_CUST_NO, "");
        }
        return info;
    }

    public static void saveUserLogonInfo(String logonId, String custNo) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(KEY_LOGON_ID, logonId == null ? "" : logonId)
                    .putString(KEY_CUST_NO, custNo == null ? "" : custNo).apply();
        }
    }
}
