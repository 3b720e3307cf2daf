package com.mivaro.mobile.epa.permission.system.iml;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.mivaro.mobile.epa.permission.system.AndroidSystem;

/** By default permissions are switched on in the app's details page of the system settings. */
public abstract class AbstractAndroidSystem implements AndroidSystem {
    @Override
    public Intent getPermissionSettingIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }
}
