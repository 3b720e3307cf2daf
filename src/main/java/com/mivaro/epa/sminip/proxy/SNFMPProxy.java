/*
 * Process-wide facade that chooses how mini-programs are initialized and loaded, based on a source
 * type. init records the type. For SNJR it registers the SNF React package and initializes the SMP
 * manager; for RHWALLET it only registers the package. loadSMP later sends each load to one of two
 * loaders by the same type. Source type, net type, app version and channel are static fields
 * shared by every caller, and static flags make package registration and SDK initialization happen
 * at most once per process. Before init, the default RHWALLET type makes setNetType skip loader
 * environment setup.
 */
package com.mivaro.epa.sminip.proxy;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.mivaro.epa.sminip.SNFMPLoader;
import com.mivaro.epa.sminip.snf.SNFConfig;
import com.mivaro.epa.sminip.snf.SNFPackage;
import com.mivaro.epa.sminip.snf.module.utils.LogUtils;
import com.mivaro.mobile.mp.CustomPackageManager;
import com.mivaro.mobile.mp.SMPConfig;
import com.mivaro.mobile.mp.SMPManager;
import com.mivaro.mobile.mp.config.SMPUrl;
import com.mivaro.mobile.mp.sloader.SMPLoader;
import com.mivaro.mobile.mp.snmodule.user.UserInterface;
import com.mivaro.mobile.mp.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class SNFMPProxy {

    private static final String TAG = "SNFMPProxy";

    /**
     * SDK初始化需要的数据
     *
     * @param sourceType           用来区分SDK的加载方式，目前两种{@link SourceType#SNJR} {@link SourceType#RHWALLET}
     * @param netType              小程序加载SDK服务器的网络环境，
     * @param appVersion           发射宿主app的版本号
     * @param rhWalletChannelType  {@link SourceType#RHWALLET} 需要的参数，快应用渠道号
     */
    private static SourceType sourceType = SourceType.RHWALLET;
    /**
     * getNetType returns this until setNetType stores the caller's string; it is independent of
     * the SNFNetType passed alongside.
     */
    private static String netType = "PRD";
    private static String appVersion = "";
    private static String rhWalletChannelType;

    /***
     * SDK是否初始化的的标识
     */
    private static boolean isSnminpSDKInited;
    /**
     * Guards addSNFPackages so the SNF package is registered only on the first init, whichever
     * source type triggered it.
     */
    private static boolean isSNFInited;

    public enum SourceType {
        /**
         * getSourceType returns the string held by each constant. Only SNJR and RHWALLET are
         * handled by init and loadSMP; the others just log an error.
         */
        SNJR("SNJR"), RHWALLET("RHWALLET"), PAYSDK("PAYSDK"), OTHER("OTHER");
        private String sourceType;

        SourceType(String sourceType) {
            this.sourceType = sourceType;
        }

        public String getSourceType() {
            return sourceType;
        }
    }

    /**
     * SNFNetType为了方便集成方，自定义的枚举型，实际传到SDK里是对应的netType的字符串
     * 可以传到SDK里的字符串参数固定为prd/pre/prexg/sit
     */
    public enum SNFNetType {
        /**
         * In initSnminipLoaderNetEnvironment, PRE and SIT are mapped to the PREXG environment, so
         * only prd and prexg ever reach SMPUrl.
         */
        PRD("prd"), PRE("pre"), PREXG("prexg"), SIT("sit");

        private String snfNetType;

        SNFNetType(String netType) {
            this.snfNetType = netType;
        }

        public String getNetType() {
            return snfNetType;
        }
    }

    /**
     * Holder
     */
    public static class SingletonHolder {
        /**
         * The JVM creates this when getInstance first touches the holder class, which makes
         * construction thread-safe without locking.
         */
        private static final SNFMPProxy INSTANCE = new SNFMPProxy();

        private SingletonHolder() {
        }
    }

    public static final SNFMPProxy getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SNFMPProxy() {

    }

    /**
     * @param context     上下文
     * @param isDebug     用来区分SDK内部是否打印日志
     * @param sourceType  SDK加载方式的标志 目前两种{@link SourceType#SNJR} {@link SourceType#RHWALLET}
     * @param snfConfig   快应用配置gin
     */
    public void init(Application context, boolean isDebug, SourceType sourceType, SNFConfig snfConfig) {
        //SDK只在android 4.1以上版本使用
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // On older platforms nothing is recorded, so sourceType keeps its default RHWALLET.
            return;
        }
        // Stored in a static field before branching; loadSMP and setNetType read it later.
        this.sourceType = sourceType;
        switch (sourceType) {
            //如果是SNJR，需要增加包含SNFPackage的CustomPackage到列表中，同时初始化SNMinip SDK
            case SNJR:
                initSNJR(context, isDebug, snfConfig);
                break;
            //如果是RHWALLET，需要增加包含SNFPackage的CustomPackage到列表中
            case RHWALLET:
                initRhWallet(snfConfig);
                break;
            default:
                LogUtils.e(TAG, "不支持的SourceType");
        }
    }

    /**
     * 加载小程序
     *
     * @param mActivity    上下文
     * @param url          小程序地址
     */
    public void loadSMP(Context mActivity, String url){
        Bundle params = null;
        //如果有参数，则去掉url中的参数，然后把参数添加到params中
        if(url.contains("path=")){
            // Only URLs containing path= have their query parsed into params; otherwise path and
            // extraData stay null.
            params = UrlUtil.getParamsInBundle(url);
            // Keeps everything before the first '?', e.g. "a?path=b&x=1" becomes "a"; the query
            // was already parsed into params.
            url = url.split("\\?")[0];
        }

        String path = null;
        String extraData = null;
        if (params != null && params.containsKey("path")){
            path = params.getString("path");
        }
        if (params != null && params.containsKey("extraData")){
            extraData = params.getString("extraData");
        }
        // Uses the type recorded by the last init call; before any init this is the RHWALLET
        // default.
        switch (sourceType) {
            case SNJR:
                SNFMPLoader.load(mActivity, url, path, extraData);
                break;
            case RHWALLET:
                SMPLoader.load(mActivity, url, path, extraData);
                break;
            default:
                LogUtils.e(TAG, "不支持的SourceType");
        }
    }

    public UserInterface getUserImp() {
        return SMPManager.getInstance().getConfig().getUserInterface();
    }

    public String getSourceType() {
        return sourceType.getSourceType();
    }

    /****
     * SNJR 通过这个函数初始化SNFPackage
     * @param context
     * @param israDebug
     * @param config
     */
    private void initSNJR(Application context, boolean israDebug, SNFConfig config) {
        addSNFPackages(config);
        initSnminip(context, israDebug);
    }

    /****
     * RHWALLET 通过这个函数初始化SNFPackage
     * @param config
     */
    private void initRhWallet(SNFConfig config) {
        addSNFPackages(config);
    }

    /**
     * 配置快应用config
     * @param config
     */
    private void addSNFPackages(SNFConfig config) {
        //如果是sdk版本是4.1以上，且未初始化过CustomPackage，则配置宿主扩展的自定义Native Module
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !isSNFInited) {
            // Checked only on the first registration; after that, calls with a null config return
            // silently. A null config on the first call throws a RuntimeException, which escapes
            // init and onCreate.
            if (config == null) {
                LogUtils.e(TAG, "SNFConfig is empty!");
                throw new RuntimeException("SNFConfig is empty!");
            }

            // The list holds one SNFPackage built from the config and is handed to
            // CustomPackageManager as the host's extra native modules.
            List<ReactPackage> packages = new ArrayList<>();
            //扩展的Module
            packages.add(new SNFPackage(config));
            CustomPackageManager.getInstance().addCustomPackages(packages);
            isSNFInited = true;
        }
    }

    /**
     * 默认初始化SNMinipSDK
     *
     * @param ctx      应用application
     * @param israDebug   用来区分SDK内部是否打印日志
     */
    private void initSnminip(Application ctx, boolean israDebug) {
        //SDK只在android 4.1以上版本使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !isSnminpSDKInited) {
            // getContext is null unless SNFMPApplication.onCreate has run, in which case this
            // chained call throws NullPointerException.
            SMPConfig smpConfig = SNFMPApplication.getContext()
                    .getSMPConfigBuilder(israDebug)
                    .build();
            SMPManager.getInstance().initialize(ctx, smpConfig);
            isSnminpSDKInited = true;
        }
    }

    /***
     * 向Moudule提供访问SNMiniSDK的服务端的host
     */
    public String getSMPHost() {
        return SMPUrl.SNMPS_SUNING_COM + "snmps-web/program/get_";
    }

    /***
     * 提供用户app的版本号
     */
    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        // Assigns the static field through this, so the value is shared by all callers.
        this.appVersion = appVersion;
    }

    /**
     * 小程序加载器的环境
     */
    public String getNetType() {
        return netType;
    }

    /**
     * 设置加载器环境
     * @param snfNetType
     * @param netType
     */
    public void setNetType(SNFNetType snfNetType, String netType) {
        // The string is stored as given, while only the enum decides the loader environment; the
        // two are not checked against each other.
        this.netType = netType;
        // Under RHWALLET the loader environment is left unchanged; every other source type maps
        // the enum.
        switch (sourceType) {
            case RHWALLET:
                break;
            default:
                initSnminipLoaderNetEnvironment(snfNetType);
                break;
        }
    }

    /**
     * 初始化加载器的环境设置
     *
     * @param snmNetType
     */
    private void initSnminipLoaderNetEnvironment(SNFNetType snmNetType) {
        // A null argument throws NullPointerException at this enum switch.
        switch (snmNetType){
            case PRD:
                SMPUrl.initEnvironment(SNFNetType.PRD.getNetType());
                break;
            case PRE:
            case PREXG:
            case SIT:
                SMPUrl.initEnvironment(SNFNetType.PREXG.getNetType());
                break;
            // Reached only if a constant is added to SNFNetType without a case here.
            default:
                LogUtils.e(TAG, "传入环境错误,默认初始化为prd环境。小程序加载器网络环境只能为prd、pre、prexg、sit。");
                SMPUrl.initEnvironment(SNFNetType.PRD.getNetType());
        }
    }

    /**
     * @return RHWALLET渠道类型
     */
    public String getRhWalletChannelType() {
        return rhWalletChannelType;
    }

    /**
     * @param rhWalletChannelType 设置RHWALLET渠道类型
     */
    public void setRhWalletChannelType(String rhWalletChannelType) {
        this.rhWalletChannelType = rhWalletChannelType;
    }

    public ReactNativeHost getReactNativeHost(){
        // The application's getReactNativeHost returns this same host.
        return SMPManager.getInstance().getReactNativeHost();
    }

}
