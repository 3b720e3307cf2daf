package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.uimanager.UIImplementationProvider;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for React Native's ReactInstanceManagerBuilder (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). Collects what a ReactInstanceManager is built from.
 */
public class ReactInstanceManagerBuilder {

    private Application application;
    private Activity currentActivity;
    private final List<ReactPackage> packages = new ArrayList<>();
    private String jsBundleFile;
    private String jsMainModulePath;
    private String bundleAssetName;
    private boolean useDeveloperSupport;
    private LifecycleState initialLifecycleState;
    private com.facebook.react.devsupport.RedBoxHandler redBoxHandler;
    private com.facebook.react.bridge.JavaScriptExecutorFactory javaScriptExecutorFactory;
    private com.facebook.react.bridge.JSIModulesProvider jsiModulesProvider;

    public ReactInstanceManagerBuilder setRedBoxHandler(com.facebook.react.devsupport.RedBoxHandler redBoxHandler) {
        this.redBoxHandler = redBoxHandler;
        return this;
    }

    public ReactInstanceManagerBuilder setJavaScriptExecutorFactory(com.facebook.react.bridge.JavaScriptExecutorFactory factory) {
        this.javaScriptExecutorFactory = factory;
        return this;
    }

    public ReactInstanceManagerBuilder setJSIModulesProvider(com.facebook.react.bridge.JSIModulesProvider provider) {
        this.jsiModulesProvider = provider;
        return this;
    }

    public ReactInstanceManagerBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    public ReactInstanceManagerBuilder setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        packages.add(reactPackage);
        return this;
    }

    public ReactInstanceManagerBuilder addPackages(List<ReactPackage> reactPackages) {
        packages.addAll(reactPackages);
        return this;
    }

    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        this.jsBundleFile = jsBundleFile;
        return this;
    }

    public ReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) {
        this.jsMainModulePath = jsMainModulePath;
        return this;
    }

    public ReactInstanceManagerBuilder setBundleAssetName(String bundleAssetName) {
        this.bundleAssetName = bundleAssetName;
        return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        this.useDeveloperSupport = useDeveloperSupport;
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState state) {
        this.initialLifecycleState = state;
        return this;
    }

    public ReactInstanceManagerBuilder setUIImplementationProvider(UIImplementationProvider provider) {
        return this;
    }

    public ReactInstanceManager build() {
        if (application == null) {
            throw new IllegalStateException("Application property has not been set with this builder");
        }
        ReactApplicationContext context = new ReactApplicationContext(application);
        if (currentActivity != null) {
            context.onHostResume(currentActivity);
        }
        return new ReactInstanceManager(context, packages);
    }
}
