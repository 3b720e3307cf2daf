package com.mivaro.mobile.epa.kits.shortcut;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

/**
 * Puts a shortcut on the home screen: pinned through ShortcutManager from Android O, by the launcher's
 * install-shortcut broadcast before.
 */
public final class ShortcutUtils {

    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    private ShortcutUtils() {
    }

    /**
     * @param shortCutIntent what the shortcut opens (when null: the activity named actName)
     * @param name           label shown on the home screen
     * @param duplicate      whether the launcher may add a second shortcut of the same name (before O)
     * @param resId          icon
     * @param actName        activity class name; also the shortcut's id
     * @param actIntent      started when the launcher has pinned the shortcut (O and later; may be null)
     */
    public static void addShortcut(Context context, Intent shortCutIntent, String name, boolean duplicate,
                                   int resId, String actName, Intent actIntent) {
        Intent target = shortCutIntent;
        if (target == null) {
            target = new Intent(Intent.ACTION_MAIN);
            target.setClassName(context, actName);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager == null || !shortcutManager.isRequestPinShortcutSupported()) {
                return;
            }
            if (TextUtils.isEmpty(target.getAction())) {
                target.setAction(Intent.ACTION_VIEW);
            }
            ShortcutInfo info = new ShortcutInfo.Builder(context, TextUtils.isEmpty(actName) ? name : actName)
                    .setShortLabel(name)
                    .setIcon(Icon.createWithResource(context, resId))
                    .setIntent(target)
                    .build();
            PendingIntent callback = actIntent == null ? null
                    : PendingIntent.getActivity(context, 0, actIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            shortcutManager.requestPinShortcut(info, callback == null ? null : callback.getIntentSender());
        } else {
            Intent install = new Intent(ACTION_INSTALL_SHORTCUT);
            install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            install.putExtra("duplicate", duplicate);
            install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
            install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, resId));
            context.sendBroadcast(install);
        }
    }
}
