package com.mivaro.mobile.paysdk.kernel.system.iml;

/**
 * Meizu's system.
 */
public class MeizuSystem extends AbstractAndroidSystem {
    /**
     * Matches the lowercase key the factory switches on to choose this class.
     */
    @Override
    public String androidOperateSystemName() {
        return "meizu";
    }
}
