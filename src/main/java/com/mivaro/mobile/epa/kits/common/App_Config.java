/*
 * Caches the screen height, width and density in static fields. All three are loaded from the
 * Application's display metrics the first time any getter finds its own value still 0. If the
 * metrics come back null the fields stay 0, so the next getter call tries again.
 */
package com.mivaro.mobile.epa.kits.common;

import android.app.Application;
import android.util.DisplayMetrics;

import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;

public class App_Config {
    //自动化测试
    public static boolean IS_AUTO_TEST = false;

    //手机屏幕高度
    public static int APP_MOBILE_HEIGHT = 0;
    //手机屏幕宽度
    public static int APP_MOBILE_WIDTH = 0;
    //手机屏幕密度
    public static float APP_MOBILE_DENSITY = 0;

    public static boolean IS_EXIT_APPLICATION = false;
    
    /**
     * Reads the Application registered through EpaKitsApplication.setContext, so the values depend
     * on that call having been made.
     */
    public static void loadDisplayMetrics() {
        Application context = EpaKitsApplication.getInstance();
        DisplayMetrics m = DeviceInfoUtil.getDisplayMetrics(context);
        if (m != null) {
            APP_MOBILE_DENSITY = m.density;
            APP_MOBILE_HEIGHT = m.heightPixels;
            APP_MOBILE_WIDTH = m.widthPixels;
        }
    }

    public static int getAppMobileHeight() {
        if (APP_MOBILE_HEIGHT == 0) {
            loadDisplayMetrics();
        }
        return APP_MOBILE_HEIGHT;
    }

    public static int getAppMobileWidth() {
        if (APP_MOBILE_WIDTH == 0) {
            loadDisplayMetrics();
        }
        return APP_MOBILE_WIDTH;
    }

    public static float getAppMobileDensity() {
        if (APP_MOBILE_DENSITY == 0) {
            loadDisplayMetrics();
        }
        return APP_MOBILE_DENSITY;
    }

}
