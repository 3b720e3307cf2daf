/*
 * ReactNativeHost that loads the JS bundle from a given file path and builds its package list from
 * the SMP config. createReactInstanceManager follows the usual builder setup but starts in
 * BEFORE_CREATE state, adds each package from getPackages, and uses the bundle file when
 * bundlePath is set, else the asset bundle name. getPackages needs SMPManager to be initialized,
 * since it reads the config without a null check. getViewManager finds a created view manager by
 * class.
 */
package com.mivaro.mobile.mp;

import android.app.Application;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainPackageConfig;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.UIImplementationProvider;
import com.facebook.react.uimanager.ViewManager;
import com.mivaro.mobile.mp.config.FrescoConfig;
import com.mivaro.mobile.mp.reactnative.CalendarUIImplementationProvider;
import com.mivaro.mobile.mp.util.SMPLog;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class SMPNativeHost extends ReactNativeHost {

  private Application application;

  private String bundlePath;

  public SMPNativeHost(Application application, String bundlePath) {
    super(application);
    this.application = application;
    this.bundlePath = bundlePath;
  }

  /**
   * With a config, passes it through MainPackageConfig so the main package's image pipeline uses
   * it; with null, the main package keeps its own defaults.
   */
  private MainReactPackage getMainReactPackage(ImagePipelineConfig config) {
    if (config != null) {
      return new MainReactPackage(
          new MainPackageConfig.Builder()
              .setFrescoConfig(config)
              .build());
    } else {
      return new MainReactPackage();
    }
  }

  @Override
  public ReactInstanceManager createReactInstanceManager() {
    // The start and end markers bracket the build so React performance logging can time it.
    ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_START);
    ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
        .setApplication(application)
        .setJSMainModulePath(getJSMainModuleName())
        .setUseDeveloperSupport(getUseDeveloperSupport())
        .setRedBoxHandler(getRedBoxHandler())
        .setJavaScriptExecutorFactory(getJavaScriptExecutorFactory())
        .setUIImplementationProvider(getUIImplementationProvider())
        .setJSIModulesProvider(getJSIModulesProvider())
        .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);
    for (ReactPackage reactPackage : getPackages()) {
      builder.addPackage(reactPackage);
    }
    String jsBundleFile = getJSBundleFile();
    // A non-null path wins; otherwise getBundleAssetName must be non-null or assertNotNull throws.
    if (jsBundleFile != null) {
      builder.setJSBundleFile(jsBundleFile);
    } else {
      builder.setBundleAssetName(Assertions.assertNotNull(getBundleAssetName()));
    }
    ReactInstanceManager reactInstanceManager = builder.build();
    ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_END);
    return reactInstanceManager;
  }

  @Nullable
  @Override
  public String getJSBundleFile() {
    if (bundlePath == null) {
      SMPLog.i("getJSBundleFile bundlePath == null");
    }
    return bundlePath;
  }

  @Override
  public String getJSMainModuleName() {
    // Module path that the dev server serves when developer support is on.
    return "index";
  }

  @Override
  public List<ReactPackage> getPackages() {
    // Order is main package, SMPPackage, config packages, then CustomPackageManager packages, so a
    // package listed in both sources is added twice.
    List<ReactPackage> packages = new ArrayList<>();
    // Throws NullPointerException if SMPManager.initialize has not run, since config is used
    // without a check.
    SMPConfig config = SMPManager.getInstance().getConfig();
    packages.add(getMainReactPackage(
        config.getFrescoConfig() != null ? config.getFrescoConfig()
            : FrescoConfig.getDefaultConfig(application)));
    packages.add(new SMPPackage(config));
    if (config.getCustomPackages() != null) {
      packages.addAll(config.getCustomPackages());
    }
    if (CustomPackageManager.getInstance().getCustomPackages() != null) {
      packages.addAll(CustomPackageManager.getInstance().getCustomPackages());
    }
    return packages;
  }

  @Override
  public UIImplementationProvider getUIImplementationProvider() {
    return new CalendarUIImplementationProvider();
  }


  @Override
  public boolean getUseDeveloperSupport() {
    SMPConfig smpConfig = SMPManager.getInstance().getConfig();
    // Returns false when SMPManager has no config yet, so this method can be called before
    // initialize.
    return smpConfig != null && smpConfig.isDebug();
  }

  public ViewManager getViewManager(ReactApplicationContext context, Class cls) {
    // Managers are created for this context on first use. The first one that is an instance of cls
    // is returned, so a subclass also matches; null when none match.
    List<ViewManager> viewManagers = getReactInstanceManager()
        .getOrCreateViewManagers(context);
    for (ViewManager viewManager : viewManagers) {
      if (cls.isInstance(viewManager)) {
        return viewManager;
      }
    }
    return null;
  }
}
