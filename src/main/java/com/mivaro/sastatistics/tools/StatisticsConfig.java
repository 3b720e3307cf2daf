/*
 * Single shared holder of upload configuration for statistics data. getInstance builds one
 * instance on the application context, which opens the database helper, creates the HTTP and
 * encryption helpers and registers a fixed set of biz-data handlers keyed by numeric type. Server
 * config flows through parseServerConfig, which updates the shared ServerConfigEntity, per-type
 * upload periods and sizes, log-close flags, the OAID flag, the server clock baseline and the
 * encryption settings. Timestamp methods read the serverLaunchTime/elapsedBaseTime pair recorded
 * there, and the URL builders combine httpsSwitch and urlEnv. Only instance creation is
 * synchronized; the other fields are public and changed without locking.
 */
package com.mivaro.sastatistics.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.mivaro.sastatistics.http.HttpClient2;
import com.mivaro.sastatistics.http.HttpRequest2;
import com.mivaro.sastatistics.tools.encrypt.EncryptHelper;
import com.mivaro.sastatistics.tools.db.DbOpenHelper;
import com.mivaro.sastatistics.tools.entity.AbsBizData;
import com.mivaro.sastatistics.tools.entity.ArrayMap;
import com.mivaro.sastatistics.tools.entity.ServerConfigEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 记录数据上传配置和数据类型（包括服务端配置扩展出来的内容）
 */
public final class StatisticsConfig {
    /**
     * Guards only the lazy creation in getInstance; no other method takes this lock.
     */
    public static final Object lock = new Object();
    /**
     * Set once by getInstance and returned on every later call.
     */
    public static StatisticsConfig instance;
    /**
     * Keyed by numeric biz type and filled in the constructor; parseServerConfig, setUploadType,
     * setDefaultPeriod and applyRealtimeUpload iterate over it.
     */
    public ArrayMap<AbsBizData> bizDataMap;
    public EncryptHelper encryptManager;
    /**
     * Starts empty; parseServerConfig replaces its appConfig, sdkConfig and encryptConfig parts in
     * place, so every holder of this reference sees the updates.
     */
    public ServerConfigEntity serverConfig;
    /**
     * 请求 appSDKConfig 时使用的 configId
     */
    public String configId;
    /**
     * 服务器时间
     */
    public long serverLaunchTime;
    /**
     * 记录服务器时间时的 elapsedRealtime
     */
    public long elapsedBaseTime;
    /**
     * 上传策略，具体定义请参考
     *
     * @see ServerConfigEntity.UploadConfig
     */
    public int uploadType;
    /**
     * When created through getInstance this is the application context, not an activity.
     */
    public Context context;
    /**
     * visit 的 activity 列表
     */
    public List<WeakReference<Activity>> activities;
    /**
     * 处理网络请求工具类
     */
    public HttpClient2 httpClient;
    /**
     * 改变请求的url环境
     * 0-测试(sit)，2、3-预发，其他-生产
     * 默认为1
     */
    public int urlEnv = 1;
    /**
     * 控制是使用http or https
     * 默认使用https
     */
    public int httpsSwitch = 1;
    /**
     * 是否开启Oaid
     */
    public boolean oaidEnabled = false;

    /**
     * The -1 values mark the server clock as not yet synced, because isServerTimeSynced only
     * accepts values above 0.
     */
    public StatisticsConfig(Context context) {
        this.configId = "";
        this.serverLaunchTime = -1;
        this.elapsedBaseTime = -1;
        this.context = context;
        activities = new ArrayList<>();
        serverConfig = new ServerConfigEntity();
        encryptManager = new EncryptHelper();
        httpClient = HttpClient2.getInstance(context);

        if (StatisticsLogger.isDebugEnabled() || isDebuggable(context)) {
            Log.w("StatisticsConfig", " statistics in debug ");
        }
        // DbOpenHelper需要在此初始化
        DbOpenHelper.init(context);

        // Each key is also passed as the handler's constructor argument; types 2, 8, 9 and 13 each
        // get their own CustomBiz, and 14, 15, 21 and 22 each get their own PlayBiz.
        bizDataMap = new ArrayMap<>();
        bizDataMap.put(1, new AbsBizData.PageBiz(1));
        bizDataMap.put(19, new AbsBizData.PageInBiz(19));
        bizDataMap.put(2, new AbsBizData.CustomBiz(2));
        bizDataMap.put(3, new AbsBizData.SearchBiz(3));
        bizDataMap.put(4, new AbsBizData.RegisterBiz(4));
        bizDataMap.put(8, new AbsBizData.CustomBiz(8));
        bizDataMap.put(9, new AbsBizData.CustomBiz(9));
        bizDataMap.put(11, new AbsBizData.OrderBiz(11));
        bizDataMap.put(13, new AbsBizData.CustomBiz(13));
        bizDataMap.put(18, new AbsBizData.LaunchBiz(18));
        bizDataMap.put(17, new AbsBizData.LaunchStartBiz(17));
        bizDataMap.put(14, new AbsBizData.PlayBiz(14));
        bizDataMap.put(15, new AbsBizData.PlayBiz(15));
        bizDataMap.put(21, new AbsBizData.PlayBiz(21));
        bizDataMap.put(20, new AbsBizData.LoginBiz(20));
        bizDataMap.put(22, new AbsBizData.PlayBiz(22));
    }

    /**
     * Only the first call's context matters; later calls return the existing instance and ignore
     * their argument. A null context on the first call throws a NullPointerException from
     * getApplicationContext.
     */
    public static StatisticsConfig getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                Context ctx = context.getApplicationContext();
                instance = new StatisticsConfig(ctx);
            }
            return instance;
        }
    }

    /**
     * True when FLAG_DEBUGGABLE is set in the application flags; any Throwable while reading them
     * yields false.
     */
    public static boolean isDebuggable(Context ctx) {
        try {
            return 0 != (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
        } catch (Throwable ignore) {
        }
        return false;
    }

    /**
     * 服务端支持实时上传事件
     * 根据 {@link ServerConfigEntity.AppConfig#realtimeUploadEventName} 把对应的数据状态改为实时
     */
    public void applyRealtimeUpload() {
        final ServerConfigEntity.RealtimeUploadEventNameInfo realtimeUploadEventNameInfo = getRealtimeUploadEventName();
        // Null when no appConfig has been parsed yet or it carries no realtime event names, so
        // nothing changes.
        if (realtimeUploadEventNameInfo == null) {
            return;
        }
        // Any Throwable abandons the remaining types without logging.
        try {
            for (AbsBizData bizData : bizDataMap) {
                // Memory entries come first, then disk entries; size() only presizes the list.
                final List<AbsBizData.Info> cluster = new ArrayList<>(bizData.size());
                cluster.addAll(bizData.getMemoryBizInfoList());
                cluster.addAll(bizData.getDiskBizInfoList());
                for (AbsBizData.Info bizInfo : cluster) {
                    // isOnline is checked before each entry, so a type already online gets no
                    // calls, and the loop stops at the first entry after which it reports online.
                    if (bizData.isOnline()) {
                        break;
                    }
                    bizData.setRealtimeUpload(realtimeUploadEventNameInfo, bizInfo);
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * 获取bizData埋点配置
     * 服务端配置和上报间隔策略都是操作该bizData
     * 拿到BizData包含上报配置、数据二合一
     *
     * @return bizData埋点配置
     */
    public ArrayMap<AbsBizData> getBizDataMap() {
        return bizDataMap;
    }

    /** The config answer as text (what the uploader's request returns); null or bad JSON reads as empty. */
    public ServerConfigEntity parseServerConfig(String config) {
        // A parse failure is only logged and json stays null, so the JSONObject overload returns
        // the current serverConfig unchanged.
        JSONObject json = null;
        try {
            json = TextUtils.isEmpty(config) ? null : new JSONObject(config);
        } catch (Exception e) {
            StatisticsLogger.warn("StatisticsConfig", "bad config " + e);
        }
        return parseServerConfig(json);
    }

    /**
     * Accepts two layouts and applies whichever parts are present; null input returns the current
     * serverConfig untouched.
     */
    public ServerConfigEntity parseServerConfig(JSONObject config) {
        final ServerConfigEntity.AppConfig appConfig;
        final ServerConfigEntity.SdkConfig sdkConfig;
        final ServerConfigEntity.EncryptConfig encryptConfig;

        if (config == null) {
            return serverConfig;
        }
        // A top-level "sdkConfig" key selects the wrapped layout, which carries appConfig,
        // sdkConfig and encryptConfig side by side.
        if (config.has("sdkConfig")) {
            appConfig = JSONUtil.fromJson(
                    config.optString("appConfig"),
                    ServerConfigEntity.AppConfig.class);
            sdkConfig = JSONUtil.fromJson(
                    config.optString("sdkConfig"),
                    ServerConfigEntity.SdkConfig.class);
            JSONObject jsonObject = config.optJSONObject("encryptConfig");
            // In the wrapped layout a fresh EncryptConfig is always built and applied, even when
            // "encryptConfig" is absent. Only the text "false" in any case turns encryption off,
            // and missing "pub" or "version" fields become "" through optString.
            ServerConfigEntity.EncryptConfig realEncryptConfig = new ServerConfigEntity.EncryptConfig();
            if (jsonObject != null) {
                if ("false".equalsIgnoreCase(jsonObject.optString("ena"))) {
                    realEncryptConfig.encrypt = false;
                }
                realEncryptConfig.pubKey = jsonObject.optString("pub");
                realEncryptConfig.pubVersion = jsonObject.optString("version");
            }
            encryptConfig = realEncryptConfig;
        } else {
            // 服务端返回的数据，最外层并没有包一个一层，此时认为是 sdkConfig
            sdkConfig = JSONUtil.fromJson(config.toString(), ServerConfigEntity.SdkConfig.class);
            appConfig = null;
            encryptConfig = null;
        }
        if (appConfig != null) {
            // 同步策略配置相关的内容，配置变化后，统一放到这里更新
            serverConfig.appConfig = appConfig;
            try {
                final ServerConfigEntity.UploadConfig uploadConfig = serverConfig.getUploadConfig(uploadType);
                if (StatisticsLogger.isDebugEnabled()) {
                    StatisticsLogger.info("StatisticsConfig", "read upload interval type:" + uploadType);
                }
                // Periods are computed for the current uploadType; a later setUploadType
                // recomputes periods but not sizes.
                for (AbsBizData bizData : bizDataMap) {
                    bizData.setPeriod(bizData.getUploadPeriod(appConfig, uploadConfig));
                    bizData.setMaxSize(bizData.getUploadSize(appConfig));
                }
                // Only the exact string "0" disables OAID; null or any other value calls
                // MiitHelper.init on every config that contains an appConfig.
                if ("0".equals(appConfig.oaidSwitch)) {
                    oaidEnabled = false;
                } else {
                    MiitHelper.init(context);
                    oaidEnabled = true;
                }
                // switch 变更：关闭 19 后，关闭 1；同理，关闭 1 后，关闭 19
                String logsSwitch = appConfig.logsSwitch;
                List<String> logList = null;
                if (!TextUtils.isEmpty(logsSwitch)) {
                    logList = new ArrayList<>(Arrays.asList(logsSwitch.split(",")));
                    // 18、17 不受 logsSwitch 控制
                    logList.remove("18");
                    logList.remove("17");
                    if (logList.contains("1") && !logList.contains("19")) {
                        logList.add("19");
                    } else if (logList.contains("19") && !logList.contains("1")) {
                        logList.add("1");
                    }
                }
                // Every type's flag is rewritten on each parse, so a type left out of the new
                // switch, or every type when the switch is empty, is reopened.
                for (AbsBizData bizData : bizDataMap) {
                    if (logList != null && logList.contains(String.valueOf(bizData.getType()))) {
                        bizData.setLogClose(true);
                    } else {
                        bizData.setLogClose(false);
                    }
                }
            } catch (Throwable e) {
                if (StatisticsLogger.isDebugEnabled()) {
                    StatisticsLogger.warnWithThrowable("StatisticsConfig",
                            "read logsSwitch throwable ", e);
                }
            }
        }

        if (sdkConfig != null) {
            serverConfig.sdkConfig = sdkConfig;
            // 纠正系统启动时间
            long serverTime = -1;
            try {
                // Long.valueOf throws NumberFormatException for null or non-numeric text, which
                // leaves serverTime at -1.
                serverTime = Long.valueOf(sdkConfig.serverTime);
            } catch (NumberFormatException ignore) {
            }
            // 服务器时间有效
            if (serverTime > 0) {
                // The server time and the elapsedRealtime at which it arrived are stored together;
                // a non-positive or unparsable time keeps the previous pair.
                serverLaunchTime = serverTime;
                elapsedBaseTime = SystemClock.elapsedRealtime();
            }
        }
        // Only the wrapped layout reaches here, since the bare layout leaves encryptConfig null.
        if (encryptConfig != null) {
            serverConfig.encryptConfig = encryptConfig;
            encryptManager.applyConfig(encryptConfig);
        }
        // Returns the shared instance, the same object that later parses keep changing.
        return serverConfig;
    }

    /**
     * 进行时间戳补偿
     *
     * @param timestamp 需要纠正的时间戳
     * @return 补偿后的时间戳
     */
    public String correctLaunchTime(String timestamp) {
        // Shifts a millisecond timestamp by the server clock now (as getTimestamp gives it) minus
        // the device clock, and by nothing before the server time is synced. Example: server time
        // 1000 recorded at elapsed 5,000, now elapsed 5,500 and device clock 2000, timestamp 1400
        // gives 900. Empty or non-numeric input is returned unchanged.
        if (!TextUtils.isEmpty(timestamp)) {
            try {
                long current = System.currentTimeMillis();
                long interval = isServerTimeSynced() ? serverLaunchTime + SystemClock.elapsedRealtime() - elapsedBaseTime - current : 0;
                if (StatisticsLogger.isDebugEnabled()) {
                    StatisticsLogger.info("StatisticsConfig", "need to correct launch time="
                            + timestamp + ",interval=" + interval);
                }
                long need = Long.parseLong(timestamp) + interval;
                timestamp = String.valueOf(need);
            } catch (NumberFormatException ignore) {
            }

        }
        return timestamp;
    }

    /**
     * 获取当前的系统时间戳
     * <p>包含经过系统 Modify Time 后的时间戳</p>
     *
     * @param withServerLaunchTime 是否补偿服务器的系统时间
     * @return 当前系统时间戳
     */
    public String getTimestamp(boolean withServerLaunchTime) {
        // Example: server time 1000 recorded at elapsed 5000, now elapsed 5500, gives "1500".
        // Before any sync both fields are -1, so the result equals elapsedRealtime;
        // getCurrentTimeString avoids this by passing isServerTimeSynced.
        if (withServerLaunchTime) {
            long interval = SystemClock.elapsedRealtime() - elapsedBaseTime;
            long need = serverLaunchTime + interval;
            return String.valueOf(need);
        } else {
            return DeviceInfo2.getCurrentTimestamp();
        }
    }

    /**
     * A type is closed only when an appConfig exists, its logsSwitch is non-empty, the type is
     * registered and its flag was set by parseServerConfig; unregistered types always read as
     * open.
     */
    public boolean isLogOpen(int bizType) {
        if (!serverConfig.isNotNullAppConfig()) {
            return true;
        }
        String logsSwitch = serverConfig.appConfig.logsSwitch;
        if (TextUtils.isEmpty(logsSwitch)) {
            return true;
        }
        AbsBizData bizData = bizDataMap.get(bizType);
        if (bizData == null || !bizData.isLogClose()) {
            return true;
        }
        return false;
    }

    public EncryptHelper getEncryptManager() {
        return encryptManager;
    }

    public String getConfigId() {
        return configId;
    }

    public boolean isOaidEnabled() {
        return oaidEnabled;
    }

    /**
     * 服务端控制开启的 页面id 数组
     */
    public String[] getPageIds() {
        // A missing config or field gives an empty array; an empty string gives one empty element,
        // because split returns [""] for it.
        String pageIdArr = null;
        if (serverConfig.isNotNullAppConfig()) {
            pageIdArr = serverConfig.appConfig.pageIdArr;
        }
        return pageIdArr == null ? new String[]{} : pageIdArr.split(",");
    }

    public boolean hasSdkConfig() {
        return serverConfig.isNotNullSdkConfig();
    }

    public ServerConfigEntity.RealtimeUploadEventNameInfo getRealtimeUploadEventName() {
        // Null when no appConfig has been parsed yet, or when the config carries no realtime event
        // names.
        if (!serverConfig.isNotNullAppConfig()) {
            return null;
        }
        return serverConfig.appConfig.realtimeUploadEventName;
    }

    /**
     * 获取上传请求间隔
     *
     * @return 未配置或不大于 0 时为 -1
     */
    public int getRequestInterval() {
        // Stays -1 without an appConfig, and any value of 0 or below also becomes -1.
        int requestInterval = -1;
        if (serverConfig.isNotNullAppConfig()) {
            requestInterval = serverConfig.appConfig.requestInterval;
            if (requestInterval <= 0) {
                requestInterval = -1;
            }
        }
        return requestInterval;
    }

    /**
     * 获取解析配置信息
     */
    @Nullable
    public List<ServerConfigEntity.ParseConfig> getParseConfig() {
        if (serverConfig.isNotNullAppConfig()) {
            return serverConfig.appConfig.parseConfig;
        }
        return null;
    }

    /**
     * 是否已获取到有效的服务器时间
     *
     * @return true：已获取 false：未获取
     */
    public boolean isServerTimeSynced() {
        // Both the initial -1 and non-positive server times leave this false, since
        // parseServerConfig only stores positive times.
        return serverLaunchTime > 0;
    }

    public HttpRequest2 getHttpClient() {
        return httpClient;
    }

    /**
     * 获取当前的系统时间戳
     * <p>包含经过系统 Modify Time 后的时间戳</p>
     *
     * @return 当前系统时间戳
     */
    public String getCurrentTimeString() {
        // Uses the server-corrected clock once synced, otherwise the device timestamp.
        boolean synced = isServerTimeSynced();
        return getTimestamp(synced);
    }

    /**
     * 获取埋点请求地址
     *
     * @return 请求地址
     */
    public String getSaLogUrl() {
        return buildBaseUrl().append("sa/saSdkLog.gif").toString();
    }

    /**
     * 获取普通的配置的 URL (phoneSDKConfig)
     *
     * @return 请求地址
     */
    public String getSdkConfigUrl() {
        // setConfigId maps null to "", so an unset id selects the phoneSDKConfig path; otherwise
        // the id is appended as the query value without escaping.
        if (TextUtils.isEmpty(configId)) {
            return buildBaseUrl().append("sa/phoneSDKConfig.gif").toString();
        }
        return buildBaseUrl()
                .append("sa/conf/appSDKConfig.gif?i=")
                .append(configId)
                .toString();
    }

    /**
     * 拼装请求地址
     *
     * @return 请求的基础地址 scheme://host/
     */
    public StringBuilder buildBaseUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(isHttps() ? "https://" : "http://");

        // 0 selects the test host, 2 and 3 select stage hosts, and any other value, including the
        // default 1, selects production.
        switch (urlEnv) {
            //预发环境
            case 2:
                urlBuilder.append("analytics-stage-a.example/");
                break;
            //测试环境
            case 0:
                urlBuilder.append("analytics-test.example/");
                break;
            //预发环境
            case 3:
                urlBuilder.append("analytics-stage-b.example/");
                break;
            //生产环境，默认
            default:
                urlBuilder.append("analytics.example/");
                break;
        }

        return urlBuilder;
    }

    public boolean isHttps() {
        // Any non-zero switch value means https.
        return httpsSwitch != 0;
    }

    /**
     * The type is stored even when no upload config matches it; periods are recomputed only when
     * one does, using the current appConfig, which is null before any wrapped config arrives.
     */
    public void setUploadType(int type) {
        this.uploadType = type;
        final ServerConfigEntity.UploadConfig uploadConfig = serverConfig.getUploadConfig(uploadType);
        if (uploadConfig != null) {
            final ServerConfigEntity.AppConfig appConfig = serverConfig.appConfig;
            for (AbsBizData bizData : bizDataMap) {
                bizData.setPeriod(bizData.getUploadPeriod(appConfig, uploadConfig));
            }
            if (StatisticsLogger.isDebugEnabled()) {
                StatisticsLogger.info(
                        "StatisticsConfig",
                        "set upload interval type:" + this.uploadType);
            }
        }
    }

    /**
     * 增加 visitUI
     */
    public void addActivity(Activity activity) {
        // Compares by identity, so adding the same activity twice keeps one entry. References
        // cleared by the garbage collector stay in the list and still count toward size.
        boolean contained = false;
        for (WeakReference<Activity> reference : activities) {
            if (reference.get() == activity) {
                contained = true;
                break;
            }
        }
        if (!contained) {
            activities.add(new WeakReference<>(activity));
        }
        if (StatisticsLogger.isDebugEnabled()) {
            StatisticsLogger.info("StatisticsConfig", "visit ui size is " + activities.size());
        }
    }

    public void setHttpsSwitch(int code) {
        if (StatisticsLogger.isDebugEnabled()) {
            StatisticsLogger.info("StatisticsConfig", "setHttpsSwitch--code:" + code);
        }
        // Read on each buildBaseUrl call, so it affects every URL built afterwards.
        httpsSwitch = code;
    }

    /**
     * 修改默认上传策略
     * 根据服务端结果判定是否采用默认上传策略
     * 如果服务端没有返回正常策略则使用默认值
     */
    public void setDefaultPeriod(int intervalTime) {
        // With an appConfig, only types whose configured period fails isLegalPeriod fall back to
        // intervalTime; without one, every type gets intervalTime.
        if (serverConfig.isNotNullAppConfig()) {
            final ServerConfigEntity.UploadConfig uploadConfig = serverConfig.getUploadConfig(uploadType);
            for (AbsBizData bizData : bizDataMap) {
                boolean legalPeriod = bizData.isLegalPeriod(bizData.getUploadPeriod(serverConfig.appConfig, uploadConfig));
                if (!legalPeriod) {
                    bizData.setPeriod(intervalTime);
                }
            }
        } else {
            for (AbsBizData bizData : bizDataMap) {
                bizData.setPeriod(intervalTime);
            }
        }
    }

    public void setConfigId(String configId) {
        // Null becomes "", so getSdkConfigUrl falls back to the phoneSDKConfig URL.
        this.configId = configId == null ? "" : configId;
    }

    /**
     * 移除 visitUI
     */
    public void removeActivity(Activity activity) {
        // Removes only the first entry matching by identity; passing null removes the first
        // reference already cleared by the garbage collector.
        int pos = -1;
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).get() == activity) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            activities.remove(pos);
        }
    }

    /**
     * 设置sdk功能针对的环境 测试 or 生产,用于请求地址
     */
    public void setUrlEnv(int urlEnv) {
        if (StatisticsLogger.isDebugEnabled()) {
            StatisticsLogger.info("StatisticsConfig", "setUrlsitOrprd--prdorsit : " + urlEnv);
        }
        // Takes effect on the next buildBaseUrl call; URLs built earlier keep their old host.
        this.urlEnv = urlEnv;
    }
}
