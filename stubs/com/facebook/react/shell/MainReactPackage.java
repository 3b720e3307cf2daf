package com.facebook.react.shell;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for React Native's MainReactPackage (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). The built-in modules and views; with no script engine there are none to give.
 */
public class MainReactPackage implements ReactPackage {

    private final MainPackageConfig config;

    public MainReactPackage() {
        this(null);
    }

    public MainReactPackage(MainPackageConfig config) {
        this.config = config;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
