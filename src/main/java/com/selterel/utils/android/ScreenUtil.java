package com.selterel.utils.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion. init() must run with the Application before getInstance() is
 * used for sizes; the static helpers take a Context of their own.
 */
public class ScreenUtil {
    private static ScreenUtil instance;
    private Application application;

    public static ScreenUtil getInstance() {
        if (instance == null) {
            instance = new ScreenUtil();
        }
        return instance;
    }

    public static void init(Application application) {
        getInstance().application = application;
    }

    private DisplayMetrics metrics() {
        if (application == null) {
            throw new IllegalStateException("ScreenUtil.init(Application) was not called");
        }
        return application.getResources().getDisplayMetrics();
    }

    public int dip2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public int getAppWidth() {
        return metrics().widthPixels;
    }

    public int getAppHeight() {
        return metrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Width and height of the activity's display in pixels.
     */
    public static int[] getWindowDisplaySize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
