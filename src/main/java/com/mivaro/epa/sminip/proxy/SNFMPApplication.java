/*
 * Base Android application that connects the host to the mini-program SDK. onCreate stores the
 * running instance in a static field and passes itself to the proxy singleton. Under the SNJR
 * source type, the proxy then calls back into getSMPConfigBuilder through getContext. Subclasses
 * can override isDebug and the two builder methods to change logging and the interface
 * implementations handed to the SDKs. The React Native host is not built here; it is taken from
 * the proxy.
 */
package com.mivaro.epa.sminip.proxy;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.mivaro.epa.sminip.proxy.miniprogram.NativeNavigatorImpl;
import com.mivaro.epa.sminip.proxy.miniprogram.PayImpl;
import com.mivaro.epa.sminip.proxy.miniprogram.SCustomApiImpl;
import com.mivaro.epa.sminip.proxy.miniprogram.SNFNavigatorImpl;
import com.mivaro.epa.sminip.proxy.miniprogram.ShareImpl;
import com.mivaro.epa.sminip.proxy.miniprogram.StatisticsImpl;
import com.mivaro.epa.sminip.proxy.miniprogram.SystemImpl;
import com.mivaro.epa.sminip.snf.SNFConfig;
import com.mivaro.mobile.mp.SMPConfig;
import com.mivaro.mobile.mp.snmodule.network.AbstractNetworking;

/**
 * 说明：SNFMPApplication,自定义继继此类，用来初始化SDK
 */
public abstract class SNFMPApplication extends Application implements ReactApplication {

    /**
     * Set in onCreate before the proxy is initialized, so getContext returns null if called before
     * the application object is created.
     */
    private static SNFMPApplication instance;

    public static SNFMPApplication getContext() {
        return instance;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return SNFMPProxy.getInstance().getReactNativeHost();
    }

    /**
     * 用来获取SMPConfig
     */
    public SMPConfig.Builder getSMPConfigBuilder(boolean israDebug) {

        // Each call creates new implementation objects, but SNFMPProxy builds this config once per
        // process because of its init flag.
        return new SMPConfig.Builder()
                .setIsDebug(israDebug)
                .setInitializeGlide(false)//不初始化Glide
                .setAuthority("com.mivaro.mobile.epa.fileprovider")
                .setDefaultLoadingResId(R.drawable.snmp_loading_logo_default)
                .setPayInterface(new PayImpl())
                .setNativeNavigatorInterface(new NativeNavigatorImpl())
                .setShareInterface(new ShareImpl())
                .setSystemInterface(new SystemImpl())
                .setStatisticsInterface(new StatisticsImpl())
                .setNetworkingInterface(new AbstractNetworking())
                .setSCustomApiInterface(new SCustomApiImpl())
                ;
    }

    public SNFConfig.Builder getSNFConfigBuilder() {

        return new SNFConfig.Builder()
                .setSnfNavigatorInterface(new SNFNavigatorImpl());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before init, because the SNJR path reads this instance through getContext to
        // build the SMP config.
        instance = this;
        //初始化SDK(默认走SNJR)
        SNFMPProxy.getInstance().init(this, isDebug(), SNFMPProxy.SourceType.SNJR, getSNFConfigBuilder().build());
    }

    public boolean isDebug() {
        return false;
    }
}
