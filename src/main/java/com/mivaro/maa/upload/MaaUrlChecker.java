package com.mivaro.maa.upload;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.util.DeviceIdHelper;

import java.net.URL;

/**
 * Whether a request that passed the white and black lists is accelerated: a listed url always is,
 * any other only on the share of devices the configured percentage gives (the same devices every
 * time, by install id).
 */
public final class MaaUrlChecker {

    public static boolean checkHttp(URL url) {
        return isListed(url, MAAGlobal.whiteList) || inSample(MAAGlobal.percent);
    }

    public static boolean checkHttps(URL url) {
        return isListed(url, MAAGlobal.whiteListHttps) || inSample(MAAGlobal.percentHttps);
    }

    private static boolean isListed(URL url, java.util.List<String> list) {
        return list != null && (list.contains(url.toString()) || list.contains(url.getHost()));
    }

    private static boolean inSample(int percent) {
        if (percent >= 100) {
            return true;
        }
        if (percent <= 0) {
            return false;
        }
        DeviceIdHelper.init();
        String id = DeviceIdHelper.buildDeviceId(null);
        int bucket = (id.hashCode() & 0x7fffffff) % 100;
        return bucket < percent;
    }

    private MaaUrlChecker() {
    }
}
