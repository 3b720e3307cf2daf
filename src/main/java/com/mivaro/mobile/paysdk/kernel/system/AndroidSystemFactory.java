/*
 * Picks the device-specific system object by comparing the phone's manufacturer string with a
 * fixed set of known names, building a new instance on every call. Known names map to dedicated
 * AbstractAndroidSystem subclasses, and any other manufacturer gets an anonymous subclass that
 * reports the manufacturer string itself. Callers such as ActivityUtil.jumpToSysAppDetail use the
 * returned object to call jumpToSettings on it.
 */
package com.mivaro.mobile.paysdk.kernel.system;

import android.os.Build;

import com.mivaro.mobile.paysdk.kernel.system.iml.AbstractAndroidSystem;
import com.mivaro.mobile.paysdk.kernel.system.iml.HuaweiSystem;
import com.mivaro.mobile.paysdk.kernel.system.iml.MeizuSystem;
import com.mivaro.mobile.paysdk.kernel.system.iml.OppoSystem;
import com.mivaro.mobile.paysdk.kernel.system.iml.SamsungSystem;
import com.mivaro.mobile.paysdk.kernel.system.iml.SmartisanSystem;
import com.mivaro.mobile.paysdk.kernel.system.iml.VivoSystem;
import com.mivaro.mobile.paysdk.kernel.system.iml.XiaomiSystem;

import java.util.Locale;

/**
 * 系统工厂
 */

public class AndroidSystemFactory {

    // 查找系统
    public static AndroidSystem findAndroidSystem() {
        // Locale.ROOT makes lowercasing ignore the device language, so a value with capital
        // letters still matches its lowercase case label below. For example, a value starting with
        // an uppercase letter becomes the same all-lowercase word as the label.
        String systemName = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        AbstractAndroidSystem androidSystem;
        // The labels must stay all-lowercase; a label with any capital letter could never match
        // the lowered value.
        switch (systemName) {
            case "xiaomi":
                androidSystem = new XiaomiSystem();
                break;
            case "huawei":
                androidSystem = new HuaweiSystem();
                break;
            case "oppo":
                androidSystem = new OppoSystem();
                break;
            case "smartisan":
                androidSystem = new SmartisanSystem();
                break;
            case "vivo":
                androidSystem = new VivoSystem();
                break;
            case "meizu":
                androidSystem = new MeizuSystem();
                break;
            case "samsung":
                androidSystem = new SamsungSystem();
                break;
            default:
                // The fallback keeps the result non-null for every manufacturer. The reported name
                // stays the device's own lowercase manufacturer rather than one of the fixed
                // labels above.
                androidSystem = new AbstractAndroidSystem() {

                    @Override
                    public String androidOperateSystemName() {
                        return Build.MANUFACTURER.toLowerCase();
                    }
                };
                break;
        }
        return androidSystem;
    }
}
