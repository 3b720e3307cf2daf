package com.mivaro.mobile.epa.permission.system.iml;

/** Smartisan devices: the app's details page of the system settings. */
public class SmartisanSystem extends AbstractAndroidSystem {
    @Override
    public String androidOperateSystemName() {
        return "smartisan";
    }
}
