package com.mivaro.epa.sminip.snf;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.mivaro.epa.sminip.snf.module.SNFModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The host's own native module for mini-programs (navigation, switches, login, countdown tasks),
 * each answered by the implementation the SNFConfig holds. No views of its own.
 */
public class SNFPackage implements ReactPackage {

    private final SNFConfig config;

    public SNFPackage(SNFConfig config) {
        this.config = config;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new SNFModule(reactContext, config));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
