package com.mivaro.mobile.epa.kits.shortcut;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Whether a home-screen shortcut exists, read from the launcher's favorites table (launchers before
 * Android O): the current launcher's settings provider first, then the stock launchers' ones.
 */
public final class ShortcutSuperUtils {

    private static final String[] KNOWN_AUTHORITIES = {
            "com.android.launcher3.settings",
            "com.android.launcher2.settings",
            "com.android.launcher.settings"
    };

    private ShortcutSuperUtils() {
    }

    /**
     * True when a favorite with this title exists and, if an intent is given and the row has one, the
     * row's intent opens the same component.
     */
    public static boolean isShortCutExist(Context context, String title, Intent intent) {
        String current = ShortcutFacade.getLauncherAuthority(context);
        if (!TextUtils.isEmpty(current)) {
            if (current.contains(";")) {
                current = current.split(";")[0];
            }
            if (queryFavorites(context, current, title, intent)) {
                return true;
            }
        }
        for (String authority : KNOWN_AUTHORITIES) {
            if (!authority.equals(current) && queryFavorites(context, authority, title, intent)) {
                return true;
            }
        }
        return false;
    }

    private static boolean queryFavorites(Context context, String authority, String title, Intent intent) {
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
            cursor = context.getContentResolver().query(uri, new String[]{"title", "intent"},
                    "title=?", new String[]{title}, null);
            if (cursor == null) {
                return false;
            }
            String component = intent != null && intent.getComponent() != null
                    ? intent.getComponent().flattenToShortString() : null;
            while (cursor.moveToNext()) {
                String rowIntent = cursor.getString(1);
                if (component == null || TextUtils.isEmpty(rowIntent) || rowIntent.contains(component)
                        || rowIntent.contains(intent.getComponent().getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            // 查询失败时视为不存在
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
