/*
 * Small Android helpers: a runtime permission check, a main-thread test, the app label read
 * through DialTestProcessor's context, and a factory for named threads.
 */
package com.mivaro.dialtest.g;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import com.mivaro.dialtest.DialTestProcessor;

import java.util.concurrent.ThreadFactory;

public class AppUtil {

    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }

        // Before Android 6.0 permissions are granted at install time, so the method reports true
        // without checking.
        return true;
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * 获取有效的appName
     *
     * @return 成功时返回其值，otherwise返回null
     */
    public static String getAppName() {
        String name = null;
        try {
            // A null context or missing package info throws inside the try, and the method returns
            // null instead.
            Context context = DialTestProcessor.getContext();
            name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).applicationInfo
                    .loadLabel(context.getPackageManager()).toString();
        } catch (Exception ignored) {
        }
        return name;
    }

    public static ThreadFactory newThreadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // Every thread from this factory gets the same name and daemon flag.
                Thread t = new Thread(runnable, name);
                t.setDaemon(daemon);
                return t;
            }
        };
    }

}
