package com.mivaro.snmessenger.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Surface;
import android.view.WindowManager;

/**
 * 类说明:获取屏幕信息的工具类
 */
public class DisplayUtils
{

    private static final boolean IS_UPDATE_METRICS = false;

    /**
     * The minimum screen size whose unit is inches.
     */
    private static final int MIN_PAD_SCREEN_INCHES = 7;

    /**
     * The Constant SCREEN_WIDTH_600.
     */
    private static final int SCREEN_WIDTH_600_DP = 600;

    /**
     * The Constant SCREEN_WIDTH_800.
     */
    private static final int SCREEN_WIDTH_800_DP = 800;

    /**
     * The Constant SCREEN_WIDTH_420.
     */
    private static final int SCREEN_WIDTH_420_DP = 420;

    /**
     * The Constant SCREEN_WIDTH_400.
     */
    private static final int SCREEN_WIDTH_400_DP = 400;

    /**
     * The Constant SCREEN_WIDTH_390.
     */
    private static final int SCREEN_WIDTH_390_DP = 390;

    /**
     * The Constant SCREEN_WIDTH_380.
     */
    private static final int SCREEN_WIDTH_380_DP = 380;

    /**
     * The Constant SCREEN_WIDTH_360.
     */
    private static final int SCREEN_WIDTH_360_DP = 360;

    /**
     * The current display metrics.
     */
    private static volatile DisplayMetrics sDisplayMetrics;

    /**
     * Starts at 0, which matches neither portrait nor landscape, so the first init() always loads
     * the metrics.
     */
    private static int sOrientation;

    /**
     * The flag indicate that is pad or not.
     */
    private static volatile boolean sIsPad;

    /**
     * The height of navigation bar.
     */
    private static volatile int sNavigationBarHeight;

    /**
     * The height of status bar.
     */
    private static volatile int sStatusBarHeight;

    /**
     * All conversions and getters read the metrics loaded by init() and throw NullPointerException
     * before it runs. Rounds to nearest: 10.5dp at density 3 is 31.5 + 0.5 = 32px.
     */
    public static int dp2px(float dp)
    {
        return (int) (sDisplayMetrics.density * dp + 0.5f);
    }

    /**
     * Gets the display density.
     *
     * @return the display density
     */
    public static float getDisplayDensity()
    {
        return sDisplayMetrics.density;
    }

    /**
     * Gets the display height.
     *
     * @return the display height
     */
    public static int getDisplayHeight()
    {
        return sDisplayMetrics.heightPixels;
    }

    /**
     * Gets the display width.
     *
     * @return the display width
     */
    public static int getDisplayWidth()
    {
        return sDisplayMetrics.widthPixels;
    }

    /**
     * Gets the dpi.
     *
     * @return the dpi
     */
    public static int getDpi()
    {
        return sDisplayMetrics.densityDpi;
    }

    /**
     * Gets the navigation bar height.
     *
     * @return the navigation bar height
     */
    public static int getNavigationBarHeight()
    {
        return sNavigationBarHeight;
    }

    /**
     * Gets the status bar height.
     *
     * @return the status bar height
     */
    public static int getStatusBarHeight()
    {
        return sStatusBarHeight;
    }

    /**
     * Initializes the display information when the orientation changes.
     *
     * @param context the context
     */
    public static void init(Context context)
    {

        int orientationTmp = Configuration.ORIENTATION_PORTRAIT;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();

        // Rotations 0 and 180 count as portrait, 90 and 270 as landscape.
        switch (rotation)
        {
            case Surface.ROTATION_0:
                orientationTmp = Configuration.ORIENTATION_PORTRAIT;
                break;
            case Surface.ROTATION_180:
                orientationTmp = Configuration.ORIENTATION_PORTRAIT;
                break;
            case Surface.ROTATION_90:
                orientationTmp = Configuration.ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_270:
                orientationTmp = Configuration.ORIENTATION_LANDSCAPE;
            default:
                break;
        }

        // Metrics, pad flag and bar heights are refreshed only when this orientation changes.
        if (orientationTmp == sOrientation)
        {
            return;
        }

        sOrientation = orientationTmp;

        // Must run before isPad(), which reads sDisplayMetrics.
        sDisplayMetrics = context.getResources().getDisplayMetrics();

        sIsPad = isPad(context);

        sStatusBarHeight = getStatusBarHeight(context);

        sNavigationBarHeight = getNavigationBarHeight(context);
    }

    /**
     * Checks if is pad: a large or xlarge screen whose shorter side is at least 600dp.
     *
     * @param context
     * @return true, if is pad
     */
    private static boolean isPad(Context context)
    {
        Configuration config = context.getResources().getConfiguration();

        // SCREENLAYOUT_SIZE_MASK = 0xf shows system whether the screen is large
        // or small;
        int screenLayoutSizeFlag = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        boolean isPad = false;

        if (screenLayoutSizeFlag >= Configuration.SCREENLAYOUT_SIZE_LARGE)
        {

            // Shorter side in dp: 1200 x 1920 px at density 2 gives 600, which counts as a pad.
            float physicalSize = Math.min(sDisplayMetrics.widthPixels, sDisplayMetrics.heightPixels) / sDisplayMetrics.density;

            if (physicalSize >= SCREEN_WIDTH_600_DP)
            {
                isPad = true;
            }
        }

        return isPad;
    }

    /**
     * Gets the navigation bar height.
     *
     * @param context
     * @return the navigation bar height
     */
    private static int getNavigationBarHeight(Context context)
    {
        int navigationBarHeight = 0;
        int navigationId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");

        // getIdentifier returns 0 when the resource does not exist, leaving the height at 0.
        if (navigationId > 0)
        {
            navigationBarHeight = context.getResources().getDimensionPixelSize(navigationId);
        }

        return navigationBarHeight;
    }

    /**
     * Gets the status bar height.
     *
     * @param context the context
     * @return the status bar height
     */
    public static int getStatusBarHeight(Context context)
    {

        int result = 0;

        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0)
        {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * Checks if is pad.
     *
     * @return true, if is pad
     */
    public static boolean isPad()
    {
        return sIsPad;
    }

    /**
     * Rounds to nearest, while px2sp below truncates.
     */
    public static int px2dip(int pxValue)
    {
        return (int) (pxValue / sDisplayMetrics.density + 0.5f);
    }

    public static int px2sp(float pxValue)
    {
        return (int) (pxValue / sDisplayMetrics.scaledDensity);
    }

    /**
     * 方法说明: 把sp转换为px
     *
     * @param spValue
     * @return int
     *
     */
    public static int sp2px(int spValue)
    {
        // applyDimension uses scaledDensity, so the result follows the font scale; the cast
        // truncates.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, sDisplayMetrics);
    }

    /**
     * 方法说明:更新资源的字体缩放比例
     *
     * @param res Resources
     * @param fontScale fontScale
     * @return Resources
     *
     */
    public static Resources updateConfig(Resources res, float fontScale)
    {
        // Writes fontScale into the Configuration held by res and applies it only when it differs;
        // the same res is returned.
        Configuration config = res.getConfiguration();

        if (config.fontScale != fontScale)
        {
            config.fontScale = fontScale;
            DisplayMetrics metrics = res.getDisplayMetrics();

            res.updateConfiguration(config, metrics);
        }

        return res;
    }
}
