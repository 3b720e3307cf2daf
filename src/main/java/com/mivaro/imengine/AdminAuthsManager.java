/*
 * Keeps the account's admin type and its set of admin authority names in a lazily built singleton,
 * persisted to the account's SharedPreferences under "admin_type" and "auths_json_string". A new
 * instance reads both back from preferences, and refreshAdminAuthList replaces them in memory and
 * on disk. clear() drops the instance so that the next static call reloads from preferences.
 */
package com.mivaro.imengine;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminAuthsManager {
    public static final int ADMIN_TYPE_COMPANY_SUB_ADMIN = 1;
    public static final int ADMIN_TYPE_COMPANY_MAIN_ADMIN = 2;
    public static final int ADMIN_TYPE_SERVICE_ADMIN = 3;
    public static final int ADMIN_TYPE_COMPANY_SUB_AND_SERVICE_ADMIN = 4;
    public static final int ADMIN_TYPE_COMPANY_MAIN_AND_SERVICE_ADMIN = 5;

    public static final String ADMIN_AUTH_EADMIN_COMP = "EADMIN-COMP";
    public static final String ADMIN_AUTH_EADMIN_IAPP = "EADMIN-IAPP";
    public static final String ADMIN_AUTH_EADMIN_ISRV = "EADMIN-ISRV";
    public static final String ADMIN_AUTH_EADMIN_BUS = "EADMIN-BUS";

    public static AdminAuthsManager instance;

    /**
     * Holds -1 when preferences have no saved type; otherwise it is whatever int was last saved.
     */
    public int adminType;
    /**
     * Authority names are this object's keys; it stays null until a parseable string is loaded or
     * an object is saved.
     */
    public JSONObject authsJson;

    public AdminAuthsManager() {
        loadFromPreferences();
    }

    public static void clear() {
        synchronized (AdminAuthsManager.class) {
            instance = null;
        }
    }

    public static int getAdminType() {
        return getInstance().getAdminTypeImpl();
    }

    private synchronized int getAdminTypeImpl() {
        return adminType;
    }

    public static AdminAuthsManager getInstance() {
        synchronized (AdminAuthsManager.class) {
            if (instance == null) {
                instance = new AdminAuthsManager();
            }
            return instance;
        }
    }

    public static boolean hasAdminAuth(String authName) {
        return getInstance().hasAuth(authName);
    }

    public final synchronized boolean hasAuth(String authName) {
        if (authsJson == null) {
            return false;
        }
        // Only the key's presence counts, so a name mapped to false or null still returns true.
        return authsJson.has(authName);
    }

    public static void refreshAdminAuthList(int adminType, JSONObject authsJson) {
        getInstance().saveAdminAuths(adminType, authsJson);
    }

    public final synchronized void loadFromPreferences() {
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());

        adminType = sp.getInt("admin_type", -1);

        String authsJsonString = sp.getString("auths_json_string", null);
        if (!TextUtils.isEmpty(authsJsonString)) {
            // On a parse failure authsJson keeps its prior value, which is null on a fresh
            // instance, so hasAuth then answers false for every name.
            try {
                authsJson = new JSONObject(authsJsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final synchronized void saveAdminAuths(int adminType, JSONObject authsJson) {
        this.adminType = adminType;
        this.authsJson = authsJson;

        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("admin_type", adminType);
        // authsJson must be non-null here, since its text form is what gets stored.
        editor.putString("auths_json_string", authsJson.toString());
        editor.apply();
    }

}
