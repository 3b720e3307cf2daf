/*
 * A static facade that forwards page views, custom, search, order, login, register and media
 * events from app code to a shared StatisticsService2 tracker, and session fields to a
 * SessionInfo2. The nested Build collects settings, and its start method fills the three static
 * slots (config, session info, tracker) and registers an activity lifecycle listener. Every
 * forwarding method first checks that its target slot is non-null, so calls made before start, or
 * after start fails and clears the slots, do nothing. The lifecycle listener counts started
 * top-level activities and tells the tracker when the count falls back to zero.
 */
package com.mivaro.sastatistics;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mivaro.sastatistics.http.SendResultCallback;
import com.mivaro.sastatistics.tools.DeviceInfo2;
import com.mivaro.sastatistics.tools.SessionInfo2;
import com.mivaro.sastatistics.tools.StatisticsConfig;
import com.mivaro.sastatistics.tools.StatisticsLogger;
import com.mivaro.sastatistics.tools.StatisticsService2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Holds no per-object state used by the forwarding methods; they all read the static tracker,
 * sysInfo and config fields declared further down.
 */
public class StatisticsProcessor {

    /**
     * 页面浏览接口
     * @param context  上下文
     */
    public static void onResume(Context context) {
        // Delegates with a null query string, which in turn passes null pageId and pageInfos to
        // the four-argument form.
        onResume(context, null);
    }

    /**
     * A javascript: URL string that, when loaded into a WebView, assigns navigator.sakey the
     * number 2001.
     */
    public static final String NAVIGATOR_SAKEY = "javascript:navigator.sakey = 2001;";

    public static void onResume(Context context, String qeurString) {
        onResume(context, qeurString, null, null);
    }

    /**
     * 页面浏览接口
     * @param context  上下文
     * @param qeurString 查询字符串
     * @param pageId 页面id
     * @param pageInfos 页面级扩展字段
     */
    public static void onResume(Context context, String qeurString, String pageId, Map<String, String> pageInfos) {
        // Before Build.start succeeds the tracker is null, so page views reported that early are
        // dropped rather than queued.
        if(null == tracker) {
            return;
        }
        tracker.onActivityResume(context, qeurString, pageId, pageInfos);
    }

    /**
     * 页面元素点击事件
     * @param clickInfosMap 点击信息
     * @deprecated use {@link #setCustomEvent(String, Map)} instead.
     */
    @Deprecated
    public static void setClickEvent(Map<String, String> clickInfosMap) {
        // Empty or null maps are dropped here and never reach the tracker; the event name is fixed
        // to "click".
        if (null != tracker && clickInfosMap != null && clickInfosMap.size() > 0){
            tracker.sendNativeCustomEvent("click", clickInfosMap);
        }
    }

    /**
     * 页面曝光事件
     * @param exposureInfosMap 曝光信息
     * @deprecated use {@link #setCustomEvent(String, Map)} instead.
     */
    @Deprecated
    public static void setExporeEvent(Map<String, String> exposureInfosMap) {
        // Same guard as the click event, with the fixed event name "exposure".
        if (null != tracker && exposureInfosMap != null && exposureInfosMap.size() > 0){
            tracker.sendNativeCustomEvent("exposure", exposureInfosMap);
        }
    }

    /**
     * 页面搜索事件
     * @param searchWord 搜索词
     * @param searchRank 搜索排位
     * @param itemNo 商品编号
     * @param scene 搜索场景
     * @param pageName 页面名字
     * @param pageId   页面ID
     * @param goodsId  商品编号
     * @param searchUrl 搜到商品首页的路径名称
     */
    public static void setSearch(String searchWord, String searchRank, String itemNo, String scene, String pageName, String pageId, String goodsId, String searchUrl) {
        // Fills the extra map with null; the nine-argument form passes every value to the tracker
        // unchanged.
        setSearch(searchWord, searchRank, itemNo, scene, pageName, pageId, goodsId, searchUrl,null);

    }

    public static void setSearch(String searchWord, String searchRank, String itemNo, String scene, String pageName, String pageId, String goodsId, String searchUrl,Map<String,String> extra) {
        if (null != tracker){
            tracker.sendNativeSearchEvent(searchWord, searchRank, itemNo, scene, pageName, pageId, goodsId, searchUrl,extra);
        }
    }

    /**
     * 页面停止
     * @param context 上下文
     * @param pageName  页面名字
     * @param pageId    页面id
     * @param pageType  页面类型
     * @param extra     扩展信息
     */
    public static void onPause(Context context, String pageName, String pageId, String pageType, String extra) {
        // Passes a null parameter map to the six-argument form.
        onPause(context, pageName, pageId, pageType, extra, null);
    }

    /**
     * 页面停止
     * @param context 上下文
     * @param pageName  页面名字
     * @param pageId    页面id
     * @param pageType  页面类型
     * @param extra     扩展信息
     * @param parames 页面级扩展字段
     */
    public static void onPause(Context context, String pageName, String pageId, String pageType, String extra, Map<String,String> parames) {
        if(null == tracker) {
            return;
        }
        tracker.onActivityPause(context, pageName, pageId, pageType, extra, parames);
    }

    /**
     * 设置地址信息
     * @param longitude 经度
     * @param latitude 纬度
     * @param altitude 海拔
     * @param speed    速度
     * @param bearing  方向
     * @param accuracy 精度
     */
    public static void setLocation(String longitude, String latitude, String altitude, String speed, String bearing, String accuracy) {
        // Session fields are held by sysInfo, so each setter of this kind is ignored until start
        // has created it.
        if(null == sysInfo) {
            return;
        }
        sysInfo.setLocation(longitude, latitude, altitude, speed, bearing, accuracy );
    }

    /**
     * 设置登录名
     * @param loginName 登录的 用户名
     */
    public static void setLoginName(String loginName) {
        if(null == sysInfo) {
            return;
        }
        sysInfo.setLoginName(loginName);
    }

    /**
     * 设置会员号
     * @param membershipNumber 会员号
     */
    public static void setMembershipNumber(String membershipNumber) {
        // The login event is sent only when sysInfo exists; with sysInfo null the tracker is not
        // called even if it is set.
        if(null == sysInfo) {
            return;
        }
        sysInfo.setMembershipNumber(membershipNumber);
        if (null != tracker) {
            tracker.sendLoginEvent(membershipNumber);
        }
    }

    /**
     * 设置游客标记
     */
    public static void setLogout() {
        if(null == sysInfo) {
            return;
        }
        // Stores the fixed marker "G" through setLogout; no argument is taken from the caller.
        sysInfo.setLogout("G");
    }

   /**
     * 设广告来源信息
   * @param hmtag 广告来源信息
   */
    public static void setAdvertSource(String... hmtag) {
        if(null == sysInfo) {
            return;
        }
        // The varargs array is handed over as is, so a call with no arguments passes an empty
        // array.
        sysInfo.setAdvertSource(hmtag);
    }

    /**
     * 设置客户端登注册事件
     * @param loginType 登注册类型
     */
    @Deprecated
    public static void setRegistr(String loginType) {
        if (null == tracker){
            return;
        }
        // The deprecated form sends the register event with a null map.
        tracker.sendRegisterEvent(loginType, null);
    }

    public static void setRegistr(String loginType, Map<String,String> myNumber) {
        if (null == tracker){
            return;
        }
        tracker.sendRegisterEvent(loginType, myNumber);
    }

    /**
     * 设置下单事件
     * @param orderId 订单编号
     * @param orderType 下单类型
     * @deprecated use {@link #setOrder(String, String, Map)} instead
     */
    @Deprecated
    public static void setOrder(String orderId, String orderType) {
        if (null == tracker){
            return;
        }
        // The deprecated form sends the order event with a null data map.
        tracker.sendNativeOrderEvent(orderId, orderType, null);
    }

    public static void setOrder(String orderId, String orderType, Map<String, String> orderData) {
        if (null == tracker){
            return;
        }
        tracker.sendNativeOrderEvent(orderId, orderType, orderData);
    }

    /**
     * 设置电话状态
     * @param state 电话状态
     */
    public static void setCellPhoneType(String state){
        if(null == sysInfo) {
            return;
        }
        sysInfo.setCellPhoneType(state);
    }

    /**
     * 设置 Push Token Id 推送码
     * @param pushTokenId 推送码
     */
    public static void setExtToken(String pushTokenId) {
        if(null == sysInfo) {
            return;
        }
        sysInfo.setExtToken(pushTokenId);
    }

    /**
     * 设置广告好码（拓展字段）
     * @param activeCode  广告好详细代码
     */
    public static void setExtAdClick(String activeCode) {
        if(null == sysInfo) {
            return;
        }
        sysInfo.setExtAdClick(activeCode);
    }

    /**
     * 扩展字段
     * @param extra sysExtra
     */
    public static void setSysExtra(Map<String,String> extra) {
        if(null == sysInfo) {
            return;
        }
        sysInfo.setSysExtra(extra);
    }

    /**
     * 保留字段
     * @param resv 保留字段
     */
    public static void setResv(String resv) {
        if(null == sysInfo) {
            return;
        }
        sysInfo.setResv(resv);
    }

    /**
     * Returns null until Build.start has run, or after start failed.
     */
    public static StatisticsConfig getConfig() {
        return config;
    }

    public static StatisticsConfig setConfig(StatisticsConfig config) {
        StatisticsProcessor.config = config;
        return config;
    }

    public static SessionInfo2 getSysInfo() {
        return sysInfo;
    }

	/**
	 * Asks the tracker to clear its exposure lists; nothing happens when no tracker exists.
	 */
	public static void clearExposureCache(){
		if(null == tracker) {
            return;
        }
        tracker.clearExposureLists();
	}

    /**
     * Public setters let code outside start replace a slot directly; setting null turns the
     * related forwarding methods into no-ops.
     */
    public static SessionInfo2 setSysInfo(SessionInfo2 sysInfo) {
        StatisticsProcessor.sysInfo = sysInfo;
        return sysInfo;
    }

    public static StatisticsService2 getTracker() {
        return tracker;
    }

    public static StatisticsService2 setTracker(StatisticsService2 tracker) {
        StatisticsProcessor.tracker = tracker;
        return tracker;
    }

    /**
     * Double-checked locking: the volatile instance field makes the created object visible to
     * other threads, and the second null check inside the lock stops two threads that both saw
     * null from each creating one.
     */
    private static StatisticsProcessor getInstance(){
        if(instance == null){
            synchronized (StatisticsProcessor.class){
                if(instance == null){
                    instance = new StatisticsProcessor();
                }
            }
        }
        return instance;
    }

    /**
     * 配置H5信息
     */
    public static boolean onSDkJSPromt(String url, String message) {
        // Returns false when no tracker exists, so a WebChromeClient calling this sees the prompt
        // as not handled.
        if(null == tracker) {
            return false;
        }
        return tracker.onJsPrompt(url, message);
    }

    public static void registerBridge(Context context, WebView webView,WebChromeClient client) {
        if(null == tracker) {
            return;
        }
        // The context argument is not used; only the WebView and its chrome client reach the
        // tracker.
        tracker.bindWebView(webView,client);
    }

    public static void onResume(Fragment fragment) {
        onResume(fragment, null);
    }

    public static void  onResume(Fragment fragment, String qeurString) {
        onResume(fragment, qeurString, null, null);
    }

    /**
     * Same flow as the Context variant, but the tracker receives the framework Fragment itself.
     */
    public static void  onResume(Fragment fragment, String qeurString, String pageId, Map<String, String> pageInfos) {
        if(null == tracker) {
            return;
        }
        tracker.onFragmentResume(fragment, qeurString, pageId, pageInfos);
    }

    public static void onPause(Fragment fragment, String pageName, String pageId, String pageType, String extra) {
        onPause(fragment, pageName, pageId, pageType, extra, null);
    }

    public static void onPause(Fragment fragment, String pageName, String pageId, String pageType, String extra, Map<String,String> parames) {
        if(null == tracker) {
            return;
        }
        // Framework Fragment pause; the androidx overloads below follow the same route.
        tracker.onFragmentPause(fragment, pageName, pageId, pageType, extra, parames);
    }

    public static Map<String,String> getSystemData(){
        if(null == sysInfo) {
            // Returns null, not an empty map, before start, so callers must check the result.
            return null;
        }
        return sysInfo.toMap();
    }

    /**
     * 统计配置构建器
     */
    public static class Build{
        /**
         * Settings gathered here are applied only when start is called; changing them afterwards
         * has no effect until start runs again.
         */
        public boolean debugEnabled;
        public String channel;
        public boolean locationEnabled = true;
        public String appKey ="";
        /**
         * These integers are copied into the config as given in start; the same values can later
         * be changed through the static setHttpsSwitch and setUrlsitOrprd.
         */
        public int httpsSwitch = 1;
        public int urlsitOrprd = 1;
        public boolean h5PvEnabled= true;
        /**
         * The default filter is a one-element array; start passes it, together with h5PvEnabled,
         * to the tracker's updateJsBridge.
         */
        public String[] h5PvFilter = new String[]{"1"};

        public Build setHttpsSwitch(int httpsSwitch){
            this.httpsSwitch = httpsSwitch;
            return this;
        }

        public Build setUrlsitOrprd(int urlsitOrprd){
            this.urlsitOrprd = urlsitOrprd;
            return this;
        }
        /**
         * debug log , default disabled
         */
        public Build enableDebug(boolean logoutLog){
            this.debugEnabled = logoutLog;
            return this;
        }
        /**
         * less pv event, default enable
         * @param setPv true is enable
         * @return builder
         */
        public Build enableH5PV(boolean setPv){
            // h5PvEnabled stays true either way; the argument only chooses the filter: true sets
            // it to null, false restores the one-element array {"1"}.
            h5PvEnabled = true;
            h5PvFilter = setPv ? null : new String[]{"1"};
            return this;
        }

        /**
         *channel
         */
        public Build setChannel(String channel){
            this.channel = channel;
            return this;
        }

        /**
         *@deprecated
         */
        @Deprecated
        public Build enableLocation(boolean locationEnable){
            this.locationEnabled = locationEnable;
            return this;
        }
        public Build setAppKey(String appKey){
            this.appKey = appKey;
            return this;
        }

        /**
         * One listener object per Build; start unregisters it before registering it, so calling
         * start twice on the same Build does not register it twice.
         */
        public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

            // Number of top-level activities started and not yet stopped, kept in step with
            // activityIds.
            public int startedCount = 0;
            // Identity keys built from hashCode as strings, so a stop is counted only for an
            // activity whose start was seen.
            public List<String> activityIds = new ArrayList<>();
            @Override
            public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                StatisticsLogger.info(TAG, "onActivityCreated ->");
            }

            @Override
            public final void onActivityStarted(Activity activity) {
                /** 子 Activity 不计数 **/
                if( null != activity.getParent()){
                    StatisticsLogger.info(TAG, "onActivityStarted -> null != activity.getParent()");
                    return;
                }
                StatisticsLogger.info(TAG, "onActivityStarted ->");
                // Example: A starts, count 1; B starts, count 2; A stops, count 1; B stops, count
                // 0 and onAppExit fires.
                activityIds.add(String.valueOf(activity.hashCode()));
                tracker.onVisible();
                ++startedCount;
            }

            @Override
            public final void onActivityResumed(Activity activity) {
                StatisticsLogger.info(TAG, "onActivityResumed ->");
            }

            @Override
            public final void onActivityPaused(Activity activity) {
                StatisticsLogger.info(TAG, "onActivityPaused ->");
            }

            @Override
            public final void onActivityStopped(Activity activity) {
                /** 子 Activity 不计数 **/
                if( null != activity.getParent()){
                    StatisticsLogger.info(TAG, "onActivityStopped -> null != activity.getParent()");
                    return;
                }
                StatisticsLogger.info(TAG, "onActivityStopped ->");
                String activityId = String.valueOf(activity.hashCode());
                // An activity started before the listener was registered is not in the list, so
                // its stop is ignored and the count cannot drop below zero.
                if(activityIds.contains(activityId)){
                    activityIds.remove(activityId);
                    // Zero means no top-level activity is in the started state, which is treated
                    // as the app going to the background.
                    if (--startedCount == 0) {
                        StatisticsLogger.error(TAG, "---app 处于后台了---");
                        tracker.onAppExit();
                    }
                }

            }

            @Override
            public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public final void onActivityDestroyed(Activity activity) {
                StatisticsLogger.info(TAG, "onActivityDestroyed ->");
                // Called for every destroyed activity, including child activities, since no parent
                // check is made here.
                tracker.setReturnFlag();
            }
        };

        /**
         * Must run before the forwarding methods do anything, because it is the only place in this
         * class that fills all three static slots.
         */
        public void start(Context context){
            Log.i(TAG,"start statistic");
            if(context==null){
                StatisticsLogger.error(TAG,"context is null ,can't start service");
                return;
            }
            try{
                //initDebug
                StatisticsLogger.setDebugMode(debugEnabled);
                //start
                Application application = (Application) context.getApplicationContext();
                //init config
                setConfig(StatisticsConfig.getInstance(application));
                // Each getter reads the slot just set, so the order config, then sysInfo, then
                // tracker keeps every getter from returning null during setup.
                getConfig().setConfigId(appKey);
                getConfig().setHttpsSwitch(httpsSwitch);
                getConfig().setUrlEnv(urlsitOrprd);
                //init sys
                setSysInfo(SessionInfo2.getInstance(application));
                getSysInfo().setChannel(channel);
                //init tracker
                setTracker(StatisticsService2.getInstance(application));
                getTracker().updateJsBridge(h5PvEnabled,h5PvFilter);
                // Removing first makes repeated start calls safe from duplicate callback
                // registrations.
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                Log.i(TAG,"start statistic finish");
            }catch(Throwable t){
                // Any Throwable, errors included, clears all three slots, leaving the whole facade
                // inert instead of half configured.
                Log.e(TAG,"start statistic exception",t);
                setSysInfo(null);
                setConfig(null);
                setTracker(null);
            }
        }
    }

    private static final String TAG = "StatisticsProcessor" ;

    /**
     * Set once by getInstance; creating it also creates the static build through the constructor.
     */
    public static volatile StatisticsProcessor instance;

    public static SessionInfo2 sysInfo;

    public static StatisticsConfig config;

    public static StatisticsService2 tracker;

    public static Build build ;
    /**
     * Every call of this public constructor replaces the static build with a fresh Build holding
     * default settings.
     */
    public StatisticsProcessor(){
        build = new Build();
    }

    /**
     * Only the first call creates the instance, so later calls return the same Build and its
     * earlier settings.
     */
    public static Build init(){
        Log.i(TAG,"init statistic build ");
        StatisticsProcessor.getInstance();
        return build;
    }


    public static void onResume(androidx.fragment.app.Fragment fragment) {
        onResume(fragment, null);
    }

    public static void onResume(androidx.fragment.app.Fragment fragment, String qeurString) {
        onResume(fragment, qeurString, null, null);
    }

    /**
     * androidx Fragment version of the framework Fragment resume, sent to the same tracker method.
     */
    public static void onResume(androidx.fragment.app.Fragment fragment, String qeurString, String pageId, Map<String, String> pageInfos) {
        if(null == tracker) {
            return;
        }
        tracker.onFragmentResume(fragment, qeurString, pageId, pageInfos);
    }

    public static void onPause(androidx.fragment.app.Fragment fragment, String pageName, String pageId, String pageType, String extra) {
        onPause(fragment, pageName, pageId, pageType, extra, null);
    }

    public static void onPause(androidx.fragment.app.Fragment fragment, String pageName, String pageId, String pageType, String extra, Map<String,String> parames) {
        if(null == tracker) {
            return;
        }
        tracker.onFragmentPause(fragment, pageName, pageId, pageType, extra, parames);
    }

    public static void setPageInfo(Fragment fragment, String pageName, String pageId, String pageType, String extra, Map<String,String> parames) {
        if(null == tracker) {
            return;
        }
        // Only the fragment and pageType reach the tracker; pageName, pageId, extra and parames
        // are not forwarded.
        tracker.setFragmentPageName(fragment, pageType);
    }

    public static void setPageInfo(androidx.fragment.app.Fragment fragment, String pageName, String pageId, String pageType, String extra, Map<String,String> parames) {
        if(null == tracker) {
            return;
        }
        tracker.setFragmentPageName(fragment, pageType);
    }

    public static void setPageInfo(Context context, String pageName, String pageId, String pageType, String extra, Map<String,String> parames) {
        if(null == tracker) {
            return;
        }
        // As with the fragment variants, only the context and pageType are passed on.
        tracker.setActivityPageName(context, pageType);
    }

    public static void setCustomEvent(String eventName,  String position, String eventId) {
        setCustomEvent(eventName,position,eventId,null);
    }

    public static void setCustomEvent(String eventName, String position, String eventId, Map<String, String> extras) {
        if(null == tracker) {
            return;
        }
        // Builds the base map from position and eventId; entries from extras are added on top,
        // replacing any value stored under the same key.
        Map<String,String> map = DeviceInfo2.create(position,eventId);
        if (extras != null) map.putAll(extras);
        tracker.sendNativeCustomEvent(eventName, map);
    }

    public static void setCustomEvent(String eventName, Map<String,String> eventInfo) {
        if(null == tracker) {
            return;
        }
        // The map is passed unchanged, including null or empty maps, unlike the deprecated click
        // and exposure methods.
        tracker.sendNativeCustomEvent(eventName,eventInfo);
    }

    public static void setCustomEvent(String eventName, Map<String,String> eventInfo, Map<String,String> eventInfo2) {
        if(null == tracker) {
            return;
        }
        // A null first map is replaced by a new HashMap so the second map can be merged into it.
        if(null == eventInfo){
            eventInfo = new HashMap<>();
        }
        if(null != eventInfo2) {
            // The caller's first map is changed in place; on a duplicate key the value from
            // eventInfo2 wins, e.g. {a=1} plus {a=2} sends {a=2}.
            eventInfo.putAll(eventInfo2);
        }
        tracker.sendNativeCustomEvent(eventName,eventInfo);
    }

    public static void setTimelyCustomEvent(SendResultCallback callback, String eventName, String operation, String position, String eventId) {
        if(null == tracker) {
            return;
        }
        // If no tracker exists the method returns early and the callback is never invoked, so
        // callers should not wait on it.
        Map<String,String> map = DeviceInfo2.create(position,eventId);
        tracker.uploadAntiCheat(eventName, operation, map, callback);
    }

    public static void setTimelySendMode(int second) {
        if(null==config){
            return;
        }
        TimeUnit unit =  TimeUnit.SECONDS;
        // The seconds value goes to the config unchanged; a zero or negative value is not checked
        // here.
        config.setDefaultPeriod(second);
    }

    /**
     * 设置采集上传的方式
     */
    public static void setUploadInterval(int uploadType) {
        if(null==config){
            return;
        }
        // The upload type is stored as given; its meaning is decided by StatisticsConfig.
        config.setUploadType(uploadType);
    }

    @Deprecated
    public static void setVoiceFile(File zipFile, String md5sum) {
    }

    /**
     * HTTPS切换
     * @param httpsSwitch HTTPS开关
     */
    public static void setHttpsSwitch(int httpsSwitch) {
        if(null==config){
            return;
        }
        config.setHttpsSwitch(httpsSwitch);
    }

    /**
     * @param setUrlsit 地址环境 (sit 或 prd)
     */
    public static void setUrlsitOrprd(int setUrlsit){
        if(null==config){
            return;
        }
        config.setUrlEnv(setUrlsit);
    }

    public static void setADtype(Map<String, String> adInfos) {
        if(null == tracker) {
            return;
        }
        // The ad map is passed to the tracker as is.
        tracker.setAdInfo(adInfos);
    }

    public static void setPreviousVersionName(String versionName) {
        if(null == sysInfo) {
            return;
        }
        // Stored in sysInfo like the other session fields, so it is ignored before start.
        sysInfo.setPreviousVersionName(versionName);
    }

    public static void setPlay(Map<String, String> playperfomInfo, Map<String, String> extra){
        if(null == tracker) {
            return;
        }
        // The four media methods below share this shape: a null-tracker check, then both maps
        // forwarded unchanged.
        tracker.sendPlayInfo(playperfomInfo, extra);
    }

    public static void setPlaying(Map<String, String> playperfomInfo, Map<String, String> extra){
        if(null == tracker) {
            return;
        }
        tracker.sendPlayingInfo(playperfomInfo, extra);
    }

    public static void setPlayHeartBeat(Map<String, String> heartbeatPlayData, Map<String, String> extra){
        if(null == tracker) {
            return;
        }
        tracker.sendPlayHeartBeat(heartbeatPlayData, extra);
    }

    public static void setPushStreaming(Map<String, String> pushInfo, Map<String, String> extra){
        if(null == tracker) {
            return;
        }
        tracker.sendPushStreamingInfo(pushInfo, extra);
    }
}
