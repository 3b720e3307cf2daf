package com.mivaro.maa.util;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.maa.GlobalContext;

import java.util.UUID;

/**
 * An id for this installation, made once and kept in the SDK's store; the trace SDK's device
 * token is used when there is one.
 */
public final class DeviceIdHelper {

    public static String installId;

    public static synchronized void init() {
        Context context = GlobalContext.getContext();
        if (installId != null || context == null) {
            return;
        }
        String stored = (String) PrefsUtil.get(context, "installId", "");
        if (TextUtils.isEmpty(stored)) {
            stored = UUID.randomUUID().toString().replace("-", "");
            PrefsUtil.put(context, "installId", stored);
        }
        installId = stored;
    }

    public static String buildDeviceId(String token) {
        if (!TextUtils.isEmpty(token)) {
            return token;
        }
        return installId != null ? installId : "";
    }

    private DeviceIdHelper() {
    }
}
