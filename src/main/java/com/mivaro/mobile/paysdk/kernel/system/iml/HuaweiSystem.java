package com.mivaro.mobile.paysdk.kernel.system.iml;

/**
 * Huawei's system.
 */
public class HuaweiSystem extends AbstractAndroidSystem {
    /**
     * Matches the lowercase key the factory switches on to choose this class.
     */
    @Override
    public String androidOperateSystemName() {
        return "huawei";
    }
}
