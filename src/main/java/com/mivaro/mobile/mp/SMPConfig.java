/*
 * Read-only settings bundle handed to SMPManager.initialize and built through the nested Builder.
 * The Builder collects debug mode, environment, file provider authority, Fresco and Glide options,
 * a default loading resource and host-supplied interfaces for share, user, pay, networking,
 * statistics, navigation, system and custom API calls. build copies each builder field into a new
 * SMPConfig through the private constructor. Later setter calls on the builder do not reach
 * configs already built, though the custom package list is shared by reference.
 */
package com.mivaro.mobile.mp;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.react.ReactPackage;
import com.mivaro.mobile.mp.snmodule.customapi.SCustomApiInterface;
import com.mivaro.mobile.mp.snmodule.navigator.NativeNavigatorInterface;
import com.mivaro.mobile.mp.snmodule.network.NetworkingInterface;
import com.mivaro.mobile.mp.snmodule.pay.PayInterface;
import com.mivaro.mobile.mp.snmodule.share.ShareInterface;
import com.mivaro.mobile.mp.snmodule.statistics.StatisticsInterface;
import com.mivaro.mobile.mp.snmodule.system.SystemInterface;
import com.mivaro.mobile.mp.snmodule.user.UserInterface;

import java.util.List;

/**
 * the api to access the config
 */
public class SMPConfig {

  /**
   * SMPManager copies this into SMPLog.logEnabled, and SMPNativeHost turns on React developer
   * support when it is true.
   */
  private boolean isDebug;

  /**
   * Passed unchanged to SMPUrl.initEnvironment during SMPManager.initialize; null when the builder
   * never set it.
   */
  private String environment;

  /**
   * When null or empty, SMPManager.getAuthority falls back to the app package name plus
   * ".smp.fileprovider".
   */
  private String authority;

  private ShareInterface shareInterface;

  private UserInterface userInterface;

  private PayInterface payInterface;

  private NetworkingInterface networkingInterface;

  private StatisticsInterface statisticsInterface;

  private NativeNavigatorInterface nativeNavigatorInterface;

  private SystemInterface systemInterface;

  private SCustomApiInterface customAPI;

  /**
   * SMPNativeHost.getPackages adds these after the main and SMP packages and before those in
   * CustomPackageManager; null means none.
   */
  private List<ReactPackage> customPackages;

  /**
   * Fresco config {@link ImagePipelineConfig}
   */
  private ImagePipelineConfig frescoConfig;

  /**
   * whether to initialize glide default config, default true
   */
  private boolean initializeGlide;


  /**
   * -1 is kept when Builder.setDefaultLoadingResId is never called.
   */
  private int defaultLoadingResId = -1;

  public String getAuthority() {
    return authority;
  }

  /**
   * get the api to access the network
   */
  public NetworkingInterface getNetworkingInterface() {
    return networkingInterface;
  }

  public SCustomApiInterface getCustomApiInterface() {
    return customAPI;
  }

  public List<ReactPackage> getCustomPackages() {
    return customPackages;
  }

  public int getDefaultLoadingResId() {
    return defaultLoadingResId;
  }

  public String getEnvironment() {
    return environment;
  }

  /**
   * @see ImagePipelineConfig
   */
  public ImagePipelineConfig getFrescoConfig() {
    // Null unless set; SMPNativeHost then uses FrescoConfig.getDefaultConfig for the main package
    // instead.
    return frescoConfig;
  }

  public NativeNavigatorInterface getNativeNavigatorInterface() {
    return nativeNavigatorInterface;
  }

  /**
   * get the api to control the pay
   */
  public PayInterface getPayInterface() {
    return payInterface;
  }

  /**
   * get the api to control share
   */
  public ShareInterface getShareInterface() {
    return shareInterface;
  }

  public StatisticsInterface getStatisticsInterface() {
    return statisticsInterface;
  }

  public SystemInterface getSystemInterface() {
    return systemInterface;
  }

  /**
   * get the api to get user info
   */
  public UserInterface getUserInterface() {
    return userInterface;
  }


  public boolean isDebug() {
    return isDebug;
  }

  /**
   * When false, SMPManager.initialize skips GlideConfig.config.
   */
  public boolean isInitializeGlide() {
    return initializeGlide;
  }


  /**
   * Copies the builder fields one by one; a field added to Builder must also be copied here, or
   * built configs keep only the Java default for it.
   */
  private SMPConfig(Builder builder) {
    this.frescoConfig = builder.frescoConfig;
    this.initializeGlide = builder.initializeGlide;
    this.isDebug = builder.isDebug;
    this.environment = builder.environment;
    this.authority = builder.authority;
    this.shareInterface = builder.shareInterface;
    this.userInterface = builder.userInterface;
    this.payInterface = builder.payInterface;
    networkingInterface = builder.networkingInterface;
    statisticsInterface = builder.statisticsInterface;
    nativeNavigatorInterface = builder.nativeNavigatorInterface;
    systemInterface = builder.systemInterface;
    customAPI = builder.customAPI;
    defaultLoadingResId = builder.defaultLoadingResId;
    customPackages = builder.customPackages;
  }

  /**
   * Each setter stores its value and returns this so calls chain into build. Fields never set stay
   * null, or false, or the defaults given below.
   */
  public static class Builder {

    private ImagePipelineConfig frescoConfig;

    /**
     * True by default, so Glide is configured unless the caller turns it off.
     */
    private boolean initializeGlide = true;

    private boolean isDebug = false;

    private String environment;

    private String authority;

    private ShareInterface shareInterface;

    private UserInterface userInterface;

    private PayInterface payInterface;

    private NetworkingInterface networkingInterface;

    private StatisticsInterface statisticsInterface;

    private NativeNavigatorInterface nativeNavigatorInterface;

    private SystemInterface systemInterface;

    private SCustomApiInterface customAPI;

    private List<ReactPackage> customPackages;

    /**
     * Same -1 default as SMPConfig, so an unset builder and a bare config agree.
     */
    private int defaultLoadingResId = -1;

    /**
     * Can be called more than once; each call gives a separate SMPConfig holding the builder's
     * values at that moment.
     */
    public SMPConfig build() {
      return new SMPConfig(this);
    }

    public Builder setAuthority(String authority) {
      this.authority = authority;
      return this;
    }

    public Builder setCustomPackages(List<ReactPackage> customPackages) {
      this.customPackages = customPackages;
      return this;
    }

    public Builder setDefaultLoadingResId(int defaultLoadingResId) {
      this.defaultLoadingResId = defaultLoadingResId;
      return this;
    }

    public Builder setEnvironment(String environment) {
      this.environment = environment;
      return this;
    }

    public Builder setFrescoConfig(ImagePipelineConfig frescoConfig) {
      this.frescoConfig = frescoConfig;
      return this;
    }

    public Builder setInitializeGlide(boolean initializeGlide) {
      this.initializeGlide = initializeGlide;
      return this;
    }

    public Builder setIsDebug(boolean isDebug) {
      this.isDebug = isDebug;
      return this;
    }

    public Builder setNativeNavigatorInterface(
        NativeNavigatorInterface nativeNavigatorInterface) {
      this.nativeNavigatorInterface = nativeNavigatorInterface;
      return this;
    }

    public Builder setNetworkingInterface(NetworkingInterface networkingInterface) {
      this.networkingInterface = networkingInterface;
      return this;
    }

    public Builder setPayInterface(PayInterface payInterface) {
      this.payInterface = payInterface;
      return this;
    }

    /**
     * Stores into customAPI, which SMPConfig exposes through getCustomApiInterface.
     */
    public Builder setSCustomApiInterface(SCustomApiInterface sCustomApiInterface) {
      this.customAPI = sCustomApiInterface;
      return this;
    }

    public Builder setShareInterface(ShareInterface shareInterface) {
      this.shareInterface = shareInterface;
      return this;
    }

    public Builder setStatisticsInterface(StatisticsInterface statisticsInterface) {
      this.statisticsInterface = statisticsInterface;
      return this;
    }

    public Builder setSystemInterface(SystemInterface systemInterface) {
      this.systemInterface = systemInterface;
      return this;
    }


    public Builder setUserInterface(UserInterface userInterface) {
      this.userInterface = userInterface;
      return this;
    }


  }
}
