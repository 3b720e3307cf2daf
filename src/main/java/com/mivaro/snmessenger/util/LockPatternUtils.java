package com.mivaro.snmessenger.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.widget.LockPatternView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * The account's unlock pattern: stored as a SHA-1 digest of its cell sequence, with the count of
 * failed attempts.
 */
public final class LockPatternUtils {

    private static final String KEY_PATTERN = "lock_pattern_digest";
    private static final String KEY_FAILED_COUNT = "lock_pattern_failed_count";

    private LockPatternUtils() {
    }

    private static SharedPreferences prefs() {
        return SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
    }

    /**
     * The cells as digits 0-8, row by row: the top row is 0 1 2.
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(pattern.size());
        for (LockPatternView.Cell cell : pattern) {
            sb.append((char) ('0' + cell.getRow() * 3 + cell.getColumn()));
        }
        return sb.toString();
    }

    private static String digest(String pattern) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] bytes = md.digest(pattern.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void savePatternPwd(String pattern) {
        prefs().edit().putString(KEY_PATTERN, digest(pattern)).putInt(KEY_FAILED_COUNT, 0).apply();
    }

    public static boolean checkPatternPwd(List<LockPatternView.Cell> pattern) {
        String saved = prefs().getString(KEY_PATTERN, null);
        return saved != null && TextUtils.equals(saved, digest(patternToString(pattern)));
    }

    public static boolean isLockPatternSet() {
        return !TextUtils.isEmpty(prefs().getString(KEY_PATTERN, null));
    }

    public static void clearPattern() {
        prefs().edit().remove(KEY_PATTERN).remove(KEY_FAILED_COUNT).apply();
    }

    public static int getFailedUnlockCount() {
        return prefs().getInt(KEY_FAILED_COUNT, 0);
    }

    public static void setFailedUnlockCount(int count) {
        prefs().edit().putInt(KEY_FAILED_COUNT, count).apply();
    }
}
