/*
 * Leaves this module for the host finance app: opens a download web page in a browser, launches
 * the host app's splash activity through an explicit launcher intent, or checks whether the host
 * package is installed.
 */
package com.mivaro.mobile.epa.redpacket.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

/**
 * 跳转到宿主金融app的工具类
 */

public class SuningAppUtil {

    public static void gotoDownLoad(Activity act) {
        Uri uri = Uri.parse("https://res.pay.example/clientApp/html/downloadtemp/index.html");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        act.startActivity(intent);
    }

    public static void gotoSuningJinrong(Activity a) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName("com.mivaro.mobile.epa", "com.mivaro.mobile.epa.ui.init.SplashActivity");
        intent.setComponent(cn);
        // The component is explicit, so startActivity throws ActivityNotFoundException when the
        // host app is missing; hasSuningJinrongApp can check first.
        a.startActivity(intent);
    }

    public static boolean hasSuningJinrongApp(Activity a) {
        PackageManager packageManager = a.getPackageManager();
        boolean isInstalled = true;
        try {
            // getPackageInfo throws NameNotFoundException for an uninstalled package; any other
            // exception is logged and also treated as not installed.
            packageManager.getPackageInfo("com.mivaro.mobile.epa", 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        } catch (Exception e) {
            LogUtils.e("GroupMyRedPackets", "other err = " + e.getMessage());
            isInstalled = false;
        }
        return isInstalled;
    }

}
