package com.mivaro.epa.ui.safekeyboard;

import android.content.Context;

/**
 * Screen facts the keyboard popups need, from the pay SDK's DeviceInfoUtil.
 */
public class DeviceInfoUtil {

    public static int dip2px(Context context, int dp) {
        return com.mivaro.mobile.paysdk.kernel.utils.DeviceInfoUtil.dip2px(context, dp);
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        return com.mivaro.mobile.paysdk.kernel.utils.DeviceInfoUtil.checkDeviceHasNavigationBar(context);
    }

    public static int getNavigationBarHeight(Context context) {
        return com.mivaro.mobile.paysdk.kernel.utils.DeviceInfoUtil.getNavigationBarHeight(context);
    }

    public static int getScreenWidth() {
        return com.mivaro.mobile.paysdk.kernel.utils.DeviceInfoUtil.getScreenWidth();
    }

    public static int getScreenHight() {
        return com.mivaro.mobile.paysdk.kernel.utils.DeviceInfoUtil.getScreenHight();
    }
}
