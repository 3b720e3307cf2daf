/*
 * Keeps, per session id, a draft of the input text and a has-input flag in the account's
 * SharedPreferences. Draft text is also cached in a static ConcurrentHashMap, so repeat reads skip
 * preferences, while the flag is read from preferences on every call. setSessionInputText updates
 * preference and cache together and broadcasts ACTION_SEND_DRAFT_MESSAGE only when the text
 * changed. clear() empties only the cache, so stored drafts are read back on the next lookup.
 */
package com.mivaro.snmessenger.session;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;

import java.util.concurrent.ConcurrentHashMap;

public class SessionInfo {
    private static final String TAG = SessionInfo.class.getSimpleName();

    /**
     * Keyed by the full preference key string rather than the bare sid. An empty-string value is
     * cached too, so a known-absent draft does not hit preferences again.
     */
    private static ConcurrentHashMap<String, String> sSessionInputs = new ConcurrentHashMap<String, String>();

    public static void clear() {
        sSessionInputs.clear();
    }

    public static boolean getSessionInputStatus(String sid) {
        SharedPreferences sharedPreferences = SharedPreferencesManager.getAccountSharedPreferences
                (SnApp.getAppContext());
        LogX.d(TAG, "getSessionInputStatus() ---- sid = " + sid);
        // A sid with no stored entry reads as false.
        return sharedPreferences.getBoolean(String.format("session_input_status_of_sid_%s", sid), false);
    }

    public static String getSessionInputText(String sid) {
        String key = String.format("session_input_content_text_%s", sid);
        String result = sSessionInputs.get(key);
        if (result != null) {
            return result;
        } else {
            SharedPreferences sharedPreferences = SharedPreferencesManager.getAccountSharedPreferences
                    (SnApp.getAppContext());
            String defaultResult = sharedPreferences.getString(key, "");
            // Caching "" for a missing draft makes later reads cache hits.
            sSessionInputs.put(key, defaultResult);
            return defaultResult;
        }
    }

    public static void setSessionInputStat(String sid, boolean hasInput) {
        SharedPreferences sharedPreferences = SharedPreferencesManager.getAccountSharedPreferences
                (SnApp.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = String.format("session_input_status_of_sid_%s", sid);

        // Storing false is done by removing the key, which reads back as the same default false.
        if (hasInput) {
            editor.putBoolean(key, hasInput);
        } else {
            editor.remove(key);
        }

        // apply() writes to disk asynchronously, while the in-memory preferences see the change at
        // once.
        editor.apply();
        LogX.d(TAG, "setSessionInputStat() ---- sid = " + sid);
    }

    public static void setSessionInputText(String sid, String inputText) {
        // Unchanged text returns early, so no write and no broadcast happen.
        if (TextUtils.equals(getSessionInputText(sid), inputText))
            return;

        SharedPreferences sharedPreferences = SharedPreferencesManager.getAccountSharedPreferences
                (SnApp.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = String.format("session_input_content_text_%s", sid);

        // Null or empty text removes the stored key but caches "", matching what a fresh read of
        // the missing key would return.
        if (!TextUtils.isEmpty(inputText)) {
            editor.putString(key, inputText);
            sSessionInputs.put(key, inputText);
        } else {
            editor.remove(key);
            sSessionInputs.put(key, "");
        }

        editor.apply();

        //通知更新草稿标示显示
        Intent intent = new Intent();
        intent.setAction(EventUtils.ACTION_SEND_DRAFT_MESSAGE);
        SnApp.getAppContext().sendBroadcast(intent);
    }
}
