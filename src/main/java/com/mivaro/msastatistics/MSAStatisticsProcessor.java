package com.mivaro.msastatistics;

import android.content.Context;

import com.mivaro.msastatistics.tools.CrashHandler;
import com.mivaro.msastatistics.tools.FlushThread;
import com.mivaro.msastatistics.tools.StatisticsLog;
import com.mivaro.msastatistics.tools.StatisticsService;

/**
 * The app's entry to the older MSA statistics SDK: init once, then report resume/pause of the
 * screens; crashes are caught and the session sent before the process dies.
 */
public final class MSAStatisticsProcessor {
    private MSAStatisticsProcessor() {
    }

    public static void init(Context context, String appKey, String url, boolean logEnabled) {
        StatisticsLog.enabled = logEnabled;
        StatisticsService service = StatisticsService.init(context, appKey, url);
        service.listenSignal();
        new CrashHandler().install();
    }

    public static void onResume(Context context) {
        StatisticsService service = StatisticsService.getInstance();
        if (service != null) {
            service.onResume();
        }
    }

    public static void onPause(Context context) {
        StatisticsService service = StatisticsService.getInstance();
        if (service != null) {
            service.onPause();
        }
    }

    public static void flush() {
        StatisticsService service = StatisticsService.getInstance();
        if (service != null) {
            new FlushThread(service).start();
        }
    }
}
