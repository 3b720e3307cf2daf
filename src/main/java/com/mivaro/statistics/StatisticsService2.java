/*
 * Singleton hub of the statistics SDK. It holds the in-memory queues that the task classes fill,
 * lazily builds its config, preference store and HTTP client, and owns one background looper
 * thread for ordered work. setAppContext with an Application must come before initialize, which
 * stores the build options, hooks lifecycle callbacks and posts initSysData to that thread.
 * onForeground and onBackground post session tasks that schedule sampling and periodic jobs,
 * persist queues, upload, and cancel those jobs. sendQueue and saveQueuesToDisk both turn a queue
 * name into request params through buildQueueData.
 */
package com.mivaro.statistics;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.mivaro.statistics.beans.AcsDataBean;
import com.mivaro.statistics.beans.BusiErrorBean;
import com.mivaro.statistics.beans.CustomDataBean;
import com.mivaro.statistics.beans.ModuleTimeBean;
import com.mivaro.statistics.beans.ParamsBean;
import com.mivaro.statistics.beans.PerfDataBean;
import com.mivaro.statistics.beans.TimeDataBean;
import com.mivaro.statistics.config.CloudConfig;
import com.mivaro.statistics.config.SendQueueNames;
import com.mivaro.statistics.queue.SendQueues;
import com.mivaro.statistics.executor.SafeRunnable;
import com.mivaro.statistics.executor.ThreadPools;
import com.mivaro.statistics.crypto.HashUtils;
import com.mivaro.statistics.upload.SendDataTask;
import com.mivaro.statistics.http.HttpClient2;
import com.mivaro.statistics.http.HttpClient3;
import com.mivaro.statistics.http.SamplingCallback;
import com.mivaro.statistics.http.UrlPath;
import com.mivaro.statistics.log.LogFileManager;
import com.mivaro.statistics.tools.AdrAnrMonitor;
import com.mivaro.statistics.tools.CloudyLogger;
import com.mivaro.statistics.tools.ConfigHelper;
import com.mivaro.statistics.tools.DeviceModeHelper;
import com.mivaro.statistics.tools.EventSender;
import com.mivaro.statistics.tools.PreferenceStore;
import com.mivaro.statistics.tools.PreferenceWriteTask;
import com.mivaro.statistics.tools.TimeUtils;
import com.mivaro.statistics.utils.ActivityLifecycleHelper;
import com.mivaro.statistics.utils.AppUtil;
import com.mivaro.statistics.utils.BoundedCache;
import com.mivaro.statistics.utils.CleanupTask;
import com.mivaro.statistics.utils.DefaultValues;
import com.mivaro.statistics.utils.DeviceUtils2;
import com.mivaro.statistics.utils.ModuleCheckTask;
import com.mivaro.statistics.utils.ModuleRefreshTask;
import com.mivaro.statistics.utils.NetworkStateMonitor;
import com.mivaro.statistics.utils.ScheduledTasks;
import com.mivaro.statistics.utils.ThrottleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Acts as the lifecycle listener: initialize sets it as helper.listener, so activity callbacks
 * reach onForeground and onBackground.
 */
public final class StatisticsService2 implements ActivityLifecycleHelper.Listener {

    /**
     * 发送队列
     */
    public final List<String> customQueue = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Holds BusiErrorBean text rows, while businessJsonQueue holds their JSON form. BusiErrorTask
     * fills only one of them, chosen by useJsonBusi.
     */
    public final List<String> businessQueue = Collections.synchronizedList(new ArrayList<String>());
    public final List<JSONObject> businessJsonQueue = Collections.synchronizedList(new ArrayList<JSONObject>());
    /**
     * Duplicate-check window for BusiErrorTask, capped at 20 there; buildQueueData never reads it,
     * so it is not uploaded.
     */
    public final List<BusiErrorBean> recentBusiErrors = Collections.synchronizedList(new ArrayList<BusiErrorBean>());
    /**
     * Validated module timing strings added by the moduleEnd stage of ModuleStageTask, sent as
     * fst_data.
     */
    public final List<String> fstQueue = Collections.synchronizedList(new ArrayList<String>());
    public final List<PerfDataBean> perfQueue = Collections.synchronizedList(new ArrayList<PerfDataBean>());
    public final List<AcsDataBean> acsQueue = Collections.synchronizedList(new ArrayList<AcsDataBean>());

    // 模块初始化时间
    public final BoundedCache<ModuleTimeBean> moduleTimeCache = new BoundedCache<>(50);
    /**
     * JSON errors added by MiniProgramErrorTask, sent as a list under miniProgramErrorDataList.
     */
    public final List<JSONObject> miniProgramQueue = Collections.synchronizedList(new ArrayList<JSONObject>());

    /**
     * Stays "" until initSysData stamps it with the current timestamp on the work thread.
     */
    public String sessionId = "";
    public String sessionStartTime = "";
    public String sessionEndTime = "";
    /**
     * Epoch milliseconds written by backgroundTask. While it is still 0, the 30-second idle check
     * in foregroundTask passes, so the first foreground calls sendRemainData.
     */
    public long lastActiveTime = 0L;
    public String orientation = "G";
    public String reportMode = "1";

    public String channel ;
    public String appKey = "";

    public PreferenceStore prefStore;
    public CloudConfig cloudConfig;
    public HttpClient2 httpClient;
    public ExecutorService executor;

    /**
     * Static, so every instance posts to the same looper. getWorkHandler replaces both fields when
     * the thread has died.
     */
    public static WorkHandler workHandler;
    public static HandlerThread workThread;

    public static Context appContext;
    /**
     * Process-wide flag set by initialize. isReadyToCollect refuses all collection until it is
     * true.
     */
    public static boolean sdkInitialized;

    /**
     * These flags are overwritten from the build options in initialize. enableTrace gates
     * DeviceModeHelper, and enableServerSetting gates sampling refresh and the check task.
     */
    public boolean sendAllowed = true;
    public boolean enableTrace = true;
    public boolean enableServerSetting = true;
    public boolean debugMode = false;
    /**
     * 52428800 bytes is 50 × 1024 × 1024.
     */
    public long maxLogFileSize = 52428800L;
    /**
     * True once a location with code "0" is stored. setLocation then refuses calls whose code is
     * not "0".
     */
    public boolean locationCodeDefault = false;

    public StatisticsService2() {
    }

    /**
     * Holder idiom: INSTANCE is built once, when getInstance first touches this class.
     */
    public static final class InstanceHolder {
        public static final StatisticsService2 INSTANCE = new StatisticsService2();
    }

    public static synchronized StatisticsService2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Null is rejected because static members such as getPrefStore and initSysData dereference
     * appContext directly.
     */
    public static void setAppContext(Context context) {
        if (context == null) {
            throw new RuntimeException("context can not be null");
        }
        appContext = context;
    }

    @WorkerThread
    public static ParamsBean getSysInfo() {
        return ParamsBean.getInstance();
    }

    /**
     * Creates the work thread on first use, and again whenever the previous one is no longer
     * alive, so later posts reach a running looper. The second check under the class lock stops
     * two callers from each starting a thread.
     */
    public static Handler getWorkHandler() {
        if (workHandler == null || !workThread.isAlive()) {
            synchronized (WorkHandler.class) {
                if (workHandler == null || !workThread.isAlive()) {
                    HandlerThread thread = new HandlerThread("statistics:MainWork");
                    workThread = thread;
                    thread.start();
                    workHandler = new WorkHandler(thread.getLooper());
                }
            }
        }
        return workHandler;
    }

    public static String buildZipFileName() {
        // Example: "<timestamp>_<deviceId>_4.zip"; the last part is a random digit from 0 to 9.
        return TimeUtils.getCurrentTimestamp() + "_" + ParamsBean.getInstance().deviceId + "_" + new Random().nextInt(10) + ".zip";
    }

    /**
     * These static accessors let the task classes in this package reach the queues and state of
     * the service instance they were given.
     */
    public static List<JSONObject> getMiniProgramQueue(StatisticsService2 service) {
        return service.miniProgramQueue;
    }

    public static BoundedCache<ModuleTimeBean> getModuleTimeCache(StatisticsService2 service) {
        return service.moduleTimeCache;
    }

    public static List<String> getFstQueue(StatisticsService2 service) {
        return service.fstQueue;
    }

    public static List<AcsDataBean> getAcsQueue(StatisticsService2 service) {
        return service.acsQueue;
    }

    public static List<PerfDataBean> getPerfQueue(StatisticsService2 service) {
        return service.perfQueue;
    }

    public static List<String> getCustomQueue(StatisticsService2 service) {
        return service.customQueue;
    }

    public static List<BusiErrorBean> getRecentBusiErrors(StatisticsService2 service) {
        return service.recentBusiErrors;
    }

    public static List<JSONObject> getBusinessJsonQueue(StatisticsService2 service) {
        return service.businessJsonQueue;
    }

    public static List<String> getBusinessQueue(StatisticsService2 service) {
        return service.businessQueue;
    }

    public static ExecutorService getExecutor(StatisticsService2 service) {
        return service.executor;
    }

    public static long getLastActiveTime(StatisticsService2 service) {
        return service.lastActiveTime;
    }

    /**
     * The setters return the value they assign.
     */
    public static long setLastActiveTime(StatisticsService2 service, long time) {
        service.lastActiveTime = time;
        return time;
    }

    public static String getSessionStartTime(StatisticsService2 service) {
        return service.sessionStartTime;
    }

    public static String setSessionStartTime(StatisticsService2 service, String time) {
        service.sessionStartTime = time;
        return time;
    }

    public static String getSessionEndTime(StatisticsService2 service) {
        return service.sessionEndTime;
    }

    public static String setSessionEndTime(StatisticsService2 service, String time) {
        service.sessionEndTime = time;
        return time;
    }

    /**
     * Used by backgroundTask so queues are written out when the app goes to the background.
     */
    public static void persistAllQueues(StatisticsService2 service) {
        service.saveQueuesToDisk();
    }

    /**
     * Lazy, under the instance lock, so concurrent first calls from task threads share one
     * CloudConfig.
     */
    public final synchronized CloudConfig getCloudConfig() {
        if (this.cloudConfig == null) {
            this.cloudConfig = new CloudConfig(this);
        }

        return this.cloudConfig;
    }

    /**
     * Built from appContext, so setAppContext must already have run.
     */
    public final synchronized PreferenceStore getPrefStore() {
        if (this.prefStore == null) {
            this.prefStore = new PreferenceStore(appContext);
        }
        return this.prefStore;
    }

    /**
     * The client gets the appKey current at its first call, which is "" if that happens before
     * initialize sets appKey.
     */
    public final synchronized HttpClient2 getHttpClient() {
        if (this.httpClient == null) {
            this.httpClient = new HttpClient2(this.appKey);
        }

        return this.httpClient;
    }

    /**
     * 初始化云迹
     */
    public final synchronized void initialize(final CloudytraceStatisticsProcessor.Build build) {

        // sdkInitialized is static, so a second initialize in the same process only logs and
        // returns.
        if (sdkInitialized) {
            CloudyLogger.errorWithTag("StatisticsService", "云迹已初始化,请勿重复配置！");
            return;
        }
        // 设置日志开关
        CloudyLogger.setDebugEnabled(build.debug);
        new ConfigHelper();
        // 打开服务端配置
        this.enableServerSetting = build.configUpdateRatio;
        this.appKey = build.appKey;
        this.channel = build.channel;
        // 是否启用位置收集
        this.debugMode = build.location;
        // reportMode keeps build.env as a string, and sendAllowed and enableTrace take the crash
        // options.
        this.reportMode = String.valueOf(build.env);
        this.sendAllowed = build.crash;
        this.enableTrace = build.crashNative;
        //创建executor
        this.executor = ThreadPools.getHttpPool();
        // 设置activity监听
        ActivityLifecycleHelper helper = ActivityLifecycleHelper.getInstance();
        Context context = appContext;
        // Throwing here leaves sdkInitialized false, so initialize can be called again, although
        // the fields above have already been overwritten.
        if (!(context instanceof Application)) {
            throw new RuntimeException("SNActivityLifecycle context is null or not applicationContext");
        }
        helper.listener = this;
        // Application.registerActivityLifecycleCallbacks needs API 14, so older devices only log
        // an error.
        if (Build.VERSION.SDK_INT >= 14) {
            Application application = (Application) context;
            application.registerActivityLifecycleCallbacks(ActivityLifecycleHelper.lifecycleCallbacks);
        } else {
            CloudyLogger.errorWithTag("SNActivityLifecycle", "SDK_INT lower than Android 4.0");
        }
        // Set before the posted work runs, so isReadyToCollect passes for callers while
        // initSysData is still pending.
        sdkInitialized = true;
        // MAA setup and system data collection run later on the work thread, after initialize has
        // returned.
        getWorkHandler().post(new SafeRunnable() {
            @Override
            public final void doWork() {
                // 云迹日志
                MAAService.initMaa(getAppContext(), build);
                // 初始化其他信息
                initSysData(StatisticsService2.this);
            }
        });
    }

    public static void initSysData(StatisticsService2 service) {
        try {
            service.sessionId = TimeUtils.getCurrentTimestamp();
            //缓存配置
            DefaultValues.init(appContext);
            // The value from getWifiSsid is used both as the MAA network type and as
            // sysConnectType.
            String connectType = DeviceUtils2.getWifiSsid(appContext);
            MAAService.setNetworkType(connectType);

            // A channel from the build options wins. Otherwise AppUtil reads it, with "11000" as
            // the fallback argument.
            if (TextUtils.isEmpty(service.channel)) {
                service.channel = AppUtil.getChannel(appContext, "11000");
            }
            //初始化参数
            boolean isTablet = (appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            // The tablet test above masks the screen layout's size class and accepts LARGE or
            // larger. The old version name is read before this run overwrites sysAppVersionName
            // below.
            String oldVersionName = service.getPrefStore().getString("sysAppVersionName", "");
            ContentValues values = new ContentValues();
            // A previous version is recorded only when the stored name differs from the current
            // one. On first run the stored name is "", so "" is recorded.
            if (!oldVersionName.equals(AppUtil.getVersionName(appContext))) {
                values.put("sysAppPreviousVersionName", oldVersionName);
            }
            values.put("sysAppChannel", service.channel);
            values.put("sysConnectType", connectType);
            values.put("sysDeviceType", isTablet ? "平板" : "手机");

            values.put("sysDeviceResolution", DeviceUtils2.getScreenResolution(appContext));
            values.put("sysDeviceManufacturer", DeviceUtils2.getManufacturer());
            values.put("sysDeviceID", DeviceUtils2.getUniqueId(appContext));
            values.put("sysDeviceModel", DeviceUtils2.getDeviceName());
            values.put("sysDeviceSDK", DeviceUtils2.getOsVersion());
            values.put("sysOperatingSystemName", DeviceUtils2.getBuildDisplay());
            values.put("sysNetworkProvider", DeviceUtils2.getCarrierName(appContext));
            values.put("sysPackageName", appContext.getPackageName());
            values.put("sysAppVersionName", AppUtil.getVersionName(appContext));
            values.put("sysAppVersionCode", AppUtil.getVersionCode(appContext));
            values.put("sysAppName", AppUtil.getAppName(appContext));
            values.put("sysLandType", service.orientation);
            values.put("sysAppKey", service.appKey);
            values.put("sysDeviceRoot", DeviceUtils2.isRooted(appContext) ? "1" : "0");
            values.put("sysDeviceApiLevel", String.valueOf(DeviceUtils2.getSdkVersion()));
            values.put("sysCloudTraceVersion", "C4.1.5-okhttp310-maa");
            // All system values are written in one putAll call.
            service.getPrefStore().putAll(values);

            // In the main process, device mode starts only if collection is ready, enableTrace is
            // set, the cloud config enables it and the SDK level is above 18. Other processes
            // register the sub-process network receiver instead.
            if (DefaultValues.processState.isMainProcess()) {
                if (service.isReadyToCollect() && service.enableTrace) {
                    if (service.getCloudConfig().deviceModeEnabled && Build.VERSION.SDK_INT > 18) {
                        DeviceModeHelper.init();
                    }
                }
            } else {
                NetworkStateMonitor.registerSubProgressReceiver(appContext);
            }
            // The stored code defaults to "-1", so with no stored location this becomes false.
            service.locationCodeDefault = "0".equals(service.getPrefStore().getString("locationCode", "-1"));
            ParamsBean sysInfo = ParamsBean.getInstance();
            CloudyLogger.verboseWithTag("SysData",
                    new StringBuilder(128).append("{").append("appKey='").append(sysInfo.appKey).append('\'')
                    .append(", deviceId='").append(sysInfo.deviceId).append('\'').append(", userId='").append(sysInfo.userId).append('\'')
                    .append(", jarVersion='").append(sysInfo.jarVersion).append('\'').append(", androidSdkVersion='").append(sysInfo.androidSdkVersion)
                    .append('\'').append(", ip='").append(sysInfo.ip).append('\'').append(", city='").append(sysInfo.city)
                    .append('\'').append(", version='").append(sysInfo.version).append('\'').append(", deviceType='").append(sysInfo.deviceType)
                    .append('\'').append(", factory='").append(sysInfo.factory).append('\'').append(", model='").append(sysInfo.model)
                    .append('\'').append(", province='").append(sysInfo.province).append('\'').append(", connectType='")
                    .append(sysInfo.connectType).append('\'').append(", provider='").append(sysInfo.provider).append('\'').append(", channel='")
                    .append(sysInfo.channel).append('\'').append(", locationCode='").append(sysInfo.locationCode).append('\'')
                    .append(", resolution='").append(sysInfo.resolution).append('\'').append(", appName='").append(sysInfo.appName).append('\'')
                    .append(", versionCode='").append(sysInfo.versionCode).append('\'').append(", packageName='").append(sysInfo.packageName)
                    .append('\'').append(", productName='").append(sysInfo.productName).append('\'').append(", isRoot='").append(sysInfo.isRoot)
                    .append('\'').append(", apiLevel='").append(sysInfo.apiLevel).append('\'').append(", country='").append(sysInfo.country)
                    .append('\'').append(", street='").append(sysInfo.street).append('\'').append(", longitude='").append(sysInfo.longitude)
                    .append('\'').append(", latitude='").append(sysInfo.latitude).append('\'').append(", userLevel='").append(sysInfo.userLevel)
                    .append('\'').append(", isSuper='").append(sysInfo.isSuper).append('\'').append(", isAppLaunch='").append(sysInfo.isAppLaunch)
                    .append('\'').append('}').toString());
            // Runs sampling inline on the work thread. samplingTask applies its own throttle and
            // network checks, and moves the request to the executor.
            service.samplingTask.run();
        } catch (Throwable throwable) {
            // Any throwable is logged, and the steps after the failing one are skipped, including
            // the sampling request.
            CloudyLogger.logExceptionWithTag("StatisticsService.initOther", throwable);
        }
    }

    /**
     * Skipped when the throttle key "sendAllData" has not elapsed or collection is not ready. Each
     * sendQueue builds its params on this thread and uploads on the executor.
     */
    public final synchronized void sendAllData() {
        if (!ThrottleUtil.isIntervalElapsed("sendAllData")) {
            return;
        }
        if (!isReadyToCollect()) {
            return;
        }
        CloudyLogger.debugWithTag("StatisticsService", "SendAllData...");
        for (String name : SendQueueNames.names) {
            sendQueue(name);
        }
    }

    /**
     * A separate upload path from sendAllData. After the throttle, readiness and
     * HttpClient2.canSend checks, it queues one SendDataTask per queue name, and only in the main
     * process.
     */
    public final void sendRemainData() {
        if (!ThrottleUtil.isIntervalElapsed("sendRemainData")) {
            return;
        }
        if (!isReadyToCollect()) {
            return;
        }
        if (!HttpClient2.canSend("SendRemainData")) {
            return;
        }
        if (DefaultValues.processState.isMainProcess()) {
            for (String name : SendQueueNames.names) {
                executor.execute(new SendDataTask(name));
            }
            // Cleared after queuing. foregroundTask reads forceSend to force an upload even within
            // 30 seconds of the last background.
            EventSender.forceSend = false;
        }
    }

    /**
     * Both posted with a delay by foregroundTask and run inline by initSysData. The throttle key
     * "getServerSetting" is the same one foregroundTask checks before scheduling it.
     */
    public final SafeRunnable samplingTask = new SafeRunnable() {
        @Override
        public final void doWork() {
            if (!ThrottleUtil.isIntervalElapsed("getServerSetting")) {
                return;
            }
            if (!DeviceUtils2.isNetworkConnected(getAppContext())) {
                CloudyLogger.warn("当前网络异常，获取采样率失败！ ");
                return;
            }
            getExecutor(StatisticsService2.this).execute(new SafeRunnable() {
                @Override
                public final void doWork() {
                    // Runs on the executor so the network call stays off the work thread.
                    HttpClient2 httpClient = getHttpClient();
                    getInstance();
                    ParamsBean sysInfo = getSysInfo();
                    // When HttpClient2.enabled is set in the main process, isAppLaunch is set on
                    // the object returned by copy(), not on the shared ParamsBean.
                    if (HttpClient2.enabled && DefaultValues.processState.isMainProcess()) {
                        sysInfo = sysInfo.copy();
                        sysInfo.isAppLaunch = "1";
                    }
                    Map params = new HashMap<>();
                    params.put("sys_data", sysInfo.toString());
                    // my_v2 is encrypted while the map holds only sys_data, before sign, ak and
                    // my_v2 are added. sign is a hash of sys_data text plus a fixed suffix.
                    String v2 = TimeUtils.encryptParams(params);
                    params.put("sign", HashUtils.hash(params.get("sys_data") + "SIGN_SALT_PLACEHOLDER"));
                    // ak and my_v2 are added only when encryption produced non-empty text;
                    // sys_data and sign are sent in every case.
                    if (!TextUtils.isEmpty(v2)) {
                        params.put("ak", httpClient.appKey);
                        params.put("my_v2", v2);
                    }
                    HttpClient3.get("getSampling", UrlPath.build("httpSampling.gif"),
                            params, new SamplingCallback(httpClient));

                }
            });
        }
    };

    // ActivityLifecycleHelper.Listener methods
    @Override
    public final void onForeground() {
        CloudyLogger.verbose(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> onForeground");
        // The ANR monitor starts on the calling thread, and the session work is posted to the work
        // thread.
        AdrAnrMonitor.start();
        getWorkHandler().post(foregroundTask);
    }

    public Runnable foregroundTask = new SafeRunnable() {
        @Override
        public final void doWork() {
            // Session start is the time the posted task runs.
            sessionStartTime = TimeUtils.getCurrentTimestamp();
            //1.设置更新速率任务开始
            // 开启更新采样率
            if (enableServerSetting && ThrottleUtil.isIntervalElapsed("getServerSetting")) {
                // Removing pending runs first keeps repeated foregrounds from stacking sampling
                // requests. The delay is nextInt(30) × 1000, so from 0 to 29000 ms in whole
                // seconds.
                getWorkHandler().removeCallbacks(samplingTask);
                int timeMs = new Random().nextInt(30) * 1000;
                getWorkHandler().postDelayed(samplingTask, timeMs);
            }
            // 2 非有效会话发送捕获记录
            if (System.currentTimeMillis() - lastActiveTime > 30 * 1000 || EventSender.forceSend) {
                sendRemainData();
            }
            // 3、自定义刷新模块定时任务
            int refreshIntervalSec = getInstance().getCloudConfig().refreshIntervalSec;
            // Scheduled only while no future exists, so a changed refreshIntervalSec takes effect
            // after backgroundTask cancels and clears the future. A value of 0 or less cancels it.
            if (refreshIntervalSec > 0) {
                if (ScheduledTasks.refreshFuture == null) {
                    ScheduledExecutorService pool = ThreadPools.getLoopPool();
                    ModuleRefreshTask task = new ModuleRefreshTask();
                    long interval = refreshIntervalSec;
                    ScheduledTasks.refreshFuture = pool.scheduleAtFixedRate(task, interval, interval, TimeUnit.SECONDS);
                }
            } else {
                if (ScheduledTasks.refreshFuture != null && !ScheduledTasks.refreshFuture.isCancelled()) {
                    ScheduledTasks.refreshFuture.cancel(true);
                    ScheduledTasks.refreshFuture = null;
                }
            }
            // 4、自定义检测模块定时任务
            int checkIntervalMin = getInstance().getCloudConfig().checkIntervalMin;
            // The check task also requires enableServerSetting and uses minutes; a value of 0 or
            // less, or server settings off, cancels it.
            if (getInstance().enableServerSetting && checkIntervalMin > 0) {
                if (ScheduledTasks.checkFuture == null) {
                    ScheduledExecutorService pool = ThreadPools.getLoopPool();
                    ModuleCheckTask task = new ModuleCheckTask();
                    long interval = checkIntervalMin;
                    ScheduledTasks.checkFuture = pool.scheduleAtFixedRate(task, interval, interval, TimeUnit.MINUTES);
                }
            } else {
                if (ScheduledTasks.checkFuture != null && !ScheduledTasks.checkFuture.isCancelled()) {
                    ScheduledTasks.checkFuture.cancel(true);
                    ScheduledTasks.checkFuture = null;
                }
            }
            // 5、定时清理任务
            if (ScheduledTasks.cleanupFuture == null) {
                // Cleanup runs every 60000 ms after an initial 60000 ms delay, and backgroundTask
                // cancels it.
                ScheduledExecutorService pool = ThreadPools.getLoopPool();
                ScheduledTasks.cleanupFuture = pool.scheduleAtFixedRate(new CleanupTask(), 60 * 1000, 60 * 1000, TimeUnit.MILLISECONDS);
            }
            // 6、监听网络环境
            NetworkStateMonitor.registerListeners(getAppContext());
            // Paired with MAAService.pause in backgroundTask.
            MAAService.resume();
            //8.检测上次启动是否异常
            TimeUtils.checkAbnormalExit();
        }
    };

    @Override
    public final void onBackground() {
        CloudyLogger.verbose(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> onBackground");
        AdrAnrMonitor.stop();
        // Background work is posted with a 300 ms delay onto the same work thread as
        // foregroundTask.
        getWorkHandler().postDelayed(this.backgroundTask, 300L);
    }

    public Runnable backgroundTask = new SafeRunnable() {
        @Override
        public final void doWork() {
            // Read by the next foregroundTask for its 30-second session check.
            lastActiveTime = System.currentTimeMillis();
            sessionEndTime = TimeUtils.getCurrentTimestamp();
            PreferenceStore store=getPrefStore();
            String time_data = new TimeDataBean(sessionStartTime, sessionEndTime).toString();
            // time_data is stored until buildQueueData reads and removes it for
            // "sendQueueSysInfo". The next two steps persist all queues before sendRemainData
            // uploads, so data is saved even if the upload does not run.
            PreferenceStore.submit(new PreferenceWriteTask(store,"time_data", time_data));
            // 2 应用进入后台数据即时保存
            persistAllQueues(StatisticsService2.this);
            // 3 应用进入后台发送数据
            sendRemainData();
            NetworkStateMonitor.sendSubProgressBroadcast(getAppContext());
            //  应用进入后台取消自定义上传模块
            if (ScheduledTasks.refreshFuture != null && !ScheduledTasks.refreshFuture.isCancelled()) {
                // Cancelling and nulling each future lets the next foregroundTask create it again
                // with the current interval.
                ScheduledTasks.refreshFuture.cancel(true);
                ScheduledTasks.refreshFuture = null;
            }
            //应用进入后台取消自定义检测模块
            if (ScheduledTasks.checkFuture != null && !ScheduledTasks.checkFuture.isCancelled()) {
                ScheduledTasks.checkFuture.cancel(true);
                ScheduledTasks.checkFuture = null;
            }
            // 5、取消定时清理任务
            if (ScheduledTasks.cleanupFuture != null && !ScheduledTasks.cleanupFuture.isCancelled()) {
                ScheduledTasks.cleanupFuture.cancel(true);
                ScheduledTasks.cleanupFuture = null;
            }
            //  6 取消网络监听
            NetworkStateMonitor.unregisterListeners(getAppContext());
            MAAService.pause();
            // Paired with TimeUtils.checkAbnormalExit in foregroundTask.
            TimeUtils.markNormalExit();
        }
    };

    public final void addCustomData(final String dataType, final String key, final String value, final Object fix, final boolean sendImmediately) {
        if (!isReadyToCollect()) {
            return;
        }
        final int sampleRate = getCloudConfig().sampleRate;
        // The sample is dropped if the draw exceeds sampleRate or sampleRate is 0. Example: with
        // sampleRate 30, a draw of 45 drops it and a draw of 20 keeps it.
        if (TimeUtils.randomInt(100) > sampleRate || sampleRate == 0) {
            CloudyLogger.verboseWithTag("addCustomData", "概率性失败！当前采样率：" + sampleRate);
            return;
        }
        getWorkHandler().post(new SafeRunnable() {
            @Override
            public final void doWork() {
                // The bean is built on the work thread, so createTime is when the post runs, not
                // when addCustomData was called.
                CustomDataBean data = new CustomDataBean(TimeUtils.getCurrentTimestamp(), dataType, key, value, TimeUtils.formatCustomData(fix, dataType));
                getCustomQueue(StatisticsService2.this).add(data.toString());
                CloudyLogger.verboseWithTag("addCustomData",
                        new StringBuffer("CustomData{").append("createTime='").append(data.createTime).append('\'')
                        .append(", dataType='").append(data.dataType).append('\'').append(", key='").append(data.key)
                        .append('\'').append(", value='").append(data.value).append('\'').append(", hiro_trace_id='")
                        .append(data.traceId).append('\'').append('}').toString());
                // The 21st queued item or sendImmediately triggers "sendQueueCustom", which sends
                // the list as custom_data.
                if (getCustomQueue(StatisticsService2.this).size() > 20 || sendImmediately) {
                    sendQueue("sendQueueCustom");
                }
            }
        });
    }

    public final void setLocation(String country, String stree, String province, String city, final String longitude, final String latitude, String locationCode) {
        // 前置校验：定位是否已设置过，有则跳过
        boolean hasLocationSet = "0".equals(locationCode);
        // Once locationCodeDefault is true, only a call whose code is "0" can replace the stored
        // location.
        if (!isReadyToCollect() || (locationCodeDefault && !hasLocationSet)) {
            CloudyLogger.errorWithTag("Location", "定位设置失败, 配置问题或业务方已设置过");
            return;
        }
        // Becomes true only for code "0" with both province and city non-empty; any other accepted
        // call resets it to false.
        locationCodeDefault = hasLocationSet &&
                !TextUtils.isEmpty(province) && !TextUtils.isEmpty(city);
        // 批量封装定位信息
        ContentValues values = new ContentValues();
        // Null fields are skipped so their stored values remain. locationCode is written on every
        // accepted call.
        if (country != null) {
            values.put("locationCountry", country);
        }
        if (stree != null) {
            values.put("locationStreet", stree);
        }
        if (province != null) {
            values.put("locationProvince", province);
        }
        if (city != null) {
            values.put("locationCity", city);
        }
        if (longitude != null) {
            values.put("longitude", longitude);
        }
        if (latitude != null) {
            values.put("latitude", latitude);
        }
        values.put("locationCode", locationCode);
        if (values.size() > 0) {
            getPrefStore().putAll(values);
            // The shared ParamsBean is refreshed from the store, so fields skipped above keep
            // their older stored values, or "" if none were stored.
            ParamsBean sysInfo = ParamsBean.getInstance();
            PreferenceStore prefStore = StatisticsService2.getInstance().getPrefStore();
            sysInfo.province = prefStore.getString("locationProvince", "");
            sysInfo.city = prefStore.getString("locationCity", "");
            sysInfo.longitude = prefStore.getString("longitude", "");
            sysInfo.latitude = prefStore.getString("latitude", "");
            sysInfo.country = prefStore.getString("locationCountry", "");
            sysInfo.street = prefStore.getString("locationStreet", "");
            sysInfo.locationCode = prefStore.getString("locationCode", "");
        }
    }

    public final boolean isUrgentLogSampled() {
        boolean sampled;
        // Any rate above 0 means the log is collected and 0 or less means it is not; the rate is
        // not used as a probability.
        if (getCloudConfig().urgentLogSampleRate > 0) {
            sampled = true;
        } else {
            sampled = false;
        }
        CloudyLogger.info(new StringBuilder("紧急日志文件采样率：").append(getCloudConfig().urgentLogSampleRate)
                .append("，是否采集: ").append(sampled ? "采集" : "不采").toString());
        return sampled;
    }

    public final boolean isNormalLogSampled() {
        boolean sampled;
        // The same rule as isUrgentLogSampled, applied to normalLogSampleRate.
        if (getCloudConfig().normalLogSampleRate > 0) {
            sampled = true;
        } else {
            sampled = false;
        }
        CloudyLogger.info(new StringBuilder("正常日志文件采样率：").append(getCloudConfig().normalLogSampleRate)
                .append("，是否采集: ").append(sampled ? "采集" : "不采").toString());
        return sampled;
    }

    /**
     * 同步加密队列数据并持久化
     */
    public final synchronized void saveQueuesToDisk() {
        // Each non-empty queue's params go to EventSender.send together with their encrypted form;
        // queues whose buildQueueData result is null are skipped.
        for (String name : SendQueueNames.names) {
            Map<String, Object> params = buildQueueData(name);
            if (params != null) {
                EventSender.send(name, TimeUtils.encryptParams(params), params);
            }
        }
        // The log buffer is flushed after every queue has been handed over.
        LogFileManager.flushBuffer();
    }

    /**
     * Build the request params for the queue name
     */
    public final Map<String, Object> buildQueueData(String name) {
        // Maps a queue name to request params. It returns null for an unknown name, and whenever
        // buildDataMap gets a null data string.
        switch (name) {
            case "sendQueueSysInfo": {
                // The sys-info queue is skipped only when both the perf queue and the http list
                // are empty.
                if (perfQueue.isEmpty() && SendQueues.sysInfoList.isEmpty()) {
                    return null;
                }
                // Run data is reset before the maps are built, and the counter is flushed after.
                DefaultValues.reset();
                Map<String, Object> params = new HashMap<>();
                params.put("sys_data", ParamsBean.getInstance().toString());
                params.put("run_data", DefaultValues.getRunInfo().toString());
                params.put("http_data", TimeUtils.joinListItems(SendQueues.sysInfoList));
                params.put("perf_data", TimeUtils.joinListItems(perfQueue));
                params.put("time_data", getPrefStore().getString("time_data", ""));
                // time_data is removed right after being read, so a saved session is included in
                // one sys-info payload only.
                getPrefStore().remove("time_data");
                DefaultValues.counter.flush();
                return params;
            }
            case "sendQueueJsError":
                return buildDataMap("wv_jserror_data", TimeUtils.joinListItems(SendQueues.eventEntries));
            case "sendQueueAjaxError":
                return buildDataMap("ajaxError_data", TimeUtils.joinListItems(SendQueues.ajaxEntries));
            case "sendQueueBusi":
                return buildDataMap("businessError_data", TimeUtils.joinListItems(businessQueue));
            case "sendQueueHttpAllError":
                return buildDataMap("httpError_data", TimeUtils.joinListItems(SendQueues.httpErrorList));
            case "sendQueueWebView":
                return buildDataMap("wv_webview_data", TimeUtils.joinListItems(SendQueues.pageBundles));
            case "sendQueueCustom":
                return buildDataMap("custom_data", TimeUtils.joinListItems(customQueue));
            case "sendQueueBusiJson":
                return buildDataMap("businessError_json_data", TimeUtils.buildListJson("businessDataList", businessJsonQueue));
            case "sendQueueWebViewError":
                return buildDataMap("webviewRequestError_data", TimeUtils.buildListJson("webviewRequestErrorDataList", SendQueues.webViewErrors));
            case "sendQueueFst":
                return buildDataMap("fst_data", TimeUtils.joinListItems(fstQueue));
            case "sendQueueAdr":
                return buildDataMap("adr_data", TimeUtils.joinListItems(AdrAnrMonitor.eventQueue));
            case "sendQueueAcs":
                return buildDataMap("acs_data", TimeUtils.joinListItems(acsQueue));
            case "sendQueueMiniProgramError":
                return buildDataMap("miniProgramError_data", TimeUtils.buildListJson("miniProgramErrorDataList", miniProgramQueue));
        }

        return null;
    }

    /**
     * Every payload carries the current sys_data next to its own item key; a null data string
     * yields null, so the caller skips the queue.
     */
    public static Map<String, Object> buildDataMap(String itemKey, String dataString) {
        if (dataString == null) {
            return null;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("sys_data", ParamsBean.getInstance().toString());
        params.put(itemKey, dataString);
        return params;
    }


    /**
     * Checks run in order: initialization, then the collect switch, then the app-enabled flag.
     * Only the first failure is logged.
     */
    public final boolean isReadyToCollect() {
        if (!sdkInitialized) {
            Log.e("SnCloudyTrace", "云迹SDK未初始化!");
            return false;
        }
        if (!getCloudConfig().collectEnabled) {
            CloudyLogger.error("数据采集失败，数据采集开关已关闭;" +
                    " 请至云迹官网-应用设置-启用数据采集开关");
            return false;
        }
        if (getCloudConfig().appEnabled == 0) {
            CloudyLogger.error("数据采集失败，应用被禁用；" +
                    "请至云迹官网-启用应用");
            return false;
        }
        return true;
    }

    public final void sendQueue(final String schema) {
        // Params are built on the calling thread, so the payload reflects the queue contents at
        // this call.
        final Map<String, Object> params = buildQueueData(schema);
        if (params == null) {
            return;
        }
        getExecutor(StatisticsService2.this).execute(new SafeRunnable() {
            @Override
            public final void doWork() {
                // Encryption and sending run on the executor.
                String dataJson = TimeUtils.encryptParams(params);
                HttpClient2 client = getHttpClient();
                client.send(schema, dataJson, params, true);
            }

            // onError passes the same params and their encrypted form to EventSender.send.
            @Override
            public final void onError() {
                String dataJson = TimeUtils.encryptParams(params);
                EventSender.send(schema, dataJson, params);
            }
        });
    }

    /**
     * A plain Handler on the given looper; getWorkHandler also uses this class as its lock.
     */
    public static class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }
    }
}
