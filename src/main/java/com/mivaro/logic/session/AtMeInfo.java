/*
 * Keeps a persisted set of at-me session ids in the account-scoped SharedPreferences under one
 * key. Add and remove each skip empty ids and changes that would do nothing, copy the stored set
 * before editing it, and save with apply. Reads return the stored set directly.
 */
package com.mivaro.logic.session;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;

import java.util.HashSet;
import java.util.Set;

public class AtMeInfo {
    private final static String TAG = AtMeInfo.class.getSimpleName();

    public static void addAtMeSession(String sessionId) {
        if (!TextUtils.isEmpty(sessionId)) {
            SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
            Set<String> sessionIdSet = sp.getStringSet("session_sessionIDs_at", null);
            // A duplicate id fails this test, so adding it again causes no write.
            if (sessionIdSet == null || !sessionIdSet.contains(sessionId)) {
                LogX.i(TAG, "addAtMeSession ---- sessionId=" + sessionId);
                if (sessionIdSet == null) {
                    sessionIdSet = new HashSet<String>();
                } else {
                    // The set returned by getStringSet must not be modified in place, so a copy is
                    // edited and written back.
                    sessionIdSet = new HashSet<String>(sessionIdSet);
                }
                sessionIdSet.add(sessionId);
                SharedPreferences.Editor editor = sp.edit();
                editor.putStringSet("session_sessionIDs_at", sessionIdSet);
                editor.apply();
            }
        }
    }

    public static void removeAtMeSession(String sessionId) {
        if (!TextUtils.isEmpty(sessionId)) {
            SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
            Set<String> sessionIdSet = sp.getStringSet("session_sessionIDs_at", null);
            if (sessionIdSet != null && sessionIdSet.contains(sessionId)) {
                LogX.i(TAG, "removeAtMeSession ---- sessionId=" + sessionId);
                sessionIdSet = new HashSet<String>(sessionIdSet);
                sessionIdSet.remove(sessionId);
                SharedPreferences.Editor editor = sp.edit();
                // Removing the key when the last id goes means getAtMeSessionIds then returns null
                // rather than an empty set.
                if (sessionIdSet.isEmpty()) {
                    editor.remove("session_sessionIDs_at");
                } else {
                    editor.putStringSet("session_sessionIDs_at", sessionIdSet);
                }
                editor.apply();
            }
        }
    }

    public static Set<String> getAtMeSessionIds() {
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
        // Null when nothing is stored. The set belongs to the preferences, so callers must copy it
        // before changing it.
        return sp.getStringSet("session_sessionIDs_at", null);
    }
}
