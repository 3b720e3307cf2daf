package com.mivaro.component.single.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

/** Memory of a process in KB: [dalvik, native, total]. */
public final class MemUtils {
    private MemUtils() {
    }

    private static Debug.MemoryInfo info(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{pid});
        return infos == null || infos.length == 0 ? null : infos[0];
    }

    public static long[] getPSS(Context context, int pid) {
        Debug.MemoryInfo mi = info(context, pid);
        if (mi == null) {
            return new long[]{0, 0, 0};
        }
        return new long[]{mi.dalvikPss, mi.nativePss, mi.getTotalPss()};
    }

    public static long[] getPrivDirty(Context context, int pid) {
        Debug.MemoryInfo mi = info(context, pid);
        if (mi == null) {
            return new long[]{0, 0, 0};
        }
        return new long[]{mi.dalvikPrivateDirty, mi.nativePrivateDirty, mi.getTotalPrivateDirty()};
    }
}
