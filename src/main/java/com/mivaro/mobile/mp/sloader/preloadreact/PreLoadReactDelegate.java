package com.mivaro.mobile.mp.sloader.preloadreact;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.PermissionListener;
import com.mivaro.mobile.mp.OnBackPressedListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Does for the mini-program screen what a React activity does: makes the root view, starts the
 * mini-program component in it (with the screen's appId, path and extraData) and passes the screen's
 * lifecycle, keys, results and permissions on to the React instance. It is made in the activity's
 * constructor, so everything that needs the activity's window waits for onCreate.
 */
public class PreLoadReactDelegate {
    private final PreLoadReactActivity activity;
    private final String mainComponentName;
    private ReactRootView reactRootView;
    private PermissionListener permissionListener;
    /** False while a view (a full-screen video) takes the back key for itself. */
    private boolean isRealBack = true;
    private final List<OnBackPressedListener> onBackPressedListeners = new CopyOnWriteArrayList<>();

    public PreLoadReactDelegate(PreLoadReactActivity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    private ReactNativeHost getReactNativeHost() {
        return activity.getReactNativeHost();
    }

    public ReactInstanceManager getReactInstanceManager() {
        ReactNativeHost host = getReactNativeHost();
        return host == null ? null : host.getReactInstanceManager();
    }

    public ReactRootView getReactRootView() {
        return reactRootView;
    }

    /**
     * Loads the main component once the bundle is ready (the activity calls this after loading).
     */
    public void onCreate() {
        if (mainComponentName != null) {
            loadApp(mainComponentName);
        }
    }

    public void loadApp(String appKey) {
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager == null) {
            return;
        }
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
        }
        reactRootView = new ReactRootView(activity);
        reactRootView.startReactApplication(manager, appKey, getLaunchOptions());
        activity.setContentView(reactRootView);
        activity.setShowSnimip(true);
    }

    /**
     * What the component starts with: the mini-program's id, page path and extra data.
     */
    protected Bundle getLaunchOptions() {
        Bundle options = new Bundle();
        options.putString("appId", activity.getAppId());
        options.putString("path", activity.getPath());
        if (activity.getExtraData() != null) {
            options.putBundle("extraData", activity.getExtraData());
        }
        return options;
    }

    public void onResume() {
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            manager.onHostResume(activity, activity);
        }
    }

    public void onPause() {
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            manager.onHostPause(activity);
        }
    }

    public void onDestroy() {
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
            reactRootView = null;
        }
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            manager.onHostDestroy(activity);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            manager.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void setIsRealBack(boolean isRealBack) {
        this.isRealBack = isRealBack;
    }

    public void addOnBackPressedListener(OnBackPressedListener listener) {
        if (listener != null && !onBackPressedListeners.contains(listener)) {
            onBackPressedListeners.add(listener);
        }
    }

    public void removeOnBackPressedListener(OnBackPressedListener listener) {
        onBackPressedListeners.remove(listener);
    }

    /**
     * While a view holds the back key (not a real back), the key goes to the back listeners only.
     * Otherwise it goes to the script (which calls the activity's invokeDefaultOnBackPressed when it
     * does not use it). Returns false when there is no React instance to take it.
     */
    public boolean onBackPressed() {
        if (!isRealBack) {
            for (OnBackPressedListener listener : onBackPressedListeners) {
                listener.onBackPressed();
            }
            return true;
        }
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            manager.onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * The menu key opens the developer menu of a debug mini-program.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ReactNativeHost host = getReactNativeHost();
        if (host != null && host.hasInstance() && host.getUseDeveloperSupport() && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            event.startTracking();
            return true;
        }
        return false;
    }

    public boolean onKeyUp(int keyCode) {
        ReactNativeHost host = getReactNativeHost();
        if (host != null && host.hasInstance() && host.getUseDeveloperSupport() && keyCode == KeyEvent.KEYCODE_MENU) {
            host.getReactInstanceManager().showDevOptionsDialog();
            return true;
        }
        return false;
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        ReactNativeHost host = getReactNativeHost();
        if (host != null && host.hasInstance() && host.getUseDeveloperSupport() && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            host.getReactInstanceManager().showDevOptionsDialog();
            return true;
        }
        return false;
    }

    public boolean onNewIntent(Intent intent) {
        ReactNativeHost host = getReactNativeHost();
        if (host != null && host.hasInstance()) {
            host.getReactInstanceManager().onNewIntent(intent);
            return true;
        }
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (reactRootView != null) {
            reactRootView.requestLayout();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        permissionListener = listener;
        activity.requestPermissions(permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionListener != null && permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            permissionListener = null;
        }
    }
}
