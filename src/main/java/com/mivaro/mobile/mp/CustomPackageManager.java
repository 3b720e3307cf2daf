/*
 * Holds one process-wide list of extra React Native packages that other code appends to before
 * SMPNativeHost reads it. A nested holder class creates the single instance when getInstance first
 * runs. A flag records whether any non-empty batch was added.
 */
package com.mivaro.mobile.mp;

import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;

public class CustomPackageManager {

  private List<ReactPackage> customPackages;

  private boolean hasCustomRNModuleAdded;

  public static final CustomPackageManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private CustomPackageManager() {

  }

  public void addCustomPackages(List<ReactPackage> reactPackages) {
    if (customPackages == null) {
      customPackages = new ArrayList<>();
    }
    // Null or empty input changes nothing, so the flag stays false if only such input arrives.
    if (reactPackages != null && reactPackages.size() > 0) {
      customPackages.addAll(reactPackages);
      hasCustomRNModuleAdded = true;
    }
  }

  public List<ReactPackage> getCustomPackages() {
    // Returns the live list itself, or null until addCustomPackages has run once.
    return customPackages;
  }

  public boolean isHasCustomRNModuleAdded() {
    return hasCustomRNModuleAdded;
  }

  public void setHasCustomRNModuleAdded(boolean hasCustomRNModuleAdded) {
    this.hasCustomRNModuleAdded = hasCustomRNModuleAdded;
  }

  public static class SingletonHolder {

    private static final CustomPackageManager INSTANCE = new CustomPackageManager();

    private SingletonHolder() {

    }
  }
}
