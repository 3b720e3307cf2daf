package com.mivaro.mobile.paysdk.kernel.system.iml;

/**
 * Vivo's system.
 */
public class VivoSystem extends AbstractAndroidSystem {
    /**
     * Matches the lowercase key the factory switches on to choose this class.
     */
    @Override
    public String androidOperateSystemName() {
        return "vivo";
    }
}
