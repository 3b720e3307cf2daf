/*
 * Picks a vendor-specific AndroidSystem implementation from the device manufacturer string, so
 * callers get one object suited to the running device. The manufacturer is lowercased before the
 * switch so that values differing only in case still match the lowercase case labels.
 */
package com.mivaro.mobile.epa.permission;

import android.os.Build;

import com.mivaro.mobile.epa.permission.system.AndroidSystem;
import com.mivaro.mobile.epa.permission.system.iml.AbstractAndroidSystem;
import com.mivaro.mobile.epa.permission.system.iml.HuaweiSystem;
import com.mivaro.mobile.epa.permission.system.iml.MeizuSystem;
import com.mivaro.mobile.epa.permission.system.iml.OppoSystem;
import com.mivaro.mobile.epa.permission.system.iml.SamsungSystem;
import com.mivaro.mobile.epa.permission.system.iml.SmartisanSystem;
import com.mivaro.mobile.epa.permission.system.iml.VivoSystem;
import com.mivaro.mobile.epa.permission.system.iml.XiaomiSystem;

import java.util.Locale;

/**
 *
 * 安卓系统工厂
 */
public class AndroidSystemFactory2 {

    /**
     * Each call builds a new instance. The local is typed as AbstractAndroidSystem so the
     * anonymous default below can extend it, while callers only see the AndroidSystem interface.
     */
    public static AndroidSystem create() {
        // Locale.ROOT keeps the lowercasing independent of the device locale; under a Turkish
        // locale, "XIAOMI" would otherwise lowercase with a dotless i and miss the "xiaomi" case.
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        AbstractAndroidSystem androidSystem;
        switch (manufacturer) {
            case "xiaomi":
                androidSystem = new XiaomiSystem();
                break;
            case "meizu":
                androidSystem = new MeizuSystem();
                break;
            case "huawei":
                androidSystem = new HuaweiSystem();
                break;
            case "vivo":
                androidSystem = new VivoSystem();
                break;
            case "oppo":
                androidSystem = new OppoSystem();
                break;
            case "samsung":
                androidSystem = new SamsungSystem();
                break;
            case "smartisan":
                // 锤子
                androidSystem = new SmartisanSystem();
                break;
            default:
                // Unrecognised manufacturers get an anonymous subclass whose only override reports
                // the manufacturer name.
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
