package com.mivaro.snmessenger.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.snmessenger.IMSystem;
import com.mivaro.snmessenger.MultiLoginDialogActivity;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.daemon.Daemon;
import com.mivaro.snmessenger.login.LoginActivity;

/**
 * Being kicked off: the server signed this device out (another login, an expired passport). The
 * reason is kept in the app preferences until the kick-off dialog has shown it, so a process
 * that ends in the background still shows it on the login screen of the next start.
 */
public final class KickOffTools {

    private static final String KEY_KICKOFF_REASON = "kickoff_reason";
    private static final String KEY_APP_KICKED_OFF = "app_kicked_off";

    private KickOffTools() {
    }

    private static SharedPreferences prefs() {
        return SharedPreferencesManager.getAppSharedPreferences(SnApp.getAppContext());
    }

    public static void setKickOffReason(String reason) {
        prefs().edit().putString(KEY_KICKOFF_REASON, reason).apply();
    }

    /**
     * The reason still to be shown, or null.
     */
    public static String getKickOffReason() {
        return prefs().getString(KEY_KICKOFF_REASON, null);
    }

    /**
     * Whether this device has been signed out by a kick-off that is not yet shown.
     */
    public static boolean isAppKickOff() {
        return prefs().getBoolean(KEY_APP_KICKED_OFF, false);
    }

    /**
     * The kick-off dialog has shown the reason.
     */
    public static void clearKickOffFlag() {
        prefs().edit().remove(KEY_KICKOFF_REASON).remove(KEY_APP_KICKED_OFF).apply();
    }

    private static void signOut(boolean finishActivities) {
        prefs().edit().putBoolean(KEY_APP_KICKED_OFF, true).apply();
        Daemon.stop();
        ProtocolEngine.getInstance().setPassportExpired(true);
        IMSystem.logout(finishActivities);
    }

    /**
     * In the foreground: the kick-off dialog shows the reason; leaving it signs out and opens the
     * login screen.
     */
    public static void kickOff() {
        Intent intent = new Intent(SnApp.getAppContext(), MultiLoginDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("modelName", getKickOffReason());
        SnApp.getAppContext().startActivity(intent);
    }

    /**
     * From the kick-off dialog of this activity: sign out and go to the login screen.
     */
    public static void kickOffForeground(Activity activity) {
        if (isAppKickOff()) {
            return;
        }
        signOut(true);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * In the background: sign out only; the reason waits for the next start.
     */
    public static void kickOffBackground() {
        signOut(true);
    }
}
