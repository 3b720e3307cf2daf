package com.mivaro.live.base.tga.router.forapp;

import com.mivaro.live.base.tga.core.BaseApplicationLogic;

/**
 * The router's start-up logic: registered first, it makes the router ready in every process.
 */
public class RouterApplication extends BaseApplicationLogic {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
