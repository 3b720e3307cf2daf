package com.mivaro.mobile.epa.kits.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Reads resources through a context; a null context falls back to the kits' application.
 */
public class ResUtil {

    private static Context ctx(Context context) {
        return context != null ? context : com.mivaro.mobile.epa.kits.EpaKitsApplication.getInstance();
    }

    public static String getString(Context context, int id) {
        return ctx(context).getString(id);
    }

    public static String getString(Context context, int id, Object... formatArgs) {
        return ctx(context).getString(id, formatArgs);
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(ctx(context), id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(ctx(context), id);
    }

    public static int getDimensionPixelSize(Context context, int id) {
        return ctx(context).getResources().getDimensionPixelSize(id);
    }
}
