package com.telmerex.library.utils;

import android.os.Build;

/**
 * Device checks of the VoIP library.
 */
public class DeviceUtil {

    /**
     * PPTV-branded phones keep the service alive themselves.
     */
    public static boolean isPPTVPhone() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String brand = Build.BRAND == null ? "" : Build.BRAND;
        return maker.toUpperCase().contains("PPTV") || brand.toUpperCase().contains("PPTV");
    }
}
