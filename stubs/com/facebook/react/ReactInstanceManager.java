package com.facebook.react;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for React Native's ReactInstanceManager (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). Holds the packages and the ReactContext of one host; there is no script engine here, so a bundle never runs and back presses go straight to the default handler.
 */
public class ReactInstanceManager {

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final ReactApplicationContext reactContext;
    private final List<ReactPackage> packages;
    private final List<ReactInstanceEventListener> listeners = new ArrayList<>();
    private DefaultHardwareBackBtnHandler backBtnHandler;

    ReactInstanceManager(ReactApplicationContext reactContext, List<ReactPackage> packages) {
        this.reactContext = reactContext;
        this.packages = packages;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public List<ReactPackage> getPackages() {
        return packages;
    }

    /**
     * The view managers of all packages, made for the given context.
     */
    public java.util.List<com.facebook.react.uimanager.ViewManager> getOrCreateViewManagers(ReactApplicationContext context) {
        java.util.List<com.facebook.react.uimanager.ViewManager> managers = new ArrayList<>();
        for (ReactPackage p : packages) {
            managers.addAll(p.createViewManagers(context));
        }
        return managers;
    }

    public ReactContext getCurrentReactContext() {
        return reactContext;
    }

    public boolean hasStartedCreatingInitialContext() {
        return true;
    }

    public void createReactContextInBackground() {
        for (ReactInstanceEventListener l : listeners) {
            l.onReactContextInitialized(reactContext);
        }
    }

    public void recreateReactContextInBackground() {
        createReactContextInBackground();
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.remove(listener);
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
        backBtnHandler = handler;
        reactContext.onHostResume(activity);
    }

    public void onHostResume(Activity activity) {
        reactContext.onHostResume(activity);
    }

    public void onHostPause() {
        reactContext.onHostPause();
    }

    public void onHostPause(Activity activity) {
        reactContext.onHostPause();
    }

    public void onHostDestroy() {
        reactContext.onHostDestroy();
    }

    public void onHostDestroy(Activity activity) {
        reactContext.onHostDestroy();
    }

    public void onBackPressed() {
        if (backBtnHandler != null) {
            backBtnHandler.invokeDefaultOnBackPressed();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        reactContext.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
    }

    public void showDevOptionsDialog() {
    }

    public void destroy() {
        reactContext.onHostDestroy();
    }
}
