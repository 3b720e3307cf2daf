/*
 * Reports the fixed lowercase name that matches the factory's case label used to select this
 * subclass.
 */
package com.mivaro.mobile.paysdk.kernel.system.iml;

/**
 * Oppo系统
 */

public class OppoSystem extends AbstractAndroidSystem {
    @Override
    public String androidOperateSystemName() {
        return "oppo";
    }
}
