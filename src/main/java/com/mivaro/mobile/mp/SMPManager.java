/*
 * Process-wide entry point that keeps the Application and SMPConfig and tracks live SMPActivity
 * instances. initialize must run first. It stores both, sets logging, loads native libraries,
 * applies URL, Glide and OkHttp settings, and registers lifecycle callbacks that keep the activity
 * list ordered so its last element is the most recently created or resumed SMPActivity.
 * getReactNativeHost prefers that activity's host and otherwise builds a new SMPNativeHost. A
 * one-shot map set by setBackToNativeData is handed out once by getBackToNativeData.
 */
package com.mivaro.mobile.mp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.soloader.SoLoader;
import com.mivaro.mobile.mp.config.GlideConfig;
import com.mivaro.mobile.mp.config.OkHttpConfig;
import com.mivaro.mobile.mp.config.SMPUrl;
import com.mivaro.mobile.mp.sloader.preloadreact.PreLoadReactActivity;
import com.mivaro.mobile.mp.snmodule.statistics.StatisticsInterface;
import com.mivaro.mobile.mp.util.SMPLog;
import com.mivaro.mobile.mp.util.TestLog;

import java.util.ArrayList;
import java.util.List;

public final class SMPManager {

  private final String TAG = this.getClass().getSimpleName();

  private List<PreLoadReactActivity> mActivities;

  private Application mApplication;

  private SMPConfig mConfig;

  private ReadableMap backToNativeData;

  /**
   * volatile lets the double-checked locking in getInstance publish a fully constructed instance
   * to other threads.
   */
  private static volatile SMPManager instance = null;


  private SMPManager() {

  }

  public static SMPManager getInstance() {
    if (instance == null) {
      synchronized (SMPManager.class) {
        if (instance == null) {
          instance = new SMPManager();
        }
      }
    }
    return instance;
  }

  /**
   * Checks only mConfig, so a second initialize returns early even when it is given a different
   * config.
   */
  private boolean isInitialized() {
    return mConfig != null;
  }

  public String getAppPackageName() {
    return getApplication().getPackageName();
  }

  public Application getApplication() {
    return mApplication;
  }

  public String getAuthority() {
    // Needs initialize to have run, because mConfig is null before that.
    String authority = mConfig.getAuthority();
    if (TextUtils.isEmpty(authority)) {
      // For example, package com.example.app gives com.example.app.smp.fileprovider.
      authority = getAppPackageName() + ".smp.fileprovider";
    }
    return authority;
  }

  /**
   * data passed from MP to native
   */
  public WritableMap getBackToNativeData() {
    if (backToNativeData != null) {
      // Copies into a new map and clears the field, so the data comes back once; later calls
      // return null until setBackToNativeData runs again.
      WritableMap res = Arguments.createMap();
      res.merge(backToNativeData);
      backToNativeData = null;
      return res;
    }
    return null;
  }

  public SMPConfig getConfig() {
    return mConfig;
  }

  public ReactNativeHost getReactNativeHost() {
    ReactNativeHost target = null;
    PreLoadReactActivity activity = getSMPActivity();
    if (activity != null) {
      target = activity.getReactNativeHost();
    }
    if (target == null) {
      // Built with a null bundle path, so its instance manager loads the asset bundle name instead
      // of a file.
      target = new SMPNativeHost(mApplication, null);
    }
    return target;
  }

  public PreLoadReactActivity getSMPActivity() {
    if (mActivities != null && !mActivities.isEmpty()) {
      // The last element is the SMPActivity most recently created or moved to the end in
      // onActivityResumed.
      return mActivities.get(mActivities.size() - 1);
    } else {
      return null;
    }
  }

  public StatisticsInterface getStatisticsInterface() {
    return mConfig.getStatisticsInterface();
  }

  public void initialize(Application application, SMPConfig config) {
    // Set before the initialized check, so every call, even a repeated one, updates logging from
    // the config it is given.
    SMPLog.logEnabled = config.isDebug();
    if (isInitialized()) {
      SMPLog.i(TAG, "SMP has already been initialized!");
      return;
    }
    TestLog.appStart();
    // React Native's native libraries load through SoLoader, so it is initialized before any host
    // is created.
    SoLoader.init(application, false);

    mApplication = application;
    mConfig = config;

    SMPUrl.initEnvironment(config.getEnvironment());

    if (config.isInitializeGlide()) {
      GlideConfig.config(application);
    }

    OkHttpConfig.config(config);

    // Created here, so getSMPActivity returns null until initialize has run.
    mActivities = new ArrayList<>();
    application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(Activity activity, Bundle bundle) {
        if (activity instanceof SMPActivity) {
          // Removing before adding keeps each activity in the list once, at the end.
          mActivities.remove(activity);
          mActivities.add((SMPActivity) activity);
        }
      }

      @Override
      public void onActivityDestroyed(Activity activity) {
        if (activity instanceof SMPActivity) {
          mActivities.remove(activity);
        }
      }

      @Override
      public void onActivityPaused(Activity activity) {

      }

      @Override
      public void onActivityResumed(Activity activity) {
        if (activity instanceof SMPActivity) {
          // Moves the activity to the end only when it is not already last; with [A, B], resuming
          // A gives [B, A]. An activity missing from the list has index -1 and is simply appended.
          if (mActivities.indexOf(activity) != mActivities.size() - 1) {
            mActivities.remove(activity);
            mActivities.add((SMPActivity) activity);
          }
        }
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
      }

      @Override
      public void onActivityStarted(Activity activity) {
      }

      @Override
      public void onActivityStopped(Activity activity) {
      }
    });
  }


  /**
   * data passed from MP to native
   */
  public void setBackToNativeData(ReadableMap backToNativeData) {
    this.backToNativeData = backToNativeData;
  }
}
