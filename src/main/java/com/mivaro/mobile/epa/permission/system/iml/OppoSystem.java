package com.mivaro.mobile.epa.permission.system.iml;

/** Oppo devices: the app's details page of the system settings. */
public class OppoSystem extends AbstractAndroidSystem {
    @Override
    public String androidOperateSystemName() {
        return "oppo";
    }
}
