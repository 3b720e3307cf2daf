/*
 * Static shortcuts to the Resources of the EpaKitsApplication instance, so callers need no
 * Context.
 */
package com.mivaro.mobile.epa.ebuyredpacket.utils;

import android.graphics.drawable.Drawable;

import com.mivaro.mobile.epa.kits.EpaKitsApplication;

public class ResUtil {
    public static Drawable getDrawable(int id) {
        // Resolved without a theme, so theme attributes inside the drawable are not applied.
        return EpaKitsApplication.getInstance().getResources().getDrawable(id);
    }

    public static int getColor(int id) {
        // Also resolved without a theme.
        return EpaKitsApplication.getInstance().getResources().getColor(id);
    }

    public static String getString(int id) {
        return EpaKitsApplication.getInstance().getResources().getString(id);
    }
    public static String getString(int id, Object ... formatArgs) {
        // Formats like String.format; a "%1$s" string with "12.00" yields that text with the value
        // filled in.
        return EpaKitsApplication.getInstance().getResources().getString(id,formatArgs);
    }
    public static int getDimensionPixelSize(int id) {
        // Converts the dimension to whole pixels; a non-zero value gives at least one pixel.
        return EpaKitsApplication.getInstance().getResources().getDimensionPixelSize(id);
    }
}
