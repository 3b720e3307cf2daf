/*
 * Sets the status bar color of an activity's window and whether its icons are drawn dark.
 * statusBarMode tries three icon-mode methods in turn and stops at the first that returns true:
 * two reach vendor window fields by reflection below Android 6.0, the third uses the platform
 * light-status-bar flag on 6.0 and above. If one succeeds the bar becomes opaque in the requested
 * color; if none does, the window falls back to a translucent status bar colored black.
 */
package tech.veldetor.meeting.kit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 设置状态栏相关类
 */
public class StatusBarKit {


    /**
     * 设置android M状态栏图标主题
     * 6.0
     *
     * @param activity
     * @param dark
     * @return
     */
    private static boolean setAndroidMStatusBarLightMode(Activity activity, final boolean dark) {

        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (dark) {
                // setSystemUiVisibility replaces the whole flag set, so this also clears other
                // system UI flags, and the other branch, with the zero flag
                // SYSTEM_UI_FLAG_VISIBLE, clears the light flag.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            // True on 6.0 and above; below that nothing changes and false is returned.
            result = true;
        }

        return result;
    }

    /**
     * 设置状态栏图标主题
     * 魅族
     *
     * @param activity
     * @param dark
     * @return
     */
    private static boolean setFLYMEStatusBarLightMode(Activity activity, final boolean dark) {
        Window window = activity.getWindow();

        boolean result = false;
        // Only below 6.0 are the window attributes changed by reflection; a missing field throws,
        // is caught, and leaves result false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (window != null) {
                try {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    Field darkFlag = WindowManager.LayoutParams.class
                            .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    // getInt(null) reads a static field; the bit is then set or cleared in the
                    // per-window flags with all other bits kept.
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(lp);
                    if (dark) {
                        value |= bit;
                    } else {
                        value &= ~bit;
                    }
                    meizuFlags.setInt(lp, value);
                    // The edited params take effect only once written back with setAttributes.
                    window.setAttributes(lp);
                    result = true;
                } catch (Exception e) {

                }
            }
        } else {
            // On 6.0 and above the call goes to StatusbarColorUtils with false, and result stays
            // false so statusBarMode moves on to the next method.
            StatusbarColorUtils.setStatusBarDarkIcon(activity, false);
        }
        return result;
    }

    /**
     * 设置MIUI状态栏图标主题
     *
     * @param activity
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     * @return boolean 6.0以下通过MIUI接口设置成功时返回true
     */
    private static boolean setMIUIStatusBarLightMode(Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();

        // On 6.0 and above this sets an opaque bar background and the light-status-bar flag but
        // leaves result false, so statusBarMode still calls the next two methods.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (window != null) {

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            if (window != null) {
                Class clazz = window.getClass();
                try {
                    int darkModeFlag = 0;
                    // Below 6.0 the flag value comes from a vendor class by reflection; if the
                    // class, the field or setExtraFlags is absent, the exception is swallowed and
                    // false is returned.
                    Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    darkModeFlag = field.getInt(layoutParams);
                    // setExtraFlags takes a value and a mask: passing the flag as both turns it
                    // on, passing 0 with the flag as mask turns it off.
                    Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                    if (dark) {
                        extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                    } else {
                        extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                    }
                    result = true;
                } catch (Exception e) {

                }
            }
        }
        return result;
    }

    /**
     * 更改状态栏颜色，5.0以下无效
     *
     * @param color
     */
    public static void setStatusBarColor(Context context, int color) {
        // context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Below 5.0 only the window flags change, since setStatusBarColor needs API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }
    }

    /**
     * 设置状态栏模式
     *
     * @param activity
     * @param lightStatusBar
     * @param statusBarColor 状态栏颜色
     */
    public static void statusBarMode(Activity activity, final boolean lightStatusBar, String statusBarColor) {
        // A null or empty color falls back to opaque white.
        if (TextUtils.isEmpty(statusBarColor)) {
            statusBarColor = "#FFFFFFFF";
        }
        // The || operators short-circuit, so a later method runs only while the earlier ones
        // returned false; on 6.0 and above the first two return false and the third returns true.
        boolean colorChanged = StatusBarKit.setMIUIStatusBarLightMode(activity, lightStatusBar);
        colorChanged = colorChanged || StatusBarKit.setFLYMEStatusBarLightMode(activity, lightStatusBar);
        colorChanged = colorChanged || StatusBarKit.setAndroidMStatusBarLightMode(activity, lightStatusBar);
        if (colorChanged) {
            final Window window = activity.getWindow();
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (lightStatusBar) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Color.parseColor throws IllegalArgumentException for text it cannot parse.
                window.setStatusBarColor(Color.parseColor(statusBarColor));
            }
        } else {
            final Window window = activity.getWindow();
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.parseColor("#000000"));
            }
        }
    }
}
