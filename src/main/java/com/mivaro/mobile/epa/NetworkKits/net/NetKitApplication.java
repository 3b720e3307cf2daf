/*
 * Acts as the process-wide holder for networking setup. A lazily created singleton keeps the
 * environment name, a one-time SSL flag, the screen metrics, and an image loader with its cache,
 * while the Application context lives in a static field. setContext must run before setEnv and
 * before the image accessors, because the SSL setup and the image objects read resources from that
 * context. Switches and callbacks are forwarded to NetkitConfig and NetworkRequestFactory rather
 * than stored here.
 */
package com.mivaro.mobile.epa.NetworkKits.net;

import android.app.Application;
import android.util.DisplayMetrics;

import com.mivaro.mobile.epa.NetworkKits.net.basic.UserBean;
import com.mivaro.mobile.epa.NetworkKits.net.bidirectionauth.HttpClientSslHelper;
import com.mivaro.mobile.epa.NetworkKits.net.imagecache.ImageFetcher;
import com.mivaro.mobile.epa.NetworkKits.net.imagecache.ImageLruCache;
import com.mivaro.mobile.epa.NetworkKits.net.imagecache.ImageWorker;
import com.mivaro.mobile.epa.NetworkKits.net.network.NetworkRequestFactory;
import com.mivaro.mobile.epa.NetworkKits.net.other.LogUtils;
import com.mivaro.mobile.epa.NetworkKits.net.other.NetkitConfig;
import com.mivaro.mobile.epa.NetworkKits.net.util.CheckSignInterfaceUtil;

public class NetKitApplication {
    public static NetKitApplication instance;
    public String env;
    public static Application appContext;
    /**
     * Set by the first setEnv call, so later setEnv calls skip HttpClientSslHelper.init and only
     * change the name.
     */
    public boolean sslInitialized = false;

    public static interface INetKitCallback {
        void onUomUpdate(final String serviceCnName, final String uomCnName, final String substanceCnName,
                         final String num, final String retNetNum, final String retLsczNum);

        void onMsgUpdate(final String serviceCnName, final String uomCnName);
    }

    /**
     * 设置环境，首次调用时初始化SSL
     */
    public void setEnv(String env) {
        this.env = env;
        if (!sslInitialized) {
            HttpClientSslHelper.init(appContext.getResources());
            sslInitialized = true;
        }
    }
    public static final  String NET_NOIOE_MODE="NET_NOIOE_MODE";

    public static final  String NET_SSL_MODE="NET_SSL_MODE";

    public static final  String NET_LOG_MODE="NET_LOG_MODE";

    /**
     * 初始化回调
     */
    public synchronized static void initCallback(INetKitCallback nc){
        NetkitConfig.getConfigNetwork().setNetKitCallback(nc);
    }


    public static void syncCloseHeadSecSwitch(boolean isOpen){
        NetworkRequestFactory.syncCloseHeadSecSwitch(isOpen);
    }

    public void syncOKHttpSwitch(boolean isOpen){
        NetworkRequestFactory.setOKHttpOpen(isOpen);
    }



    /**
     * 是否同意设备权限
     */
    public void setAgreeDevicePermission(boolean agree) {
        NetkitConfig.getConfigNetwork().setAgreeDevicePermission(agree);
    }

    public NetKitApplication(){
    }

    public static NetKitApplication getInstance(){
        if(instance == null){
            NetKitApplication d = new NetKitApplication();
            instance = d;
        }
        return instance;
    }

    public void readConfigFile() {
        LogUtils.d("NetKitApplication","readConfigFile");

        CheckSignInterfaceUtil checkSignInterfaceUtil = new CheckSignInterfaceUtil();
        checkSignInterfaceUtil.readSignInterfaceConfig();
    }

    /**
     * 获取上下文
     */
    public static synchronized Application getContext() {
        return appContext;
    }

    @Deprecated
    public static synchronized Application getmContext() {
        return appContext;
    }

    @Deprecated
    public synchronized void setUser(UserBean userBean) {
    }



    public synchronized void setContext(Application context) {
        // The context is stored only once: later calls are ignored even when they pass a different
        // Application, and displayMetrics is captured only on that first call.
        if (context != null && appContext == null) {
            appContext = context;

        	if (context != null) {
        		this.displayMetrics = context.getResources().getDisplayMetrics();
        	}

        }
    }

    @Deprecated
    public synchronized void setmContext(Application context) {
        setContext(context);
    }

    @Deprecated
    public void clearCookies() {
    }

    @Deprecated
    public void resetUser(boolean isLogout) {
    }

    /**
     * Filled by the first successful setContext, or later by getImageLoader if it is still null.
     */
    public DisplayMetrics displayMetrics;
    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }
    
    public String getEnv() {
        return env;
    }

    public ImageWorker imageWorker;
    public ImageLruCache mImageLruCache;

    /**
     * 统一imageloader
     */
    public synchronized ImageWorker getImageLoader() {

        // Returns null until a context is set; once the worker is built, the same ImageWorker is
        // returned on every call.
        if (imageWorker == null && appContext != null) {
            if (displayMetrics == null) {
                displayMetrics = appContext.getResources().getDisplayMetrics();
            }
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            // The larger screen side is passed to ImageFetcher, so a 1080x1920 display gives 1920
            // whatever the orientation.
            int maxScreen = width;
            if (height > width) {
                maxScreen = height;
            }

            imageWorker = new ImageFetcher(appContext, maxScreen);

            if (mImageLruCache == null) {
                // Fills the shared cache field through getImageLruCache. If creating the cache
                // failed, the worker is given a null cache.
                getImageLruCache();
            }
            imageWorker.setImageCache(mImageLruCache);
        }
        return imageWorker;
    }

    public synchronized ImageLruCache getImageLruCache() {
        if (mImageLruCache == null && appContext != null) {
            try {
                // Looks up or creates the cache named "images". Any exception is only logged,
                // which leaves the field null so that a later call tries again.
                mImageLruCache = ImageLruCache.findOrCreateCache(appContext, "images");
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        return mImageLruCache;
    }

    public synchronized void setImageLruCache(ImageLruCache imageLruCache) {
        // Replaces the cache for ImageWorkers built later, but does not reattach it to a worker
        // that already exists.
        this.mImageLruCache = imageLruCache;
    }
}
