package com.mivaro.mobile.epa.fingerprintsdk.util;

import android.content.Context;

import com.mivaro.mobile.epa.fingerprintsdk.FpApplication;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;

/**
 * Texts of the fingerprint module, from the module's application (the kits' one before it is set).
 */
public class ResourceUtil {

    public static String getString(int resId) {
        Context context = FpApplication.getInstance() != null ? FpApplication.getInstance() : EpaKitsApplication.getInstance();
        return context == null ? "" : context.getString(resId);
    }
}
