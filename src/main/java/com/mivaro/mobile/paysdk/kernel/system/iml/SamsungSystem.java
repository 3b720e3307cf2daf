/*
 * Reports the fixed lowercase name that matches the factory's case label used to select this
 * subclass.
 */
package com.mivaro.mobile.paysdk.kernel.system.iml;

/**
 * 三星
 */

public class SamsungSystem extends AbstractAndroidSystem {
    @Override
    public String androidOperateSystemName() {
        return "samsung";
    }
}
