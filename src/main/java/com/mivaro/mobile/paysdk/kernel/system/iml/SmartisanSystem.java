/*
 * Reports the fixed lowercase name that matches the factory's case label used to select this
 * subclass.
 */
package com.mivaro.mobile.paysdk.kernel.system.iml;

/**
 * 锤子手机
 */

public class SmartisanSystem extends AbstractAndroidSystem {
    @Override
    public String androidOperateSystemName() {
        return "smartisan";
    }
}
