package com.mivaro.mobile.paysdk.kernel.system.iml;

/**
 * Xiaomi's system.
 */
public class XiaomiSystem extends AbstractAndroidSystem {
    /**
     * Matches the lowercase key the factory switches on to choose this class.
     */
    @Override
    public String androidOperateSystemName() {
        return "xiaomi";
    }
}
