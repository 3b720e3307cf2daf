package com.mivaro.statistics.tools;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;

import com.mivaro.statistics.StatisticsService2;

import java.util.List;

/**
 * What the system recorded about the previous end of the app's process.
 */
public final class ExitInfoUtils {

    public static String getAbnormalExitInfo() {
        StringBuilder sb = new StringBuilder("The previous run ended without a normal exit.");
        Context context = StatisticsService2.getContext();
        if (context != null && Build.VERSION.SDK_INT >= 30) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ApplicationExitInfo> infos = am.getHistoricalProcessExitReasons(context.getPackageName(), 0, 1);
                if (infos != null && !infos.isEmpty()) {
                    ApplicationExitInfo info = infos.get(0);
                    sb.append(" reason=").append(info.getReason())
                            .append(", status=").append(info.getStatus())
                            .append(", time=").append(info.getTimestamp())
                            .append(", description=").append(info.getDescription());
                }
            }
        }
        return sb.toString();
    }

    private ExitInfoUtils() {
    }
}
