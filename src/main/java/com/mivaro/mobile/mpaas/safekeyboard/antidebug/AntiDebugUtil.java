/*
 * Static debug probes: isDebuggable tests the FLAG_DEBUGGABLE bit of the app's flags,
 * isDebuggerAttached asks Debug whether a debugger is connected, and two native methods supply the
 * remaining checks.
 */
package com.mivaro.mobile.mpaas.safekeyboard.antidebug;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

/**
 * 反跟踪调试工具
 */
public class AntiDebugUtil {

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebuggerAttached() {
        return Debug.isDebuggerConnected();
    }

    public static native boolean isIDADebugging();

    public static native int getTraceId();
}
