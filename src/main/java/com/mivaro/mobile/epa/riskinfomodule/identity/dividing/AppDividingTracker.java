package com.mivaro.mobile.epa.riskinfomodule.identity.dividing;

import android.content.Context;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.riskinfomodule.identity.AppDividingChecker;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

/**
 * Records in the statistics that a cloned-app check starts, with the command it was asked with.
 */
public class AppDividingTracker {

    public static void track(Context context, String cmd) {
        if (context == null) {
            return;
        }
        LogUtils.d("AppDividingTracker", "check started: " + cmd);
        CustomStatisticsProxy.recordStartStatus(AppDividingChecker.BUSINESS);
    }
}
