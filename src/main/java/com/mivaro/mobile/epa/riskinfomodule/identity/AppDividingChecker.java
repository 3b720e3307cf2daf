package com.mivaro.mobile.epa.riskinfomodule.identity;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.report.util.fenshen.FenShenRecog;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

/**
 * Looks for a cloned ("dividing") copy of the app running this one (FenShenRecog: package name, files
 * directory, package count, loaded libraries, process list), on a worker thread since it reads /proc and
 * runs shell commands. cmd lists process-name keywords, comma separated. The result is recorded in the
 * statistics and kept for isDividing().
 */
public class AppDividingChecker {

    public static final String BUSINESS = "分身检测";

    private static volatile boolean dividing;

    public static void check(Context context, final String cmd) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] keys = TextUtils.isEmpty(cmd) ? null : cmd.split(",");
                long start = System.currentTimeMillis();
                try {
                    boolean found = FenShenRecog.check(appContext, appContext.getPackageName(), keys);
                    dividing = found;
                    if (found) {
                        CustomStatisticsProxy.recordFailStatus(BUSINESS, "", "", "dividing app found, cmd: " + cmd);
                    } else {
                        CustomStatisticsProxy.recordSuccessStatus(BUSINESS, System.currentTimeMillis() - start, "cmd: " + cmd);
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        }, "AppDividingChecker").start();
    }

    /** Whether the last check found a cloned copy. */
    public static boolean isDividing() {
        return dividing;
    }
}
