package com.mivaro.mobile.mp.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission checks of the mini-program screens.
 */
public class CheckPermissionUtils {

    /** The permissions of the list that are not granted yet, in the list's order. */
    public static String[] getNeededPermission(Context context, String[] permissions) {
        List<String> needed = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    needed.add(permission);
                }
            }
        }
        return needed.toArray(new String[0]);
    }
}
