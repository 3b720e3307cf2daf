/*
 * Static entry points through which the host app feeds business, performance, module-timing,
 * launch, log-file, mini-program and client-log data into the StatisticsService2 singleton. Most
 * reporting methods first ask the service whether it is ready to collect and check cloud-config
 * flags or sampling, then post a task to the work handler so the recording runs off the caller's
 * thread. Initialization starts at setAppKey, which stamps the first init time and returns a
 * Build; its chained setters fill the configuration that start hands to the service. The static
 * initStartTime and subVersion are shared between the outer class and Build.
 */
package com.mivaro.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.mivaro.statistics.agent.outenum.AppLaunchType;
import com.mivaro.statistics.agent.outenum.ModuleDataType;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.beans.MiniProgramErr;
import com.mivaro.statistics.beans.ModuleInfoBean;
import com.mivaro.statistics.beans.ModuleTimeBean;
import com.mivaro.statistics.beans.NetTraceEntry;
import com.mivaro.statistics.beans.ParamsBean;
import com.mivaro.statistics.tools.ConfigHelper;
import com.mivaro.statistics.tools.PreferenceStore;
import com.mivaro.statistics.tools.CloudyLogger;
import com.mivaro.statistics.tools.TimeUtils;
import com.mivaro.statistics.utils.ConnectionInfo;
import com.mivaro.statistics.utils.StringUtils2;

import java.util.Locale;
import java.util.UUID;

public class CloudytraceStatisticsProcessor {
    /**
     * Zero until the first setAppKey call; Build.start subtracts it from the current time to log
     * how long initialization took.
     */
    public static long initStartTime;
    /**
     * Holds the parenthesised value written by Build.setSubVersion, and stays empty if that setter
     * never receives a non-empty value.
     */
    public static String subVersion = "";
    /**
     * Overwrites the shared sub-version and returns the same value it was given.
     */
    public static String setSubVersion2(String subVersion) {
        CloudytraceStatisticsProcessor.subVersion = subVersion;
        return subVersion;
    }
    public static long getInitStartTime() {
        return initStartTime;
    }

    /**
     * Synchronized so that two concurrent first calls cannot both see zero and both stamp the
     * time. Later calls keep the first stamp, so the logged init time runs from the earliest
     * setAppKey to start. Each call returns a fresh Build that holds only the app key.
     */
    public static synchronized Build setAppKey(String appKey) {
        // 记录首次初始化的开始时间
        if (initStartTime == 0L) {
            initStartTime = System.currentTimeMillis();
        }
        return new Build().setAppKey(appKey);
    }

    /**
     * Does nothing; page tracking goes through setPageTraceName or the two-argument onResume.
     */
    @Deprecated
    public static void onResume(Context context) {
        // nothing.
    }

    @Deprecated
    public static void onPause(Context context) {
        // nothing.
    }

    public static void setCustomLocation(String province, String city, String district, String latitude, String longitude, String address) {
        // The arguments are reordered for the service: latitude goes second and city third. A
        // fixed "0" is passed as the last argument.
        StatisticsService2.getInstance().setLocation(province, latitude, city, district, longitude, address, "0");
    }

    public static void setBusiExceptionData(String busiId, String busiType, String busiName, String menuId, String menuName, String query, String code, String detail, String url) {
        StatisticsService2 service = StatisticsService2.getInstance();
        // 检查
        if (!service.isReadyToCollect()) return;
        // Code "3" is gated by busiErrorEnabled, and codes "1" and "2" by busiNormalEnabled. Any
        // other code, including null, passes both checks and is posted. Example: code "2" with
        // busiNormalEnabled false is dropped with a warning.
        if ("3".equals(code) && !service.getCloudConfig().busiErrorEnabled) {
            CloudyLogger.warnWithTag("addBusiExceptionData", "业务数据添加失败，配置拒绝 业务异常数据！");
            return;
        }
        if (("1".equals(code) || "2".equals(code)) && !service.getCloudConfig().busiNormalEnabled) {
            CloudyLogger.warnWithTag("addBusiExceptionData", "业务数据添加失败，配置拒绝 业务正常数据！");
            return;
        }
        // 添加数据
        StatisticsService2.getWorkHandler().post(new BusiErrorTask(service, busiId, busiType, busiName, menuId, menuName, query, code, detail, url));
    }

    public static void setUserId(String key) {
        // Sets the id and also resets user level and super flag to empty strings.
        setUserId(key, "", "");
    }

    public static void setUserId(String userId, String userLevel, String isSuper) {
        StatisticsService2 service = StatisticsService2.getInstance();
        if (!service.isReadyToCollect()) return;
        ContentValues values = new ContentValues();
        // Nulls become empty strings, so these three preference keys never hold null.
        values.put("userId", userId != null ? userId : "");
        values.put("userLevel", userLevel != null ? userLevel : "");
        values.put("isSuper", isSuper != null ? isSuper : "");
        service.getPrefStore().save(values);
        // update 4 realtime
        ParamsBean sysInfo = StatisticsService2.getSysInfo();
        PreferenceStore prefs = StatisticsService2.getInstance().getPrefStore();
        sysInfo.userId = prefs.getString("userId", "");
        sysInfo.userLevel = prefs.getString("userLevel", "");
        sysInfo.isSuper = prefs.getString("isSuper", "");
    }

    public static boolean uploadLogFile(String fileName, Object customId, boolean secret, boolean actively, boolean clean) {
        return uploadLogFile(fileName, customId, secret, actively, clean, null);
    }
    public static boolean uploadLogFile(String fileName, Object customId, boolean secret, boolean actively, boolean clean, CloudytraceLogFileUploadListener listener) {
        // 检查是否可以采集
        StatisticsService2 service = StatisticsService2.getInstance();
        if (!service.isReadyToCollect()) return false;
        // 检查是否可以添加此次上报
        if (secret) {
            // Sampling applies only to secret uploads. An urgent upload (actively true) needs the
            // urgent-log sample and a non-urgent one needs the normal-log sample. Example: secret
            // true, actively false and the normal sample missed returns false.
            if (!(actively && service.isUrgentLogSampled()) && !(!actively && service.isNormalLogSampled())) {
                CloudyLogger.warnWithTag("addUploadLogFile", "上传失败！当前上传类型是：" + (actively ? "紧急上传" : "非紧急上传") + ",但采样率配置拒绝此次上传");
                return false;
            }
        }
        // 添加发送任务
        StatisticsService2.getWorkHandler().post(new UploadLogTask(service, customId, fileName, actively, clean, listener));
        // True only means the task was queued. The listener, which is null in the five-argument
        // overload, is handed to the task.
        return true;
    }

    public static void setCustomData(String pageValue, String actionValue, Object filedsKeyValue) {
        setCustomData(pageValue, actionValue, filedsKeyValue, false, false);
    }
    public static void setCustomData(String pageValue, String actionId, String actionValue, Object filedsKeyValue) {
        setCustomData(pageValue, actionId, actionValue, filedsKeyValue, false, false);
    }
    public static void setCustomData(String pageValue, String actionId, String actionValue, Object filedsKeyValue, boolean click) {
        setCustomData(pageValue, actionId, actionValue, filedsKeyValue, click, false);
    }
    public static void setCustomData(String pageValue, String actionValue, Object filedsKeyValue, boolean click) {
        setCustomData(pageValue, actionValue, filedsKeyValue, click, false);
    }
    /**
     * Passes an empty actionId. The six-argument overload receives immediately as its jump
     * parameter.
     */
    public static void setCustomData(String pageValue, String actionValue, Object filedsKeyValue, boolean click, boolean immediately) {
        setCustomData(pageValue, "", actionValue, filedsKeyValue, click, immediately);
    }
    /**
     * Arguments are matched by position: the callers' pageValue, actionId and actionValue arrive
     * as pageId, pageValue and busiId. click is not forwarded; only jump reaches addCustomData.
     */
    public static void setCustomData(String pageId, String pageValue, String busiId, Object filedsKeyValue, boolean click, boolean jump) {
        StatisticsService2.getInstance().addCustomData(pageId, pageValue, busiId, filedsKeyValue, jump);
    }

    public static void setPerfData(String processName, String launchTime, String memAvg, String cpuRatio, String traffic) {
        StatisticsService2 service = StatisticsService2.getInstance();
        // 检查
        if (!service.isReadyToCollect()) return;

        StatisticsService2.getWorkHandler().post(new PerfDataTask(service, processName, launchTime, memAvg, cpuRatio, traffic));
    }

    public static String getDeviceToken() {
        StatisticsService2 service = StatisticsService2.getInstance();
        // Returns an empty string rather than null, both when not ready and when no device id is
        // stored.
        if (!service.isReadyToCollect()) return "";
        return service.getPrefStore().getString("sysDeviceID", "");
    }

    /**
     * 获取客户自定义参数
     */
    public static String getCustomSampling() {
        StatisticsService2 service = StatisticsService2.getInstance();
        // Returns null when not ready, unlike getDeviceToken, which returns an empty string;
        // otherwise returns the cloud config value as is.
        if (!service.isReadyToCollect()) return null;
        return service.getCloudConfig().customSampling;
    }

    public static String moduleStart(String moduleName, String requestURL) {
        StatisticsService2 service = StatisticsService2.getInstance();
        // 检查
        if (!service.isReadyToCollect()) return null;
        // Only a samplingRate of exactly 1 records module timings. Any other value, such as 0,
        // returns null, so later stage calls get no id.
        if (service.getCloudConfig().samplingRate != 1) {
            CloudyLogger.warnWithTag("moduleStart", "添加失败！当前用户采样比未命中");
            return null;
        }
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(requestURL)) {
            CloudyLogger.warnWithTag("moduleStart", "moduleName、requestURL不能为空");
            return null;
        }
        // The UUID is the handle that callers pass to setModuleInitTimeData and setModuleTime to
        // attach later stages. The URL is stored Base64-encoded, and the start time uses the
        // corrected clock.
        String id = UUID.randomUUID().toString();
        ModuleTimeBean bean = new ModuleTimeBean(moduleName, TimeUtils.encodeBase64String(requestURL), TimeUtils.getCorrectedTime(), id);
        // Added to moduleTimeCache on the caller's thread rather than posted, so the bean exists
        // before any stage task for this id runs.
        service.moduleTimeCache.add(bean);
        CloudyLogger.verboseWithTag("moduleStart", "id:" + id + ",moduleName:" + moduleName + ",requestURL:" + requestURL);
        return id;
    }

    public static void setModuleInitTimeData(ModuleDataType moduleDataType, String id) {
        StatisticsService2 service = StatisticsService2.getInstance();

        // There is no readiness or sampling check here; only a non-empty id is required. A null id
        // returned by a sampled-out moduleStart is rejected here.
        if (TextUtils.isEmpty(id)) {
            CloudyLogger.warnWithTag("addModuleInitTimeData", "id不能为空");
            return;
        }
        // The time is captured on the calling thread before posting, so queue delay on the work
        // handler does not shift the stage timestamp.
        long time = TimeUtils.getCorrectedTime();
        StatisticsService2.getWorkHandler().post(new ModuleStageTask(service, id, moduleDataType, time));
    }

    public static void setModuleTime(String id, long mGetImei, long mGetStatsFlowTime, long mGetOtherTopClass, long mGetContacts, long mGetSmsThing, long mScanApplication) {
        StatisticsService2 service = StatisticsService2.getInstance();

        if (TextUtils.isEmpty(id)) {
            CloudyLogger.warnWithTag("setModuleTime", "id不能为空");
            return;
        }
        // The six durations are passed through unchecked; only the id is validated.
        StatisticsService2.getWorkHandler().post(new ModuleTimeTask(service, id, mGetImei, mGetStatsFlowTime, mGetOtherTopClass, mGetContacts, mGetSmsThing, mScanApplication));
    }

    public static void setAppLaunchTimeData(AppLaunchType launchTimeDataType, String id, long time) {
        StatisticsService2 service = StatisticsService2.getInstance();
        // 检查
        if (!service.isReadyToCollect()) return;
        if (service.getCloudConfig().samplingRate != 1) {
            CloudyLogger.warnWithTag("setAppLaunchTime", "添加失败！当前用户采样比未命中");
            return;
        }
        // A negative time is rejected, but zero is accepted.
        if (launchTimeDataType == null || TextUtils.isEmpty(id) || time < 0) {
            CloudyLogger.warnWithTag("setAppLaunchTime", "入参不合法");
            return;
        }
        StatisticsService2.getWorkHandler().post(new AppLaunchTask(service, id, time, launchTimeDataType));
    }

    public static void postErrorData(String errorData) {
        // Skips the readiness check and hands the text straight to ConfigHelper.report, tagged
        // "dart".
        ConfigHelper.report("dart", errorData);
    }

    public static void postDioHttpData(HttpInformationEntry entry){
        if (entry == null) {
            CloudyLogger.info("param entry is null");
            return;
        }
        // Records the entry on the calling thread with no readiness check; only a null entry is
        // refused.
        com.mivaro.statistics.queue.SendQueues.recordHttpEntry(entry);
    }

    public static boolean postNetcheck(String ip, int port, String originalURL, boolean urgent) {
        if (!StatisticsService2.getInstance().isReadyToCollect()) return false;
        NetTraceEntry entry = new NetTraceEntry(ip, port, originalURL);
        // The urgent flag is stored in the entry's sampled field, and the result of
        // TimeUtils.reportError is returned unchanged.
        entry.sampled = urgent;
        return TimeUtils.reportError(entry);
    }

    public static void setLogFileCacheSize(long maxSize) {
        StatisticsService2 service = StatisticsService2.getInstance();
        // 检查
        if (!service.isReadyToCollect()) return;
        // Negative sizes are clamped, so -5 becomes 0. The setting is ignored entirely when the
        // service is not ready.
        service.maxLogFileSize = maxSize < 0 ? 0 : maxSize;
    }

    public static boolean isLogFileSampling(boolean clean) {
        if (!StatisticsService2.getInstance().isReadyToCollect()) return false;
        // 检查是否可以
        if (clean) {
            return StatisticsService2.getInstance().isUrgentLogSampled();
        } else {
            return StatisticsService2.getInstance().isNormalLogSampled();
        }
    }

    public static void miniProgramError(MiniProgramErr miniProgramErr) {
        StatisticsService2 service = StatisticsService2.getInstance();
        // 检查
        if (!service.isReadyToCollect()) return;
        // The config check runs before argument validation. A null argument is silently ignored
        // when the service is not ready or mini-program collection is disabled, and throws only
        // when collection is enabled.
        if (!service.getCloudConfig().miniProgramEnabled) {
            CloudyLogger.warnWithTag("addMiniProgramError", "小程序异常添加失败，配置拒绝发送！");
            return;
        }
        if (miniProgramErr == null) {
            throw new IllegalArgumentException("MiniProgramErr is null");
        }
        if (miniProgramErr.isEmpty()) {
            throw new IllegalArgumentException("MiniProgramErr 必填属性不能为空"
                    + " 或 " + "空字符串");
        }
        // Only "1" and "0" are accepted; any other error type throws before anything is queued.
        if (!miniProgramErr.getErrorType().equals("1")
                && !miniProgramErr.getErrorType().equals("0")) {
            throw new IllegalArgumentException("MiniProgramErr.errType 必须为：" + "MiniProgramErr.BIZ_ERR/MiniProgramErr.SYS_ERR");
        }
        StatisticsService2.getWorkHandler().post(new MiniProgramErrorTask(service, miniProgramErr));
    }

    public static void mobileClientLog(String content) {
        StatisticsService2 service = StatisticsService2.getInstance();
        // 检查是否可以采集
        if (!service.isReadyToCollect()) return;
        // 检查
        if (StringUtils2.isEmpty(content)) {
            // Null or empty content is dropped with a warning instead of queued.
            CloudyLogger.warnWithTag("addMobileClientLog", "content is null or empty");
            return;
        }
        // 添加
        StatisticsService2.getWorkHandler().post(new SendQueueTask(service, content));
    }

    public static String getSubVersion() {
        return subVersion;
    }
    /**
     * Chained configuration holder: each setter returns this, and start passes the finished object
     * to the service. Defaults: location and both crash flags on, debug and all three
     * accelerations off, env 1, proxyOrEncrypt 0.
     */
    public static class Build {
        public String siteIdm;
        public String appKey;
        public String proxyParameter;
        public int proxyOrEncrypt = 0;
        public boolean location = true;
        public String channel;
        public boolean debug = false;
        public int env = 1;
        public boolean dnsAccelerate = false;
        public boolean httpAccelerate = false;
        public boolean httpsAccelerate = false;
        public boolean configUpdateRatio = true;
        public boolean crash =true;
        public boolean crashNative=true;
        public Build setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Build setMAAKey(String siteIdm) {
            this.siteIdm = siteIdm;
            return this;
        }

        public Build enableDnsAccelerate(boolean enabled) {
            this.dnsAccelerate = enabled;
            return this;
        }

        public Build enableHttpAccelerate(boolean enabled) {
            this.httpAccelerate = enabled;
            return this;
        }

        public Build enableHttpsAccelerate(boolean enabled) {
            this.httpsAccelerate = enabled;
            return this;
        }

        public Build setProxyParameter(String proxyParameter) {
            this.proxyParameter = proxyParameter;
            return this;
        }

        public Build setProxyOrEncrypt(int proxyOrEncrypt) {
            this.proxyOrEncrypt = proxyOrEncrypt;
            return this;
        }

        public Build setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Unlike the other setters, this one writes the static subVersion at once, wrapped in
         * parentheses, so "beta" becomes "(beta)". It takes effect even if start is never called.
         * Null or empty input leaves the previous value in place.
         */
        public Build setSubVersion(String subVersion) {
            if (StringUtils2.isNotEmpty(subVersion)) {
                CloudytraceStatisticsProcessor.setSubVersion2(String.format(Locale.US, "(%s)", subVersion));
            }
            return this;
        }

        public Build enableLocation(boolean enabled) {
            this.location = enabled;
            return this;
        }

        public Build enableDebug(boolean enabled) {
            this.debug = enabled;
            return this;
        }

        public Build setEnv(int env) {
            this.env = env;
            return this;
        }

        public Build setIsUpdateRatio(boolean enabled) {
            this.configUpdateRatio = enabled;
            return this;
        }

        public Build enableCrash(boolean enabled) {
            this.crash = enabled;
            return this;
        }
        public Build enableNativeCrash(boolean enabled) {
            this.crashNative = enabled;
            return this;
        }

        /**
         * The context is set before initialize runs. Any exception is logged and swallowed, so a
         * failed init does not propagate to the host app. Example: setAppKey at 1000 ms and
         * initialize returning at 1250 ms logs "250 ms". If a Build was created directly and
         * initStartTime is still zero, the raw current time is logged.
         */
        public void start(Context context) {
            try {
                StatisticsService2.setAppContext(context);
                StatisticsService2.getInstance().initialize(this);
                CloudyLogger.verboseWithTag("initTime", System.currentTimeMillis() - CloudytraceStatisticsProcessor.getInitStartTime() + " ms");
            } catch (Exception e) {
                CloudyLogger.logExceptionWithTag("CloudyTraceInit", e);
            }
        }
    }

    public static void refreshAppExclusiveInfo(String cpuLevel, String totalMem, String avaiusableMem, String graphicsLevel, String versionName,String totalSpace,String avaiableSpace,String sampledFlag,String customSampling,String netType) {
        // Passes all ten values unchanged to ModuleInfoBean's static updater.
        ModuleInfoBean.updateAppExclusiveInfo(cpuLevel,totalMem,avaiusableMem,graphicsLevel,versionName,totalSpace,avaiableSpace,sampledFlag,customSampling,netType);
    }


    public static void setPageTraceName(Context context, String pageTraceName){
        ConnectionInfo connectionInfo = ConnectionInfo.getInstance();
        // A null context or name is ignored. Names are keyed by ConnectionInfo.getPageKey, so a
        // later call for the same page replaces the earlier name.
        if (context != null && pageTraceName != null) {
            connectionInfo.pageTraceNames.put(ConnectionInfo.getPageKey(context), pageTraceName);
        }
    }

    @Deprecated
    public static void onResume(Context context, String pageName) {
        // Only stores the page name; no resume tracking happens here.
        setPageTraceName(context,pageName);
    }

    public static void onKillProcess(){
        StatisticsService2 service = StatisticsService2.getInstance();
        try {
                // 检查
                if (!service.isReadyToCollect()) return;
                // killing is true only while the queues are saved and normal exit is marked, and
                // is reset after a one-second sleep that blocks the calling thread. An exception
                // skips the reset. When the service is not ready, the method returns before the
                // flag is touched.
                ConfigHelper.killing = true;
                service.saveQueuesToDisk();
                TimeUtils.markNormalExit();
                Thread.sleep(1000L);
                ConfigHelper.killing = false;
        } catch (Exception e) {
            CloudyLogger.logException(e);
        }
    }

    public static void setWebViewFaster(boolean isFast) {
        // MAAService.setWebViewFaster has an empty body, so this call has no effect.
        MAAService.setWebViewFaster(isFast);
    }
}
