/*
 * Reads app identity for the current package from the package manager (display label, version name
 * and code, a channel string from manifest meta-data) and reads any process's command line by pid
 * from procfs. Version name and code are cached together in public static fields on the first
 * successful lookup, so whichever getter runs first fills both. The channel is cached the same
 * way, with a fallback supplied by the caller. Lookup failures are swallowed, leaving an empty
 * label or null values to return.
 */
package com.mivaro.statistics.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * <p>Package com.mivaro.statistics.utils </p>
 * <p>Description: app相关工具类</p>
 */
public final class AppUtil {

    /**
     * 获取应用程序名称
     *
     * @param ctx 上下文
     * @return 应用名称
     */
    public static String getAppName(Context ctx) {
        // Any failure in the lookup or in loading the label falls through to this empty string, so
        // the result is never null.
        String versionName = "";
        try {
            PackageInfo packageInfo = getPackageInfo3(ctx);
            versionName = packageInfo.applicationInfo.loadLabel(ctx.getPackageManager()).toString();
        } catch (Exception e) {
        }
        return versionName;
    }

    // 版本名称
    public static String versionName;

    // 版本code
    public static String versionCode;

    /**
     * 取得手机APP版本name
     *
     * @param ctx 上下文
     * @return 版本名称
     */
    public static String getVersionName(Context ctx) {
        // Null means not yet loaded. A failed lookup leaves it null, so a later call retries. Both
        // fields are filled here, so a later getVersionCode needs no second query.
        if (versionName == null) {
            try {
                PackageInfo packageInfo = getPackageInfo3(ctx);
                versionName = packageInfo.versionName;
                // The int code is stored as its decimal string, e.g. 42 becomes "42".
                versionCode = String.valueOf(packageInfo.versionCode);
            } catch (Exception e) {
            }
        }
        return versionName;
    }

    /**
     * 取得手机APP versionCode
     *
     * @param ctx 上下文
     * @return versionCode
     */
    public static String getVersionCode(Context ctx) {
        if (versionCode == null) {
            try {
                PackageInfo packageInfo = getPackageInfo3(ctx);
                versionName = packageInfo.versionName;
                versionCode = String.valueOf(packageInfo.versionCode);
            } catch (Exception e) {
            }
        }
        return versionCode;
    }

    /**
     * 获取PackageInfo
     *
     * @param ctx 上下文
     * @return PackageInfo
     * @throws PackageManager.NameNotFoundException 异常
     */
    public static PackageInfo getPackageInfo3(Context ctx) throws PackageManager.NameNotFoundException {
        // Flags 0 asks only for the base PackageInfo. Every caller in this class catches the
        // NameNotFoundException.
        return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
    }

    // 渠道
    public static String channel;

    /**
     * 获取渠道
     *
     * @param ctx     上下文
     * @param channel 默认渠道
     * @return 渠道
     */
    public static String getChannel(Context ctx, String channel) {
        // Once the field is set, later calls return it and ignore their own default. A field left
        // null, when there is no manifest value and a null default, is looked up again next time.
        if (AppUtil.channel == null) {
            try {
                ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                        PackageManager.GET_META_DATA);
                // A manifest without meta-data gives a null bundle; the resulting exception is
                // caught and the default below applies.
                Object channelObj = ai.metaData.get("Suning_MobAd_CHANNEL");
                if (channelObj != null) {
                    AppUtil.channel = channelObj.toString();
                }
            } catch (Exception e) {
            }
            // A missing or empty manifest value is replaced by the caller's default.
            if (TextUtils.isEmpty(AppUtil.channel)) {
                AppUtil.channel = channel;
            }
        }
        return AppUtil.channel;
    }

    public static String readProcessCmdline(int pid) {
        BufferedReader bufferedReader = null;
        try {
            // The cmdline file holds NUL-separated arguments with no line break, so readLine
            // returns the whole content. trim() strips trailing NULs because they sort below the
            // space character.
            bufferedReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"), 128);
            String cmdLine = bufferedReader.readLine();
            if (StringUtils2.hasText(cmdLine)) {
                cmdLine = cmdLine.trim();
            }
            return cmdLine;
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after a failure, e.g. the pid has exited and the file can't be opened.
        return null;
    }
}
