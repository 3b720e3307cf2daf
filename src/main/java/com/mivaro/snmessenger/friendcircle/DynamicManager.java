package com.mivaro.snmessenger.friendcircle;

import android.content.SharedPreferences;

import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.sharedprefs.SharedPrefsConstants;
import com.mivaro.snmessenger.SnApp;

/**
 * The friend circle's unread state, kept in the account's preferences so that every screen (the
 * workbench entry, the circle list, the notification list) shows the same: the number of unread
 * notifications with the portrait of the latest sender, and the red marks of the circle's entrance,
 * square and contact tabs (a mark stays until its screen is opened). The jid of a newly posted
 * dynamic is only kept while the app runs.
 */
public class DynamicManager {

    private static final DynamicManager INSTANCE = new DynamicManager();

    private String mNewDynamicJid;

    private DynamicManager() {
    }

    public static DynamicManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
    }

    /** Unread friend circle notifications. */
    public static int getNotifyNum() {
        return prefs().getInt(SharedPrefsConstants.KEY_DYNAMIC_NOTIFY_NUM, 0);
    }

    /** The portrait of the latest notification's sender. */
    public static String getNotifyImg() {
        return prefs().getString(SharedPrefsConstants.KEY_DYNAMIC_NOTIFY_IMG, null);
    }

    public static void setNotifyNum(int num, String img) {
        prefs().edit().putInt(SharedPrefsConstants.KEY_DYNAMIC_NOTIFY_NUM, Math.max(0, num))
                .putString(SharedPrefsConstants.KEY_DYNAMIC_NOTIFY_IMG, img).apply();
    }

    public static void setNotifyVaule(int num, String img) {
        setNotifyNum(num, img);
    }

    /** All notifications read. */
    public static void clearNotifyNum() {
        prefs().edit().putInt(SharedPrefsConstants.KEY_DYNAMIC_NOTIFY_NUM, 0)
                .remove(SharedPrefsConstants.KEY_DYNAMIC_NOTIFY_IMG).apply();
    }

    public String getNewDynamicJid() {
        return mNewDynamicJid;
    }

    public void setNewDynamicJid(String jid) {
        mNewDynamicJid = jid;
    }

    /**
     * Records that the auto check found a new dynamic for one place ({@code checkKey}, e.g.
     * "dynamic_auto_check_square"): its time, and that the place's mark ({@code shownKey}) shows.
     */
    public static void saveLatestDynamic(String checkKey, String shownKey, long time) {
        prefs().edit().putLong(checkKey, time).putBoolean(shownKey, true).apply();
    }

    /** Shows or clears a red mark, e.g. "dynamic_auto_check_square_shown". */
    public static void saveDynamicRedMarkShown(boolean shown, String shownKey) {
        prefs().edit().putBoolean(shownKey, shown).apply();
    }

    /** Whether the auto check found a new dynamic for that place that the user has not seen yet. */
    public static boolean hasLatestDynamic(String checkKey, String shownKey) {
        SharedPreferences sp = prefs();
        return sp.getLong(checkKey, 0L) > 0L && sp.getBoolean(shownKey, false);
    }

    /** The same for the friend circle's entrance on the workbench. */
    public static boolean hasLatestDynamicOfEntrance() {
        return hasLatestDynamic(SharedPrefsConstants.KEY_DYNAMIC_AUTO_CHECK_ENTRANCE,
                SharedPrefsConstants.KEY_DYNAMIC_AUTO_CHECK_ENTRANCE_SHOWN);
    }
}
