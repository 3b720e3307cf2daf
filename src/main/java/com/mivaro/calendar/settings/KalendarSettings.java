/*
 * Stores the calendar settings entity as a JSON string under a single key in the account's shared
 * preferences, using the engine's global Context for both reading and writing.
 */
package com.mivaro.calendar.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.KalendarSettingEntity;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;

public class KalendarSettings  {

    public static KalendarSettingEntity getKalendarSetting() {
        Context context = ProtocolEngine.getContext();
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(context);

        String settingJson = sp.getString("kalendar_settings", "");
        KalendarSettingEntity setting = KalendarSettingEntity.parseJsonString(settingJson);
        // A missing key reads as the empty string; whenever parsing gives null, a new default
        // entity is returned instead, so callers never receive null.
        if (setting == null) {
            setting = new KalendarSettingEntity();
        }

        return setting;
    }

    public static void setKalendarSetting(KalendarSettingEntity entity) {
        // A null entity leaves the stored value as it is rather than clearing it.
        if (entity == null) {
            return;
        }
        Context context = ProtocolEngine.getContext();
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString("kalendar_settings", entity.toJsonString());

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getKalendarSetting already sees the new value.
        editor.apply();
    }

}
