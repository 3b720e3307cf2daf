package com.mivaro.fpinterface;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * Permission checks and the digest used for device and signature fingerprints.
 */
public final class Common {

    /**
     * Whether the app holds the permission.
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
            return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Whether the app holds every one of the permissions.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lower-case hex MD5 of the bytes.
     */
    public static String md5Hex(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private Common() {
    }
}
