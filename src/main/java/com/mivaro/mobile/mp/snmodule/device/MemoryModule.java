/*
 * Forwards the activity's memory-pressure notifications to JavaScript as device events.
 * onMemoryWarning registers a ComponentCallbacks2 listener on the current activity and remembers
 * both the listener and that activity. unregisterMemoryCallbacks removes them; it runs before each
 * new registration and when the React instance is destroyed, so this module holds at most one
 * listener at a time.
 */
package com.mivaro.mobile.mp.snmodule.device;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.mivaro.mobile.mp.snmodule.SBaseModule;

/**
 * @Description: 内存事件监听
 */
public class MemoryModule extends SBaseModule {
    @Override
    public String getName() {
        return "SMemoryModule";
    }

    public ReactApplicationContext reactContext;

    /**
     * The listener and the activity it was registered on are set and cleared together.
     * Unregistering needs that same activity, not whatever getCurrentActivity returns later.
     */
    private ComponentCallbacks2 mMemoryCallbacks;
    private Activity mMemoryCallbacksActivity;


    public MemoryModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * The callback argument is never invoked. Pressure levels reach JS as "memoryEvent" device
     * events instead. When no activity is attached, nothing is registered. Each call replaces the
     * listener registered by the previous call.
     */
    @ReactMethod
    public void onMemoryWarning(Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // Unregistering first keeps at most one listener alive, even when the current activity is
        // not the one used last time.
        unregisterMemoryCallbacks();
        //注册内存状态监听
        mMemoryCallbacks = new ComponentCallbacks2() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) { }

            @Override
            public void onLowMemory() { }

            /**
             * 内存状态变化时回调
             * @param level - 内存状态常量值
             */
            @Override
            public void onTrimMemory(int level) {
                //只关注应用运行中的内存压力级别，并通过事件通知JS
                if(level==TRIM_MEMORY_RUNNING_MODERATE||level==TRIM_MEMORY_RUNNING_LOW||level==TRIM_MEMORY_RUNNING_CRITICAL){
                    // The event map carries the raw platform level constant as an int under the
                    // key level, not a name.
                    WritableMap map = Arguments.createMap();
                    map.putInt("level", level);
                    // Emitted through the React context captured at construction; only JS code
                    // listening for memoryEvent sees it.
                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("memoryEvent", map);
                }
            }
        };
        mMemoryCallbacksActivity = activity;
        activity.registerComponentCallbacks(mMemoryCallbacks);
    }

    private void unregisterMemoryCallbacks() {
        // The null check makes the method harmless when nothing is registered, for example on
        // destroy without any earlier onMemoryWarning call.
        if (mMemoryCallbacks != null) {
            mMemoryCallbacksActivity.unregisterComponentCallbacks(mMemoryCallbacks);
            mMemoryCallbacks = null;
            mMemoryCallbacksActivity = null;
        }
    }

    /**
     * Drops the listener when the React instance is torn down, so later trim callbacks from the
     * activity no longer emit through this context.
     */
    @Override
    public void onCatalystInstanceDestroy() {
        unregisterMemoryCallbacks();
    }
}
