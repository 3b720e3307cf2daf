package com.mivaro.oneplayer.ad.common.vast;

import android.content.Context;
import com.mivaro.oneplayer.utils.log.LogUtils;

/**
 * Hook for a third-party advert monitoring SDK (AdMaster). Without such an SDK every monitor
 * address is left to {@link SendMonitorRequest}: {@link #sendMonitorReq} returns false.
 */
public final class VastAdMonitor {
    private static volatile boolean inited;

    private VastAdMonitor() {
    }

    public static void initAdMaster(Context context) {
        inited = context != null;
    }

    public static void exitAdMaster() {
        inited = false;
    }

    /** True when the monitoring SDK took the address; false means "send it yourself". */
    public static boolean sendMonitorReq(Context context, String url, String adInfoId, boolean useCache) {
        if (inited) {
            LogUtils.debug("ad monitor (no SDK): " + url);
        }
        return false;
    }
}
