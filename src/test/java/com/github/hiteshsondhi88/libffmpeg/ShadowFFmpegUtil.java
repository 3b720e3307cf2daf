package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The FFmpeg library's debug check, as the Robolectric host runs it: the library masks the app's
 * ApplicationInfo flags in place, and on this host that object is the package manager's own record
 * of the app, which then no longer counts as installed (no screen of the app could be started after
 * it). Here the flag is read and nothing is written.
 */
@Implements(className = "com.github.hiteshsondhi88.libffmpeg.Util", isInAndroidSdk = false)
public class ShadowFFmpegUtil {

    @Implementation
    protected static boolean isDebug(Context context) {
        return (context.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
