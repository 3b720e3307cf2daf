/*
 * Fetches the installed package list, caches it in a static field and checks it for one fixed
 * package name. Fetching is gated by TrackProxy.getFlag: while the flag is off, the cache is
 * cleared and null is returned. Once the flag is on, the first call fills the cache and later
 * calls reuse it, so packages installed afterwards are not seen. checkEbuyInstalled goes through
 * getAPList, so it reports 0 when the flag is off, the context is null or the list is empty.
 */
package com.mivaro.mobile.epa.report.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mivaro.mobile.epa.device.TrackProxy;

import java.util.List;

public class APListUtil {

    public static List<PackageInfo> installedPackages;

    /**
     * @return 1:已安装目标应用
     * 0:未安装
     */
    public static int checkEbuyInstalled(Context context) {
        if (context == null) {
            return 0;
        }
        List<PackageInfo> packageInfoList = getAPList(context);
        if (packageInfoList == null || packageInfoList.isEmpty()) {
            return 0;
        }

        for (int i = 0; i < packageInfoList.size(); i++) {
            PackageInfo packageInfo = packageInfoList.get(i);
            // An exact package-name match returns 1 at once.
            if ("com.mivaro.mobile.ebuy".equals(packageInfo.packageName)) {
                return 1;
            }
        }

        return 0;
    }

    /**
     * 获取应用列表
     */
    public static List<PackageInfo> getAPList(Context context) {
        if (!TrackProxy.getFlag()) {
            installedPackages = null;
            return null;
        }
        if (installedPackages == null) {
            PackageManager packageManager = context.getPackageManager();
            // Flag 0 asks for basic package info only.
            installedPackages = packageManager.getInstalledPackages(0);
        }
        return installedPackages;
    }

}
