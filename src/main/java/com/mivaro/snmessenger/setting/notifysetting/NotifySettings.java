package com.mivaro.snmessenger.setting.notifysetting;

import android.app.Notification;
import android.content.SharedPreferences;

import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.snmessenger.SnApp;

/**
 * The user's notification settings, kept in the account's preferences: push on the phone,
 * ringer and vibration, screen wake-up, heads-up banners, the task bar icon, the night
 * do-not-disturb and whether messages are noticed while the desktop client is online.
 */
public final class NotifySettings {

    private static final String KEY_PUSH_ON = "notify_push_on";
    private static final String KEY_RINGER_PROMPT_ON = "notify_ringer_prompt_on";
    private static final String KEY_VIBRATE_PROMPT_ON = "notify_vibrate_prompt_on";
    private static final String KEY_SCREEN_ON = "notify_screen_on";
    private static final String KEY_HANDS_UP_ON = "notify_hands_up_on";
    private static final String KEY_NIGHT_DND_ON = "notify_night_dnd_on";
    private static final String KEY_MESSAGE_NOTICE_ON = "notify_message_notice_on";
    private static final String KEY_TASKBAR_ICON = "notify_taskbar_icon";

    private NotifySettings() {
    }

    private static SharedPreferences prefs() {
        return SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
    }

    private static boolean get(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    private static void set(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean isPushOn() {
        return get(KEY_PUSH_ON, true);
    }

    public static void setPushOn(boolean on) {
        set(KEY_PUSH_ON, on);
    }

    public static boolean isRingerPromptOn() {
        return get(KEY_RINGER_PROMPT_ON, true);
    }

    public static void setRingerPromptOn(boolean on) {
        set(KEY_RINGER_PROMPT_ON, on);
    }

    public static boolean isVibratePromptOn() {
        return get(KEY_VIBRATE_PROMPT_ON, true);
    }

    public static void setVibratePromptOn(boolean on) {
        set(KEY_VIBRATE_PROMPT_ON, on);
    }

    public static boolean isScreenOn() {
        return get(KEY_SCREEN_ON, false);
    }

    public static void setScreenOn(boolean on) {
        set(KEY_SCREEN_ON, on);
    }

    public static boolean isHandsUpOn() {
        return get(KEY_HANDS_UP_ON, true);
    }

    public static void setHandsUpOn(boolean on) {
        set(KEY_HANDS_UP_ON, on);
    }

    public static boolean isNightDndOn() {
        return get(KEY_NIGHT_DND_ON, false);
    }

    public static void setNightDndOn(boolean on) {
        set(KEY_NIGHT_DND_ON, on);
    }

    /**
     * Whether the phone still notices messages while the desktop client is online.
     */
    public static boolean isMessageNoticeOn() {
        return get(KEY_MESSAGE_NOTICE_ON, true);
    }

    public static void setMessageNoticeOn(boolean on) {
        set(KEY_MESSAGE_NOTICE_ON, on);
    }

    public static boolean getTaskbarIconStat() {
        return get(KEY_TASKBAR_ICON, false);
    }

    public static void setTaskbarIconStat(boolean on) {
        set(KEY_TASKBAR_ICON, on);
    }

    // The older settings screen names the same settings by their state.

    public static boolean getSoundStat() {
        return isRingerPromptOn();
    }

    public static void setSoundStat(boolean on) {
        setRingerPromptOn(on);
    }

    public static boolean getVibrateStat() {
        return isVibratePromptOn();
    }

    public static void setVibrateStat(boolean on) {
        setVibratePromptOn(on);
    }

    public static boolean getWakeUpStat() {
        return isScreenOn();
    }

    public static void setWakeUpStat(boolean on) {
        setScreenOn(on);
    }

    public static boolean getNightDndStat() {
        return isNightDndOn();
    }

    public static void setNightDndStat(boolean on) {
        setNightDndOn(on);
    }

    /**
     * Notification.defaults for the ringer and vibration settings.
     */
    public static int getNotificationDefaults() {
        int defaults = Notification.DEFAULT_LIGHTS;
        if (isRingerPromptOn()) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (isVibratePromptOn()) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        return defaults;
    }
}
