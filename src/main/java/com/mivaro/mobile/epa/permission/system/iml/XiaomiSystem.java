package com.mivaro.mobile.epa.permission.system.iml;

/** Xiaomi devices: the app's details page of the system settings. */
public class XiaomiSystem extends AbstractAndroidSystem {
    @Override
    public String androidOperateSystemName() {
        return "xiaomi";
    }
}
