package com.mivaro.mobile.paysdk.kernel.system.iml;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.mivaro.mobile.paysdk.kernel.system.AndroidSystem;

/**
 * Opens the system's application details page for this app; a maker whose permission page lives
 * elsewhere overrides jumpToSettings.
 */
public abstract class AbstractAndroidSystem implements AndroidSystem {

    @Override
    public void jumpToSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
