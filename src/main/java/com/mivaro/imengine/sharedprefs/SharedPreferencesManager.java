/*
 * Opens the app-wide, per-account and IM traffic SharedPreferences files in private mode. Each
 * file name gets an underscore and the server type appended whenever SERVER_TYPE is not PRD, so
 * values saved against one server environment stay apart from those of another.
 */
package com.mivaro.imengine.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.LoginAccountManager;

public class SharedPreferencesManager {

    public static final SharedPreferences getAppSharedPreferences(Context context) {
        // Worked case: under PRD the name is plain "im"; under any other server type it becomes
        // "im_" followed by SERVER_TYPE.toString().
        String fileName = BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD
                ? SharedPrefsConstants.FILE_APP_SHARED_PREFS
                : SharedPrefsConstants.FILE_APP_SHARED_PREFS + "_"
                + BuildProperties.SERVER_TYPE.toString();
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static final SharedPreferences getAccountSharedPreferences(Context context) {
        // The file is named after the logged-in account's uid, so each account gets its own file.
        // getAccount() must return an account before this runs.
        String fileName = LoginAccountManager.getAccount().getUid();
        if (BuildProperties.SERVER_TYPE != BuildProperties.ServerType.PRD) {
            fileName += "_" + BuildProperties.SERVER_TYPE.toString();
        }
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * The traffic counters of the IM connection, one file per environment like the app file.
     */
    public static final SharedPreferences getXmppTrafficSharedPreferences(Context context) {
        String fileName = BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD
                ? SharedPrefsConstants.FILE_XMPP_TRAFFIC_SHARED_PREFS
                : SharedPrefsConstants.FILE_XMPP_TRAFFIC_SHARED_PREFS + "_"
                + BuildProperties.SERVER_TYPE.toString();
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

}
