package com.mivaro.mobile.epa.permission.system.iml;

/** Meizu devices: the app's details page of the system settings. */
public class MeizuSystem extends AbstractAndroidSystem {
    @Override
    public String androidOperateSystemName() {
        return "meizu";
    }
}
