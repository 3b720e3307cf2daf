/*
 * Holds process-wide static state for the payment kernel: the host Application, a shared pay
 * cookie store with four copies derived from it, risk-control tokens, location, and UI and flow
 * flags. setmContext must run first with a non-null Application. It records that Application once,
 * sets the host flags from the package name, and for any host other than the epa package calls
 * syncOKHttpSwitch(true) and starts IFAA setup on a background thread. setCookies replaces the pay
 * store and marks every derived store stale, and each derived getter rebuilds its own copy on its
 * next call. In the epa host, the risk getters read live values through RiskInfoProxy.
 */
package com.mivaro.mobile.paysdk.kernel;

import android.app.Application;

import com.mivaro.fpinterface.DeviceFpInter;
import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.location.model.KernelSdkLocation;
import com.mivaro.mobile.paysdk.kernel.utils.IfaaSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.ZLNetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class PayKernelApplication {
    /**
     * Set once by setmContext. getDfpToken, the battery and sensor getters, and getEbuyFpInter
     * call getPackageName on it, so it must be non-null before they run.
     */
    private static Application mContext = null;
    /**
     * Source store for the auth, pwd, unFreeze and ifaa stores, which are built from it by
     * ZLNetworkUtil.createCookieStore.
     */
    private static CookieStore payCookieStore = null;
    private static CookieStore authCookieStore = null;
    private static CookieStore pwdCookieStore = null;
    private static CookieStore unFreezeCookieStore = null;
    private static CookieStore ifaaCookieStore = null;
    /**
     * Stale flags that setCookies sets together; each is cleared only by its own getter when that
     * getter rebuilds its store.
     */
    private static boolean authNeedUpdate = false;
    private static boolean pwdNeedUpdate = false;
    private static boolean unFreezeNeedUpdate = false;
    private static boolean ifaaNeedUpdate = false;
    private static String iffaPayCacheMsg; //指纹免密码缓存字符串
    private static String dfpToken;//风控
    private static DeviceFpInter fpInter;//风控
    private static boolean hideFastPayTip;
    /**
     * getToSystemTimeList hands out this same list object, so all callers share it and see each
     * other's changes.
     */
    private static ArrayList<Long> toSystemTimeList = new ArrayList<Long>();
    private static boolean forbidFlag;
    /**
     * Defaults to 3 until setMaxPopToSettingTimes changes it.
     */
    private static int maxPopToSettingTimes = 3;//验证失败跳转系统设置页面次数限制
    private static String shumeiID ;//数美指纹token
    private static boolean isEbuy = false;
    private static boolean isEpa = false;
    private static boolean showBusinessDialogFlag = false;
    public static String exSDKVersion;
    private static String AdUrl;
    private static boolean isMsd = false;
    private static String openCashierFlag  = "0";
    private static String merchantNo;
    private static KernelSdkLocation sdkLocation;
    /**
     * Guard that makes initIfaaSdk start its background thread at most once per process.
     */
    private static boolean isInitIfaaSdk = false;

    public static Application getInstance() {
        return mContext;
    }

    public static ArrayList<Long> getToSystemTimeList() {
        return toSystemTimeList;
    }

    public static void setHideFastPayTip(boolean hideFastPayTip) {
        PayKernelApplication.hideFastPayTip = hideFastPayTip;
    }

    public static boolean isHideFastPayTip() {
        return hideFastPayTip;
    }

    public static String getIffaPayCacheMsg() {
        return iffaPayCacheMsg;
    }

    public static void setIffaPayCacheMsg(String iffaPayCacheMsg) {
        PayKernelApplication.iffaPayCacheMsg = iffaPayCacheMsg;
    }

    /**
     * The argument must be non-null, because its cookies are read for logging. Logging walks a
     * copied list rather than the store's own list. The derived stores are not rebuilt here; they
     * are rebuilt lazily by their getters.
     */
    public static void setCookies(CookieStore payCookieStore) {
        PayKernelApplication.payCookieStore = payCookieStore;
        authNeedUpdate = true;
        ifaaNeedUpdate = true;
        pwdNeedUpdate = true;
        unFreezeNeedUpdate = true;
        List<Cookie> cookies = payCookieStore.getCookies();
        for (Cookie cookie : new ArrayList<Cookie>(cookies)) {
            LogUtils.d("PayKernelApplication setCookies--->", cookie.getName() + "_domain=" + cookie.getDomain());
        }
    }

    /**
     * Builds a copy from the current pay store on the first call or after setCookies, and returns
     * that same object on later calls. Example: setCookies(A), then two calls, builds one copy
     * from A and returns it both times. A second setCookies(B) makes the next call build again
     * from B.
     */
    public static CookieStore getAuthCookieStore() {
        if(authCookieStore == null || authNeedUpdate){
            authNeedUpdate = false;
            authCookieStore = ZLNetworkUtil.createCookieStore(payCookieStore);
        }
        return authCookieStore;
    }

    /**
     * Logs each cookie's name and domain, then returns the pay store itself, not a copy. The
     * result is null if setCookies has never run.
     */
    public static CookieStore getCookies() {
        LogUtils.d("PayKernelApplication", "start getCookies");
        if(payCookieStore != null && payCookieStore.getCookies() != null) {
            List<Cookie> cookies = payCookieStore.getCookies();
            for(Cookie cookie : new ArrayList<Cookie>(cookies)) {
                LogUtils.d("PayKernelApplication getCookies--->", cookie.getName() + "_domain=" + cookie.getDomain());
            }
        }

        return payCookieStore;
    }

    /**
     * Same lazy rebuild as getAuthCookieStore but with its own flag, so refreshing this store
     * leaves the others still marked stale.
     */
    public static CookieStore getPwdCookieStore() {
        if(pwdCookieStore == null || pwdNeedUpdate){
            pwdNeedUpdate = false;
            pwdCookieStore = ZLNetworkUtil.createCookieStore(payCookieStore);
        }
        return pwdCookieStore;
    }

    /**
     * Same lazy rebuild pattern, driven by unFreezeNeedUpdate.
     */
    public static CookieStore getUnFreezeCookieStore() {
        if(unFreezeCookieStore == null || unFreezeNeedUpdate){
            unFreezeNeedUpdate = false;
            unFreezeCookieStore = ZLNetworkUtil.createCookieStore(payCookieStore);
        }
        return unFreezeCookieStore;
    }

    /**
     * Same lazy rebuild pattern, driven by ifaaNeedUpdate.
     */
    public static CookieStore getIfaaCookieStore() {
        if(ifaaCookieStore == null || ifaaNeedUpdate){
            ifaaNeedUpdate = false;
            ifaaCookieStore = ZLNetworkUtil.createCookieStore(payCookieStore);
        }
        return ifaaCookieStore;
    }



    public static void setForbidFlag(boolean bool) {
        forbidFlag = bool;
    }

    public static boolean isForbidFlag() {
        return forbidFlag;
    }

    public static int getMaxPopToSettingTimes() {
        return maxPopToSettingTimes;
    }

    public static void setMaxPopToSettingTimes(int times) {
        maxPopToSettingTimes = times;
    }

    /**
     * Stores and logs the token. In the epa host, getDfpToken overwrites this value with the one
     * from RiskInfoProxy on every call.
     */
    public static void setDfpToken(String token) {
        dfpToken = token;
        SnStatisticUtils.log("setDfpToken",""+token);
    }

    /**
     * In the epa host, refreshes the stored token from RiskInfoProxy before returning it. Other
     * hosts get whatever setDfpToken or setDfpDeviceFpInter stored last, possibly null.
     */
    public static String getDfpToken() {
        if(mContext.getPackageName().equals("com.mivaro.mobile.epa")){
            dfpToken = RiskInfoProxy.getDfpToken();
        }
        return  dfpToken;
    }

    /**
     * Returns the battery value from RiskInfoProxy only in the epa host and an empty string
     * elsewhere; the three sensor getters below follow the same rule.
     */
    public static String getsBatteryPercent() {
        if(mContext.getPackageName().equals("com.mivaro.mobile.epa")){
            return RiskInfoProxy.getBatteryPercent();
        }
        return "";
    }

    public static  String getsSensorX(){
        if(mContext.getPackageName().equals("com.mivaro.mobile.epa")){
            return RiskInfoProxy.getGyroscopeX();
        }
        return "";
    }

    public static  String getsSensorY(){
        if(mContext.getPackageName().equals("com.mivaro.mobile.epa")){
            return RiskInfoProxy.getGyroscopeY();
        }
        return "";
    }

    public static  String getsSensorZ(){
        if(mContext.getPackageName().equals("com.mivaro.mobile.epa")){
            return RiskInfoProxy.getGyroscopeZ();
        }
        return "";
    }

    /**
     * deviceFpInter must be non-null. Its token replaces dfpToken, so a later getDfpToken outside
     * the epa host returns this token.
     */
    public static void setDfpDeviceFpInter(DeviceFpInter deviceFpInter) {
        fpInter = deviceFpInter;
        dfpToken = fpInter.getToken();
        SnStatisticUtils.log("setDfpDeviceFpInter",""+fpInter.getToken());
    }

    /**
     * In the epa host, replaces the stored instance with RiskInfoProxy's on each call. Otherwise
     * returns what setDfpDeviceFpInter stored, or null.
     */
    public static DeviceFpInter getEbuyFpInter() {
        if(mContext.getPackageName().equals("com.mivaro.mobile.epa")){
            fpInter = RiskInfoProxy.getDeviceFpInter();
        }
        return fpInter;
    }

    public static String getAdUrl() {
        return AdUrl;
    }

    public static void setAdUrl(String adUrl) {
        AdUrl = adUrl;
    }

    public static boolean isMsd() {
        return isMsd;
    }

    public static boolean isEbuy(){
        return isEbuy;
    }
    public static boolean isEpa(){
        return isEpa;
    }

    public static String getOpenCashierFlag() {
        return openCashierFlag;
    }

    public static void setOpenCashierFlag(String value) {
        openCashierFlag = value;
    }

    public static void setMerchantNo(String merchantno) {
        merchantNo = merchantno;
    }

    public static String getMerchantNo() {
        return merchantNo;
    }

    /**
     * location must be non-null, since its province, city and coordinates are logged before it is
     * stored.
     */
    public static void setLocation(KernelSdkLocation location) {
        SnStatisticUtils.log("PayKernelApplication","setLocation---province:"+location.getProvince()+"---city:"+location.getCity()
                +"---Latitude:"+location.getLatitude()+"---Longitude:"+location.getLongitude());
        sdkLocation = location;
    }

    public static KernelSdkLocation getLocation() {
        return sdkLocation;
    }

    /**
     * Runs only while mContext is still null. A first call with null leaves mContext null, so a
     * later call can still initialise it, but once it is set, further calls are ignored even with
     * a different Application. The IFAA cache message and the fast-pay tip flag are reset only on
     * that first effective call.
     */
    public static void setmContext(Application context) {
        if(mContext != null) {
            return;
        }
        mContext = context;
        setIffaPayCacheMsg(null);
        setHideFastPayTip(false);
        if(context != null) {
            EpaKitsApplication.setContext(context);
            NetKitApplication.getInstance().setContext(context);
            if("com.mivaro.mobile.ebuy".equals(mContext.getPackageName())){//易购打开打底打印
                KernelConfig.setStatisticOn(true);
                isEbuy = true;
            }
            // Each host flag needs an exact package match, so at most one of isEbuy, isEpa and
            // isMsd becomes true.
            if("com.mivaro.mobile.epa".equals(mContext.getPackageName())){
                isEpa = true;
            }
            if("com.mivaro.mobile.msd".equals(mContext.getPackageName())){
                isMsd = true;
            }

            // Every host except the epa one switches the network kit and starts IFAA setup; the
            // epa host instead reads its risk values through RiskInfoProxy in the getters above.
            if(!mContext.getPackageName().equals("com.mivaro.mobile.epa")){
                NetKitApplication.getInstance().syncOKHttpSwitch(true);
                initIfaaSdk();
            }
        }
    }

    /**
     * The flag is set before the thread starts, so repeated calls never start a second thread. Any
     * Throwable is caught and logged, and the flag stays true, so a failed setup is not retried.
     * The thread reads mContext when it runs, not when it is created.
     */
    public static void initIfaaSdk() {
        if(!isInitIfaaSdk){
            isInitIfaaSdk = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        FpProxyUtils.aidlInit(mContext);
                        IfaaSdkHelper.initIfaaDeviceIdByType(1);
                    }catch (Throwable e){
                        SnStatisticUtils.log("IfaaSdk","initIfaaDeviceIdByType","","initIfaaDeviceIdByType异常："+e.toString());
                    }

                }
            }).start();
        }
    }

    /**
     * In the epa host, fetches and logs the token from RiskInfoProxy. Other hosts get an empty
     * string.
     */
    public static String getShumeiID() {
        if(isEpa()){
            String token = RiskInfoProxy.getSmSdkToken();
            SnStatisticUtils.log("PayKernelApplication","SMToken: "+token);
            return token;
        }
        return "";
    }

    public static void setShumeiID(String token) {
        shumeiID = token;
    }

    public static boolean isShowBusinessDialogFlag() {
        return showBusinessDialogFlag;
    }

    public static void setShowBusinessDialogFlag(boolean showBusinessDialogFlag) {
        PayKernelApplication.showBusinessDialogFlag = showBusinessDialogFlag;
    }
}
