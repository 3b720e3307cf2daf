package com.mivaro.mobile.paysdk.kernel.system.iml;

public class AbstractAndroidSystem {

    public public String androidOperateSystemName() { return null;
    }
}
