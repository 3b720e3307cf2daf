/*
 * Persists the per-account on/off switch for the location-based service as the boolean key
 * Lbs_Settings in the account's shared preferences. Reads default to false when nothing was saved,
 * and writes go through apply(), so they are committed asynchronously.
 */
package com.mivaro.snmessenger.friends.search;

import android.content.SharedPreferences;

import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.snmessenger.SnApp;

public class LbsSettings {
    public static boolean getLbsServiceEnabled() {
        SharedPreferences settings = SharedPreferencesManager
                .getAccountSharedPreferences(SnApp.getAppContext());
        return settings.getBoolean("Lbs_Settings", false);
    }

    public static void setLbsServiceEnabled(boolean bEnabled) {

        SharedPreferences settings = SharedPreferencesManager
                .getAccountSharedPreferences(SnApp.getAppContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("Lbs_Settings", bEnabled);
        editor.apply();
    }
}
