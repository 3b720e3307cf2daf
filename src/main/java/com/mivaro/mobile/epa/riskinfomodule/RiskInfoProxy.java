/*
 * Static facade over the risk-control module that forwards setters and getters to singletons
 * holding device, location and token state (DeviceInfoStore, LocationInfo, RiskTokenUtil), and
 * starts or stops collectors such as gyroscope, battery, Baidu location and MIIT ids. The main
 * flow is initTokenAndSendRiskInfoReq, which stores the app data and then either requests a risk
 * token at once or first starts device-fingerprint and SM SDK setup. In that second case the token
 * is requested when the fingerprint callback fires or after a 5-second timeout. Each token request
 * is made only when no refresh timer is running, the token is empty or it has expired. Two static
 * flags stop fingerprint and SM SDK setup from being started a second time.
 */
package com.mivaro.mobile.epa.riskinfomodule;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.mivaro.fpinterface.DeviceFpInter;
import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;
import com.mivaro.mobile.epa.NetworkKits.net.util.SyncServerTimeUtil;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil;
import com.mivaro.mobile.epa.kits.utils.StringUtil;
import com.mivaro.mobile.epa.riskinfomodule.request.ApplicationInfoReporter;
import com.mivaro.mobile.epa.riskinfomodule.request.RiskTokenRequester;
import com.mivaro.mobile.epa.riskinfomodule.identity.BaiduLocationManager;
import com.mivaro.mobile.epa.riskinfomodule.identity.AppDividingChecker;
import com.mivaro.mobile.epa.riskinfomodule.identity.BatteryReceiverManager;
import com.mivaro.mobile.epa.riskinfomodule.identity.DeviceFpManager;
import com.mivaro.mobile.epa.riskinfomodule.identity.DeviceInfoStore;
import com.mivaro.mobile.epa.riskinfomodule.identity.DownloadChannelManager;
import com.mivaro.mobile.epa.riskinfomodule.identity.GyroscopeManager;
import com.mivaro.mobile.epa.riskinfomodule.identity.LocationInfo;
import com.mivaro.mobile.epa.riskinfomodule.identity.MiitIdManager;
import com.mivaro.mobile.epa.riskinfomodule.identity.MmdsManager;
import com.mivaro.mobile.epa.riskinfomodule.identity.RiskSdkState;
import com.mivaro.mobile.epa.riskinfomodule.identity.SmAntiFraudManager;
import com.mivaro.mobile.epa.riskinfomodule.identity.dividing.AppDividingTracker;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RiskInfoProxy {

    /**
     * Guard for initSmSdk: once true, later calls skip SDK detection and init entirely.
     */
    public static Boolean initialized = false;

    /**
     * Set after the first fingerprint init starts in initTokenAndSendRiskInfoReq, so later calls
     * with a dfpAppId only refresh the stored app data.
     */
    public static Boolean dfpInitStarted = false;

    /**
     * Stored through RiskSdkState by getAppToken and called with the new token.
     */
    public interface AppTokenListener {
        void onUpdate(String token);
    }

    /**
     * Handed to BaiduLocationManager by startBaiduLocation(Activity, ...); fail is also called
     * directly when no activity is given.
     */
    public interface BaiduLocationListener {
        void success(BDLocation location);

        void fail();
    }

    /**
     * 开启陀螺仪采集
     */
    public static void startGyroscope() {
        GyroscopeManager.getInstance().start();
    }

    /**
     * 停止陀螺仪采集
     */
    public static void stopGyroscope() {
        GyroscopeManager.getInstance().stop();
    }

    /**
     * 获取陀螺仪x值
     */
    public static String getGyroscopeX() {
        return DeviceInfoStore.getGyroscopeX();
    }

    /**
     * 获取陀螺仪y值
     */
    public static String getGyroscopeY() {
        return DeviceInfoStore.getGyroscopeY();
    }

    /**
     * 获取陀螺仪z值
     */
    public static String getGyroscopeZ() {
        return DeviceInfoStore.getGyroscopeZ();
    }

    /**
     * 开始监听电池状态
     */
    public static void startBatteryReceiver() {
        BatteryReceiverManager.getInstance().start();
    }

    /**
     * 停止监听电池状态
     */
    public static void stopBatteryReceiver() {
        BatteryReceiverManager.getInstance().stop();
    }

    /**
     * 获取电池状态
     * @return 当前电池状态百分比
     */
    public static String getBatteryPercent() {
        return DeviceInfoStore.getBatteryPercent();
    }

    /**
     * 获取城市名
     * @return 城市名
     */
    public static String getCity() {
        return LocationInfo.getInstance().getCity();
    }

    /**
     * 获取省份名
     * @return 省份名
     */
    public static String getProvince() {
        return LocationInfo.getInstance().getDistrict();
    }

    /**
     * 获取城市编码
     * @return 城市编码
     */
    public static String getCityCode() {
        return LocationInfo.getInstance().getProvince();
    }

    /**
     * 获取Longitude经度
     * @return 经度
     */
    public static double getLongitude() {
        return LocationInfo.getInstance().getLongitude();
    }

    /**
     * 获取Latitude纬度
     * @return 纬度
     */
    public static double getLatitude() {
        return LocationInfo.getInstance().getLatitude();
    }

    /**
     * 设置AppInitTime
     */
    public static void setAppInitTime(String appInitTime) {
        // An empty or null value is ignored, so any earlier init time stays in place.
        if (!StringUtil.isEmptyOrNull(appInitTime)) {
            DeviceInfoStore.setAppInitTime(appInitTime);
        }
    }

    /**
     * 设置地理位置
     * @param longitude 经度
     * @param latitude 纬度
     * @param district 地区
     * @param city 城市
     */
    public static void setLocationInfo(double longitude, double latitude, String district, String city) {
        LocationInfo locationInfo = LocationInfo.getInstance();
        // City and district are only overwritten when non-empty, but latitude and longitude are
        // always written, so passing 0.0 replaces a known position.
        if (!StringUtil.isEmptyOrNull(city)) {
            locationInfo.setCity(city);
        }
        if (!StringUtil.isEmptyOrNull(district)) {
            locationInfo.setDistrict(district);
        }
        locationInfo.setLatitude(latitude);
        locationInfo.setLongitude(longitude);
    }

    /**
     * 获取城市名（带缓存）
     * @param context 上下文
     * @return 城市名
     */
    public static String getCityWithCache(Context context) {
        LocationInfo locationInfo = LocationInfo.getInstance();
        // The singleton needs the context before loadCity can read its cache, so the order of
        // these two calls matters.
        locationInfo.setContext(context);
        return locationInfo.loadCity();
    }

    /**
     * 设置网络环境
     * @param netType 当前环境类型
     */
    public static void setNetEv(Environment_Config.NetType netType) {
        if (netType != null) {
            Environment_Config.initNetWord(netType);
        }
    }

    /**
     * 设置下载渠道信息
     * @param downloadChannel 渠道号
     */
    public static void setDownloadChannel(String downloadChannel) {
        DownloadChannelManager.setChannel(downloadChannel);
    }

    /**
     * 获取下载渠道信息
     * @return 渠道号
     */
    public static String getDownloadChannel() {
        return DownloadChannelManager.getChannel();
    }

    /**
     * 设置application对象
     * @param application application
     */
    public static void setApplication(Application application) {
        // The same Application is shared with both the network layer and the kits layer; null is
        // ignored so an earlier context is kept.
        if (application != null) {
            NetKitApplication.getInstance().setContext(application);
            EpaKitsApplication.setContext(application);
        }
    }

    /**
     * 传入FPToken
     * @param fpToken fpToken
     */
    public static void setFpToken(String fpToken) {
        DeviceInfoStore.setFpToken(fpToken);
    }

    /**
     * 设置是否同意设备权限
     * @param isInit 是否同意
     */
    public static void setAgreeDevicePermission(boolean isInit) {
        // Forwards the user's consent as RiskSdkState's initialized flag.
        RiskSdkState.setInitialized(isInit);
    }

    /**
     * 请求风控Token
     * @param context 上下文
     * @param appId 应用id
     * @param appVersion app版本
     * @param appTokenListener Token回调监听
     */
    @Deprecated
    public void getAppToken(Context context, String appId, String appVersion, AppTokenListener appTokenListener) {
        // Only non-null or non-empty arguments overwrite stored values, then a token request is
        // always sent, with no expiry check, unlike riskInfoRequest.
        if (context != null) {
            DeviceInfoStore.setContext(context);
        }

        if (!TextUtils.isEmpty(appId)) {
            DeviceInfoStore.setAppId(appId);
        }

        if (!TextUtils.isEmpty(appVersion)) {
            DeviceInfoStore.setAppVersion(appVersion);
        }

        if (appTokenListener != null) {
            RiskSdkState.setAppTokenListener(appTokenListener);
        }

        RiskTokenRequester.getInstance().requestToken();
    }

    /**
     * 上传应用安装情况
     * @deprecated 已废弃，空实现。
     */
    @Deprecated
    public static void uploadAppInfoToRisk() {}

    /**
     * 上传应用安装情况
     * @param noinstallApp 未安装的应用
     * @param installApp 已安装的应用
     */
    public static void uploadAppInfoToRisk(String noinstallApp, String installApp) {
        ApplicationInfoReporter.getInstance().upload(noinstallApp, installApp);
    }

    /**
     * 初始化获取Token
     * @param appId 应用id
     * @param appVersion app版本
     * @param appInitTime app初始化时间
     * @param context 上下文
     */
    public static void riskInfoRequest(String appId, SourceConfig.SourceType sourceType, String appVersion, String appInitTime, Context context) {
        LogUtils.d("RiskInfoProxy", "riskInfoRequest");
        if (!TextUtils.isEmpty(appId)) {
            DeviceInfoStore.setAppId(appId);
        }
        if (sourceType != null) {
            SourceConfig.getInstance().setSourceType(sourceType);
        }
        if (!TextUtils.isEmpty(appVersion)) {
            DeviceInfoStore.setAppVersion(appVersion);
        }
        if (!TextUtils.isEmpty(appInitTime)) {
            DeviceInfoStore.setAppInitTime(appInitTime);
        }
        // The context is stored even when null, unlike the guarded fields above.
        DeviceInfoStore.setContext(context);
        // Requests a token only if the refresh timer hasn't started, no token is held, or
        // isRiskTokenExpired reports true; a fresh token with a running timer skips the request.
        if (!RiskTokenUtil.getInstance().isTimerStart || TextUtils.isEmpty(getRiskToken()) || isRiskTokenExpired()) {
            RiskTokenRequester.getInstance().requestToken();
        }
    }

    /**
     * 初始化Fp并发送风控请求（Fp初始化结束或5秒超时后请求Token）
     * @param appId 应用id
     * @param sourceType 应用来源
     * @param appVersion app版本
     * @param appInitTime app初始化时间
     * @param context 上下文
     * @param dfpAppId 初始化dfp
     */
    public synchronized static void initTokenAndSendRiskInfoReq(String appId, SourceConfig.SourceType sourceType, String appVersion, String appInitTime, Context context, String dfpAppId, String smSdkAppId) {

        LogUtils.d("RiskInfoProxy", "InitTokenAndSendRiskInfoReq");
        // RiskCheckProxy receives the parameters on both branches, before the dfpAppId check.
        RiskCheckProxy.init().setAppId(appId).setSourceType(sourceType).setAppVersion(appVersion).setAppInitTime(appInitTime);

        // 使用风控DFP自采
        if (!TextUtils.isEmpty(dfpAppId)) {
            if (!TextUtils.isEmpty(appId)) {
                DeviceInfoStore.setAppId(appId);
            }
            if (sourceType != null) {
                SourceConfig.getInstance().setSourceType(sourceType);
            }
            if (!TextUtils.isEmpty(appVersion)) {
                DeviceInfoStore.setAppVersion(appVersion);
            }
            if (!TextUtils.isEmpty(appInitTime)) {
                DeviceInfoStore.setAppInitTime(appInitTime);
            }
            DeviceInfoStore.setContext(context);

            // The stored app data above is still refreshed on a repeat call; only the fingerprint
            // setup and timeout are skipped.
            if (dfpInitStarted) {
                // 避免fp重复初始化
                return;
            }

            final Timer timer = new Timer();
            // Timeout path: runs on the Timer's background thread and passes nulls, so it only
            // runs the token check in cancelTimerAndRefresh.
            final TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    LogUtils.d("RiskInfoProxy", "dfpInitAndRiskInfoRequest run");
                    cancelTimer(null, null);
                }
            };
            // 5秒超时后请求Token
            timer.schedule(task, 5000);
            // SM SDK setup is started only on this branch; the else branch below does not touch
            // it.
            initSmSdk(context, smSdkAppId);
            DeviceFpManager.getInstance().initWithCallback(dfpAppId, new DeviceFpManager.DeviceFpCallback() {
                @Override
                public void onFail(String message) {
                    cancelTimer(timer, task);
                }

                @Override
                public void onSuccess(String token) {
                    cancelTimer(timer, task);
                }
            });
            // Set inside this synchronized method, so two concurrent calls cannot both start
            // fingerprint init.
            dfpInitStarted = true;
        } else {
            // 未传入dfpAppId时直接请求
            riskInfoRequest(appId, sourceType, appVersion, appInitTime, context);
        }
    }

    /**
     * 初始化Fp
     * @param context 上下文
     */
    public static void initDfpToken(Context context, String fpToken, String smSdkAppId) {
        // Initialises the fingerprint manager with a given token and no callback, so no risk-token
        // request follows.
        DeviceFpManager.getInstance().init(fpToken);
        initSmSdk(context, smSdkAppId);
    }

    public static void initSmSdk(Context context, String smSdkAppId) {
        if (!initialized) {
            synchronized (initialized) {
                if (!initialized) {
                    //判断sm_sdk模块有没有添加（0: 未检测，1: 有数美，2: 无数美）
                    if (DeviceInfoStore.getSdkType() == 0) {
                        try {
                            // Probes for the SM SDK class by name; a ClassNotFoundException means
                            // it is not on the classpath.
                            Class.forName("com.ishumei.smantifraud.SmAntiFraud");
                            LogUtils.d("RiskInfoProxy", "Found shumei SDK.");
                            DeviceInfoStore.setSdkType(1);
                        } catch (ClassNotFoundException e) {
                            LogUtils.d("RiskInfoProxy", "No shumei. ex:" + e.toString());
                            DeviceInfoStore.setSdkType(2);
                        }
                    }
                    // Init happens only when the SDK was found, yet initialized is set to true
                    // either way, so a later call does nothing.
                    if (DeviceInfoStore.getSdkType() == 1) {
                        SmAntiFraudManager.init(context, smSdkAppId);
                    }
                    initialized = true;

                }
            }
        }
    }

    /**
     * 获取Fp生成的Token凭证
     * 获取失败时返回空字符串
     * @return Fp生成的Token，即dfpToken
     */
    public static String getDfpToken(String from) {
        // The from argument is only used in the success or failure statistics detail, letting
        // callers tell their requests apart.
        CustomStatisticsProxy.recordStartStatus("获取易购设备指纹");
        // 状态为1表示获取成功
        if (DeviceInfoStore.getFpStatus() == 1) {
            String dfp = DeviceFpManager.getInstance().getToken();
            LogUtils.i("RiskInfoProxy", "getDfpToken success: " + dfp);
            CustomStatisticsProxy.recordSuccessStatus("获取易购设备指纹", 0L, "dfp: " + dfp + ", detail: " + from);
            return dfp;
        } else {
            LogUtils.i("RiskInfoProxy", "getDfpToken fail: " + DeviceInfoStore.getFpStatus() + ", " + DeviceInfoStore.getFpMessage());
            CustomStatisticsProxy.recordFailStatus("获取易购设备指纹", "", "", from + ", " + DeviceInfoStore.getFpStatus() + ", " + DeviceInfoStore.getFpMessage());
            // Any status other than 1 yields an empty string, never null, with the status and
            // message recorded as the failure reason.
            return "";
        }
    }

    /**
     * 获取Fp生成的Token凭证
     * 获取失败时返回空字符串
     * @return Fp生成的Token，即dfpToken
     */
    public static String getDfpToken() {
        // Uses "default" as the statistics detail.
        return getDfpToken("default");
    }

    /**
     * The device-fingerprint library's interface (DeviceFpManager's), null until it has been set up.
     */
    public static DeviceFpInter getDeviceFpInter() {
        return DeviceFpManager.getInstance().fpInter;
    }

    /**
     * 获取设备风控Token值
     * @return 风控token
     */
    public static String getRiskToken() {
        return RiskTokenUtil.getInstance().getToken();
    }


    public static boolean isRiskTokenExpired() {
        // Expiry is in seconds and server time in milliseconds, hence the division by 1000; e.g.
        // expiry 1000 with server time 999500 ms gives 999, not expired, while 1000000 ms gives
        // 1000, expired. An expiry of 0 or less also counts as expired.
        return RiskTokenUtil.getInstance().getExpiryTime() <= 0 || SyncServerTimeUtil.getSyncServerTime().getTime() / 1000 >= RiskTokenUtil.getInstance().getExpiryTime();
    }

    /**
     * 清除token
     */
    public static void clearToken() {
        // Both the stored token and the requester's copy are cleared so neither keeps serving the
        // old value.
        RiskTokenUtil.getInstance().clearToken();
        RiskTokenRequester.getInstance().clearToken();
    }

    /**
     * Delegates unchanged to cancelTimerAndRefresh.
     */
    public static void cancelTimer(final Timer timer, final TimerTask task) {
        cancelTimerAndRefresh(timer, task);
    }

    public static void cancelTimerAndRefresh(final Timer timer, final TimerTask task) {
        // Either argument may be null; the timeout path passes both as null and only runs the
        // check below.
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
        // Unlike isRiskTokenExpired, an expiry of exactly 0 does not by itself trigger a request
        // here; a negative one still compares as expired against server time.
        if (!RiskTokenUtil.getInstance().isTimerStart || TextUtils.isEmpty(getRiskToken()) || RiskTokenUtil.getInstance().getExpiryTime() != 0 && SyncServerTimeUtil.getSyncServerTime().getTime() / 1000 >= RiskTokenUtil.getInstance().getExpiryTime()) {
            RiskTokenRequester.getInstance().requestToken();
        }

    }

    /**
     * 初始化秒针sdk
     * @param configInfoXml 秒针xml
     */
    public static void initMmdsSdk(String configInfoXml) {
        MmdsManager.getInstance().init2(configInfoXml);
    }

    /**
     * 初始化MIIT SDK
     */
    public static void initMiitSDK() {
        MiitIdManager.getInstance().initLibrary();
    }


    /**
     * The listener is passed to MiitIdManager, which delivers the ids through OnIdsAvalid.
     */
    public static void getMiitDeviceIds(MiitListener miitListener) {
        MiitIdManager.getInstance().requestIds(miitListener);
    }


    /**
     * 秒针sdk添加场景
     * @param scene 明确的场景标志
     * @return 采集的数据
     */
    public static String getMMDSParam(String scene) {
        // Takes a raw scene string, for scenes not covered by MmdsScene.
        return MmdsManager.getInstance().getMmdsForScene(scene);
    }

    /**
     * 秒针sdk添加场景
     * @param scene 场景标志
     * @return 采集的数据
     */
    public static String getMMDSParam(MmdsScene scene) {
        return MmdsManager.getInstance().getMmds(scene);
    }

    public static String getSmSdkToken() {
        return SmAntiFraudManager.getToken();
    }

    /**
     * 获取aaid
     * @return aaid
     */
    public String getAAID() {
        // Instance method, unlike most of this class, so it needs a RiskInfoProxy object; the same
        // holds for getOAID and getVAID.
        return MiitIdManager.getInstance().getAaid();
    }

    /**
     * 获取oaid
     * @return OAID
     */
    public String getOAID() {
        return MiitIdManager.getInstance().getOaid();
    }

    /**
     * 获取getVAID
     * @return vaid
     */
    public String getVAID() {
        return MiitIdManager.getInstance().getVaid();
    }

    /**
     * 秒针场景标志
     */
    public enum MmdsScene {

        LOGIN("Login"), VOUCHER("Voucher"), RUSH("Rush"), VOTE("Vote"),
        SIGN("Sign"), REGISTER("Register"), LOGOUT("Logout"), REDPACK("RedPack"), OTHER("Other"), VALIDATE("Validate");

        /**
         * Keyed by each scene's text, not its constant name, because toString is overridden below.
         */
        public static final Map<String, MmdsScene> scenesByName = new HashMap<>();

        public String text;

        MmdsScene(String text) {
            this.text = text;
        }

        public static MmdsScene fromString(String text) {
            // Lookup is by text, e.g. "Login" returns LOGIN while "LOGIN" returns null; an unknown
            // string also returns null.
            return scenesByName.get(text);
        }

        static {
            // Runs after all constants are built and after scenesByName is set, so the map is
            // filled once at class load.
            for (MmdsScene scene : values()) {
                scenesByName.put(scene.toString(), scene);
            }
        }

        public String getText() {
            return this.text;
        }

        @Override
        public String toString() {
            return this.text;
        }
    }

    /**
     * 发起百度定位
     * @param context 上下文
     */
    public static void startBaiduLocation(Context context) {
        if (context == null) {
            return;
        }

        // The no-argument Handler binds to the calling thread's Looper, so this method must be
        // called from a thread that has one; the location start then runs on that thread's next
        // loop pass.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    if (msg.what == 1) {
                        if (context != null) {
                            try {
                                BaiduLocationManager baiduLocationManager = BaiduLocationManager.getInstance();
                                // Clears any listener left from the Activity variant, so this
                                // start reports to no callback.
                                baiduLocationManager.setListener(null);
                                baiduLocationManager.setContext(context);
                                baiduLocationManager.start();
                            } catch (Exception e) {
                                // Exceptions from starting location are logged and not passed to
                                // the caller.
                                LogUtils.logException(e);
                            }
                        }
                    }
                }
            }
        };
        handler.sendEmptyMessage(1);
    }

    /**
     * 发起百度定位
     * @param activity act
     * @param listener baiduLocationListener
     */
    public static void startBaiduLocation(final Activity activity, final BaiduLocationListener listener) {

        if (activity != null) {
            // Starts location on the UI thread with the application context, so the manager holds
            // no reference to the activity.
            activity.runOnUiThread(new Runnable() {


                @Override
                public void run() {
                    BaiduLocationManager baiduLocationManager = BaiduLocationManager.getInstance();
                    baiduLocationManager.setListener(listener);
                    baiduLocationManager.setContext(activity.getApplicationContext());
                    baiduLocationManager.start();

                }
            });
        } else {
            // With no activity nothing starts, and the listener, if any, is told at once.
            if (listener != null) {
                listener.fail();
            }
        }
    }

    /**
     * 停止百度定位
     */
    public static void stopBaiduLocation() {
        try {
            // Exceptions while stopping are logged, not rethrown.
            BaiduLocationManager.getInstance().stop();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public static void startCheckAppDividing(Context context, String cmd) {
        // The tracker runs before the checker, and both receive the same context and command.
        AppDividingTracker.track(context, cmd);
        AppDividingChecker.check(context, cmd);
    }

    /**
     * 通过相关接口获取OAID等三个ID回调
     */
    public interface MiitListener {
        void OnIdsAvalid(boolean isSupported, String oaid, String vaid, String aaid);
    }
}
