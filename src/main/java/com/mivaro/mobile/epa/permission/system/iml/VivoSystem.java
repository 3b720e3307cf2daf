package com.mivaro.mobile.epa.permission.system.iml;

/** Vivo devices: the app's details page of the system settings. */
public class VivoSystem extends AbstractAndroidSystem {
    @Override
    public String androidOperateSystemName() {
        return "vivo";
    }
}
