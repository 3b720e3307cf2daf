/*
 * Reports which of the requested permissions the app does not hold, checked against the
 * application context from ProtocolEngine.
 */
package com.mivaro.calendar;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;

public class CalendarPermissionChecker {

    private static boolean lackPermission(String permission) {
        // Only PERMISSION_DENIED counts as lacking.
        return ContextCompat.checkSelfPermission(ProtocolEngine.getContext(), permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * Check the permissions which are not granted.
     *
     * @return lacked permissions, never returns null
     */
    public static String[] lackPermissions(String... permissions) {
        if (permissions == null) {
            return new String[0];
        }
        ArrayList<String> lackedList = new ArrayList<>();
        // Input order and duplicates are both kept: for example, {A, B, A} with only A denied
        // gives {A, A}.
        for (String permission : permissions) {
            if (lackPermission(permission)) {
                lackedList.add(permission);
                LogX.d("CalendarPermissionChecker", permission);
            }
        }
        return lackedList.toArray(new String[lackedList.size()]);
    }

}
