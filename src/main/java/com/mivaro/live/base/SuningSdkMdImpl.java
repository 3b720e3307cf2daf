/*
 * Extends MdAppImpl to set up the base libraries and pass lifecycle events on to it. The
 * constructor registers an ActivityLifecycleObs. initializeLogic initializes the toast, screen and
 * network helpers, registers router, network and app logic with priorities, and then lets the
 * caller's AppLifeEvent add its own setup. The initialized flag is set only after super.onCreate()
 * returns, and the memory, configuration and terminate overrides return early until then. On low
 * memory and on trimming, it also clears image memory caches.
 */
package com.mivaro.live.base;

import android.app.Application;
import android.content.res.Configuration;

import com.selterel.coreviews.dialog.ToastUtil;
import com.selterel.livenet.LiveNetAppLogic;
import com.mivaro.live.base.tga.core.BaseApplicationLogic;
import com.mivaro.live.base.tga.core.MdAppImpl;
import com.mivaro.live.base.tga.core.MdRouter;
import com.mivaro.live.base.tga.core.router.RouterRequest;
import com.mivaro.live.base.tga.router.forapp.RouterApplication;
import com.mivaro.live.base.tga.util.ActivityMgr;
import com.selterel.utils.android.BitmapHelper;
import com.selterel.utils.android.NetUtil;
import com.selterel.utils.android.ScreenUtil;
import com.mivaro.live.base.init.ActivityLifecycleObs;
import com.mivaro.live.base.init.AppApplicationLogic;
import com.mivaro.live.base.init.AppLifeEvent;

public class SuningSdkMdImpl extends MdAppImpl {

    public Application application;
    public ActivityLifecycleObs lifecycleObs;
    public AppLifeEvent lifeEvent;

    /**
     * Stays false if super.onCreate() throws, which keeps the other lifecycle overrides inactive.
     */
    public boolean initialized = false;

    public SuningSdkMdImpl(Application application, AppLifeEvent lifeEvent) {
        super(application);
        this.application = application;
        this.lifeEvent = lifeEvent;
        if (application != null) {
            // Assigns and registers the observer in one step. With a null Application,
            // lifecycleObs stays null, and onTrimMemory checks for that.
            application.registerActivityLifecycleCallbacks(lifecycleObs = new ActivityLifecycleObs());
        }

    }

    @Override
    public void initializeLogic() {
        ToastUtil.init(application);
        ScreenUtil.init(application);

        NetUtil.getInstance();
        ActivityMgr.setContext(application);

        // RouterApplication and LiveNetAppLogic share priority 1000, and the app logic below uses
        // 888.
        registerApplicationLogic(1000, new RouterApplication());
        registerApplicationLogic(1000, new LiveNetAppLogic());
        registerApplicationLogic(888,
                new AppApplicationLogic() {
                    // Runs AppApplicationLogic's setup first and then hands the caller's
                    // AppLifeEvent the mApplication inherited from BaseApplicationLogic.
                    @Override
                    public void onCreate() {
                        super.onCreate();
                        if (lifeEvent != null) {
                            lifeEvent.onCreate(mApplication);
                        }
                    }
                });
        // The caller's own initializeLogic runs only after the built-in logic has been registered.
        if (lifeEvent != null) {
            lifeEvent.initializeLogic();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (!initialized) {
            return;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialized = true;
    }

    @Override
    public void onLowMemory() {
        if (!initialized) {
            return;
        }
        super.onLowMemory();
        try {
            // Both clean-ups share one try block. If the BitmapHelper call throws, the router
            // request is skipped, and the exception is printed instead of reaching the caller.
            BitmapHelper.getInstance().removeMemoryCacheByType(2);
            MdRouter.instance().route(application,
                    new RouterRequest.Builder()
                            .provider("imageload_provider")
                            .action("clearcache")
                            .data("clean_type", "type_memory")
                            .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        if (!initialized) {
            return;
        }
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        if (!initialized) {
            return;
        }
        super.onTrimMemory(level);
        try {
            if (lifecycleObs != null) {
                // The observer is told before the caches are cleared, and its onTrimMemory has an
                // empty body.
                lifecycleObs.onTrimMemory(level);
            }
            BitmapHelper.getInstance().removeMemoryCacheByType(2);
            MdRouter.instance().route(application,
                    new RouterRequest.Builder()
                            .provider("imageload_provider")
                            .action("clearcache")
                            .data("clean_type", "type_memory")
                            .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the arguments on to registerApplicationLogic unchanged, with no checks of its own.
     */
    public void registerAppLogic(int priority, BaseApplicationLogic applicationLogic) {
        registerApplicationLogic(priority, applicationLogic);
    }
}
