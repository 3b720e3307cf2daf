/*
 * Downloads the DNS-cache configuration from a config server, or reloads the last saved copy, and
 * applies it to public fields and to the shared cache, switcher and strategy singletons.
 * pullConfig throttles calls and queues a PullConfigTask on TaskExecutor2, and that task calls
 * back through the static helpers, mainly requestConfigVia. requestConfigFromHost posts one
 * request under a global lock and hands a usable reply to parseConfigResponse. parseConfigResponse
 * saves the raw text, fills the fields and then reconfigures the requester, the DNS-type
 * selection, the local-cache flag and the refresh timer, in that order. Fields written here may be
 * read by other threads without synchronisation.
 */
package com.mivaro.dnscache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.mivaro.dnscache.type.DnsType;
import com.mivaro.dnscache.strategy.DnsStrategy;
import com.mivaro.dnscache.strategy.DnsSwitcher;
import com.mivaro.dnscache.strategy.DomainRegistry;
import com.mivaro.dnscache.task.TaskExecutor2;
import com.mivaro.dnscache.util.ConfigParser;
import com.mivaro.dnscache.util.DnsLogger;
import com.mivaro.dnscache.util.DnsResolver;
import com.mivaro.dnscache.util.PreferenceStore;
import com.mivaro.dnscache.util.Reporter;
import com.mivaro.dnscache.model.MAAConfigReqeust;
import com.mivaro.dnscache.net.HttpClient2;
import com.mivaro.dnscache.net.HttpRequest2;
import com.mivaro.dnscache.net.HttpResponse2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigFetcher {

    /**
     * 配置拉取地址
     */
    private static final String[] DEFAULT_HOSTS = {
            "config-one.example",
            "config-two.example"};

    /**
     * Both URL templates hold the token HOST, which requestConfigFromHost replaces with the chosen
     * domain or IP; V2 and V1 differ only in the endpoint path.
     */
    private static final String CONFIG_URL_V1 = new String(Base64.decode("aHR0cDovL0hPU1QvbWFhL2dldENvbmZpZ0J5QXJlYUFsbC5kbw==", Base64.NO_WRAP));
    private static final String CONFIG_URL_V2 = new String(Base64.decode("aHR0cDovL0hPU1QvbWFhL3YyL2dldENvbmZpZ0J5VmVyQWxsLmRv", Base64.NO_WRAP));

    /**
     * Static, so it is shared by every instance: only one config request, together with its parse,
     * runs at a time in the process.
     */
    private static Object LOCK = new Object();
    private static Random RANDOM = new Random();

    public static boolean enabled;//是否开启
    public List domainList = null;
    private Context context;
    private String host;
    /**
     * Written by pullConfig on the caller's thread and by PullConfigTask on the executor thread,
     * hence volatile; it drives the 3-second throttle.
     */
    private volatile long lastPullTime = 0;
    /**
     * PullConfigTask sets this after each run that gets past its network check, whether or not any
     * source succeeded, so it means "attempted" rather than "loaded".
     */
    public volatile boolean configReady = false;
    /**
     * Cleared by the first parse that refreshes the cache, so refreshAllDomains runs only once per
     * instance for refresh pulls.
     */
    private boolean firstRun = true;

    /**
     * parseConfigResponse overwrites this and dnsServerThresholdTime only with positive values;
     * zero or negative server values keep the previous setting.
     */
    public int uploadTime = 5;      // 轮询上报的时间 配置
    public int dnsServerThresholdTime = 1000;      // dnsserver时间阈值
    public boolean netCheckOpen = false;
    public boolean zdnsHostCheckOpen = false;  //是否开起httpdns判定特殊逻辑
    public boolean zdnsHostJudge = false;   // httpdns指定域名的ip不相同时的处理方式
    // 直接关联到httpdns请求的参数
    private DnsType mainDnsType = DnsType.DEFAULT;       // 主Dns链路
    /**
     * Stays null unless backupOpen is already true when backupDnsList is parsed.
     */
    public DnsType backupDnsType = null;           // 备Dns链路
    public boolean backupOpen = false;             // 是否启用备用Dns链路
    public int ipPrefer = 0;                       // 链路IP请求偏好
    // Whether lookup / lookup2 answer from the cache (typed ips, and cnames with their ips).
    public boolean typeLookupEnabled = true;
    public boolean cnameLookupEnabled = true;
    // Whether lookup inserts the local-DNS address after the first address of the same family.
    public boolean insertLocalDns = false;
    // Whether the SDK writes its debug log.
    public static boolean logEnabled;

    @Deprecated
    public boolean legacyControlOpen = false;
    @Deprecated
    public boolean legacyDomainOpen = false;
    // hsrcStat: 1、2 分别选择不同的dnsserver策略
    public int hsrcStat = 1;
    /**
     * Any non-zero value is passed to the requester as true.
     */
    public int dnsServerOpen = 0;

    public String pubDnsServer = "";
    public int hijackWaitTimeout = 10000;

    public String snScheme = "https";
    public String snAccountId = "100000";
    public String snServerIp = "";
    public String snServerDomainList = "";
    public String snServerIpList = "";
    public int snServerConnTimeout = 5000;

    public String jxScheme = "http";
    public String jxAccountId = "";
    public String jxServerIp = "";
    public String jxServerDomainList = "";
    public String jxServerIpList = "";
    public int jxServerConnTimeout = 5000;

    // master 最大重试次数
    public int masterMRTryMax = 3;
    // slaver 最大重试次数
    public int slaverMRTryMax = 3;

    public String snApiVer = "v2";

    // 是否使用加密API请求httpdns
    public boolean useEncryptApi = false;

    public boolean dg2localOpen = true;
    public boolean snHostMergeQuery = false;
    public int snHostMergeCount = 5;
    public boolean subDomainOpen = false;
    public boolean okhttpOpen = true;
    public boolean maaOpen = true;
    public boolean maaMrOpen = true;

    /**
     * Replaced as a whole on each parse; every entry has had its first character removed by
     * parseDomainLists.
     */
    public List subDomains = new ArrayList();        // 开启泛域名解析的域名列表
    public List blacklistDomains = null;    // 泛域名黑名单列表


    /**
     * 最后一次成功拉取配置的域名或ip
     */
    private volatile String lastSucHost = "";

    /**
     * 初始化配置
     */
    public ConfigFetcher(Context context, String host) {
        this.context = context;
        this.host = host;

        try {
            // pullConfig only queues a task, so the constructor returns before any configuration
            // is loaded; a failure to queue is logged and swallowed.
            pullConfig(true);
        } catch (Throwable throwable) {
            DnsLogger.error("getconfig", "Init failure : " + throwable);
        }
    }

    /**
     * 异步拉取配置，3秒内不重复拉取
     */
    public final void pullConfig(boolean refresh) {
        // Pulls only while the manager is resumed and at least 3 s after the last pull; Math.abs
        // also lets a pull through when the clock has moved back by 3 s or more.
        if (DnsCacheManager.getInstance().resumed
                && Math.abs(System.currentTimeMillis() - lastPullTime) >= 3 * 1000) {

            // Stamped before queueing, so a second call within 3 s is dropped even while the first
            // task is still running.
            lastPullTime = System.currentTimeMillis();

            // The host is copied into the task, which passes it back as the first argument of
            // requestConfigFromHost, where it becomes the config-time value of the request body.
            String currentHost = host;
            // 启动“拉取配置”的任务
            TaskExecutor2.getInstance().execute(new PullConfigTask(this, "pullConfig", currentHost, refresh));
        }
    }

    /**
     * 尝试加载上次最后一次成功获取的配置
     */
    private boolean loadCachedConfig() {
        try {
            // The text saved here by the last successful parse is read back as-is.
            String cachedConfig = (String) PreferenceStore.get(context, "config", "");

            // Parsed with refresh=true and read as the v2 format when the text contains "logRate";
            // a successful reparse saves it again and updates "lasttime". Any exception yields
            // false.
            return (!TextUtils.isEmpty(cachedConfig) &&
                    parseConfigResponse(cachedConfig, true, cachedConfig.contains("logRate")));

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 请求maa配置
     *
     * @param host 自定义host
     * @return 是否成功
     */
    private boolean requestConfigFromHost(String configTime, boolean refresh, String host, boolean isV2) {
        // Blocks other pulls for the whole network round trip, up to 5 s connect plus 5 s read,
        // plus parsing.
        synchronized (LOCK) {
            String targetUrl = "";
            try {
                HttpClient2 httpClient2 = new HttpClient2();

                // SaveUserIdTask stores the id Base64-encoded under this key; an empty value sends
                // an empty user id.
                String userIdStr = (String) PreferenceStore.get(context, "DIresU", "");
                String userId = "";
                if (!TextUtils.isEmpty(userIdStr)) {
                    userId = new String(Base64.decode(userIdStr, Base64.NO_WRAP));
                }

                List jsonArray = new ArrayList();
                MAAConfigReqeust maaConfigReqest = new MAAConfigReqeust(configTime, userId);
                jsonArray.add(maaConfigReqest);
                String postBody = ConfigParser.toJson(jsonArray);
                if (!TextUtils.isEmpty(host)) {
                    targetUrl = (isV2 ? CONFIG_URL_V2 : CONFIG_URL_V1).replace("HOST", host);
                } else {
                    // An empty host falls back to the first default host.
                    targetUrl = (isV2 ? CONFIG_URL_V2 : CONFIG_URL_V1).replace("HOST", DEFAULT_HOSTS[0]);
                }
                DnsLogger.debug("getconfig", "url :%s, body :%s", targetUrl, postBody);
                HttpRequest2 request = new HttpRequest2(targetUrl);
                // Header overrides are added only for IP targets; domain targets send the request
                // with no extra headers.
                if (!TextUtils.isEmpty(host) && DnsLogger.isIpAddress(host)) {
                    // 使用ip请求时带上域名的Host头
                    Map hostHeaderMap = new HashMap();
                    hostHeaderMap.put("Host", "config-one.example");
                    hostHeaderMap.put("cloudyTraceHeaderHost", "config-one.example");
                    request.setHeaders(hostHeaderMap);
                }
                request.setMethod("POST");
                request.setConnectTimeout(5 * 1000);
                request.setReadTimeout(5 * 1000);
                request.setBody(postBody);
                // Built fresh for each call, so no connection state is carried between attempts.
                HttpResponse2 response = httpClient2.execute(request);
                int responseCode = response.getCode();
                if (responseCode == 200) {
                    String configStr = response.getBody();
                    DnsLogger.debug("getconfig", "response =%s", configStr);
                    JSONObject allConfig = new JSONObject(configStr);
                    String configRes = allConfig.optString("HttpDns", "");
                    // A reply whose "HttpDns" value is missing, "[]" or "[null]" counts as success
                    // without changing any setting, so the task stops trying other hosts.
                    if (!"[null]".equalsIgnoreCase(configRes) && !"[]".equalsIgnoreCase(configRes) && !"".equalsIgnoreCase(configRes)) {
                        return parseConfigResponse(configRes, refresh, isV2);
                    } else {
                        DnsLogger.error("getconfig", "Server had not create the version-config  data");
                        return true;
                    }
                } else {
                    // Non-200 replies are reported and logged, then reach the final return false,
                    // which makes the task try its next source.
                    DnsLogger.debug("getconfig", "getMAAConfig errorCode =" + responseCode);
                    Reporter.report("info", "snmaahttpdns_request", DnsLogger.buildParams(
                            "statusCode", responseCode,
                            "url", targetUrl));
                }
            } catch (Exception e) {
                // Network, JSON and parse failures, including those thrown inside
                // parseConfigResponse, all end here and give false.
                Reporter.report("info", "snmaahttpdns_config", DnsLogger.buildParams(
                        "exname", e.getClass().getCanonicalName(),
                        "exinfo", e.getMessage(),
                        "exurl", targetUrl));
                DnsLogger.error("getconfig", e.toString());
            }
            return false;
        }
    }

    /**
     * 解析配置内容
     */
    @SuppressWarnings("unchecked")
    private boolean parseConfigResponse(String response, boolean refresh, boolean isV2) throws Exception {
        // 解析配置的内容
        List configs = ConfigParser.parse(response);
        // Stays false when the parsed list is empty or its first element is null, which makes the
        // caller fall through to its next source.
        boolean result = false;
        if (configs.size() > 0) {
            // 保存配置内容
            if (!TextUtils.isEmpty(response)) {
                // Only a non-empty reply that parsed into at least one entry is saved, so a bad
                // reply never overwrites the cached copy.
                PreferenceStore.put(context, "config", response);
                // 更新最后一次成功拉取配置的时间
                PreferenceStore.put(context, "lasttime", System.currentTimeMillis());
            }

            // 解析配置内容
            Map config = (Map) configs.get(0);

            if (config != null) {
                boolean openStatus = (Boolean) config.get(isV2 ? "MaaStart" : "HttpDnsStart");              // 总开关
                String[] domains = (String[]) config.get(isV2 ? "MaaDomain" : "HttpDnsDomain");            // 支持httpdns的域名列表
                // The domain list is replaced only when the reply has at least one domain;
                // otherwise the previous list and registry stay as they were.
                if (domains != null && domains.length > 0) {
                    DnsLogger.debug("getconfig", "domainSupportList: %s", (domainList = Arrays.asList(domains)));
                    DomainRegistry.getInstance().setDomains(Arrays.asList(domains), openStatus);
                }

                // The master switch is applied even when the domain list is not replaced.
                DnsCacheManager.getInstance().initialized = openStatus;

                String commonConfigStr = (String) config.get("commonConfig");   // 其它参数
                // Without commonConfig every field keeps its current value; with it, any key that
                // is missing resets its field to the default given here (hsrcStat to 0, unlike its
                // initial 1).
                if (commonConfigStr != null && commonConfigStr.length() > 0) {
                    JSONObject commonConfig = new JSONObject(commonConfigStr);
                    // 轮询上报的时间 配置
                    int upload_time = commonConfig.optInt("upload_time", 5);
                    if (upload_time > 0) {
                        uploadTime = upload_time;
                    }
                    //dnsserver时间阈值调整
                    int dnsserver_time = commonConfig.optInt("dnsserver_time", 1000);
                    if (dnsserver_time > 0) {
                        dnsServerThresholdTime = dnsserver_time;
                        DnsLogger.debug("getconfig", "getMAAConfig dnsserver_threshold_time =" + dnsServerThresholdTime);
                    }
                    netCheckOpen = commonConfig.optBoolean("netcheck", false);
                    useEncryptApi = commonConfig.optBoolean("useEncryptApi", false);
                    zdnsHostCheckOpen = commonConfig.optBoolean("zdnsHostCheck", false);
                    zdnsHostJudge = commonConfig.optBoolean("zdnsHostjudge", false);
                    DnsCacheManager.getInstance().mayReturnExpireCache = commonConfig.optBoolean("httpdnsPerfer", true);
                    // Must be set before parseDnsTypes below, because the backup type is chosen
                    // only when this flag is on.
                    backupOpen = (commonConfig.optInt("backupOpen", 0) != 0);

                    // Each call draws its own random number, so the main and backup choices are
                    // independent.
                    parseDnsTypes(commonConfig.optJSONArray("mainDnsList"), true);
                    parseDnsTypes(commonConfig.optJSONArray("backupDnsList"), false);
                    ipPrefer = commonConfig.optInt("ipPrefer", 0);

                    hsrcStat = commonConfig.optInt("hsrcStat", 0);
                    dnsServerOpen = commonConfig.optInt("dnsServerOpen", 0);
                    pubDnsServer = commonConfig.optString("pubDnsServer", "");
                    hijackWaitTimeout = commonConfig.optInt("hijackWaitTimeout", 10000);

                    snScheme = commonConfig.optString("snScheme", "https");
                    snServerIp = commonConfig.optString("snServerIp", "");
                    snAccountId = commonConfig.optString("snAccountId", "100000");
                    snServerDomainList = commonConfig.optString("snServerDomainList", "");
                    snServerIpList = commonConfig.optString("snServerIpList", "");
                    snServerConnTimeout = commonConfig.optInt("snServerConnTimeout", 5000);

                    jxScheme = commonConfig.optString("jxScheme", "http");
                    jxServerIp = commonConfig.optString("jxServerIp", "");
                    jxAccountId = commonConfig.optString("jxAccountId", "");
                    jxServerDomainList = commonConfig.optString("jxServerDomainList", "");
                    jxServerIpList = commonConfig.optString("jxServerIpList", "");
                    jxServerConnTimeout = commonConfig.optInt("jxServerConnTimeout", 5000);

                    // master 最大重试次数
                    masterMRTryMax = commonConfig.optInt("masterMRTryMax", 3);
                    // slaver 最大重试次数
                    slaverMRTryMax = commonConfig.optInt("slaverMRTryMax", 3);

                    snApiVer = commonConfig.optString("snApiVer", "v2");

                    dg2localOpen = commonConfig.optBoolean("dg2localOpen", true);
                    snHostMergeQuery = commonConfig.optBoolean("snHostMergeQuery", false);
                    snHostMergeCount = commonConfig.optInt("snHostMergeCount", 5);
                    subDomainOpen = commonConfig.optBoolean("subDomainOpen", false);
                    // 解析subDomains和blacklistDomains
                    JSONArray subDomains = commonConfig.optJSONArray("subDomains");
                    JSONArray blacklistDomains = commonConfig.optJSONArray("blacklistDomains");
                    // Both lists are rebuilt from scratch; a missing array clears the matching
                    // list.
                    parseDomainLists(subDomains, blacklistDomains);

                    okhttpOpen = commonConfig.optBoolean("okhttpOpen", true);
                    maaOpen = commonConfig.optBoolean("maaOpen", true);
                    maaMrOpen = commonConfig.optBoolean("maaMrOpen", true);

                    // 保存配置拉取域名相关的参数
                    if (commonConfig.has("cfgV2Domains")) {
                        String cfgV2Domains = commonConfig.optString("cfgV2Domains", "");
                        PreferenceStore.put(context, "cfgV2Domains", cfgV2Domains);
                    }
                    if (commonConfig.has("cfgDomainWeightRatio")) {
                        String cfgDomainWeightRatio = commonConfig.optString("cfgDomainWeightRatio", "5:5");
                        PreferenceStore.put(context, "cfgDomainWeightRatio", cfgDomainWeightRatio);
                    }
                }

                // Hosts saved under "wildcardhost" are added to the manager only when
                // matchesWildcard accepts them, and only while subdomain resolution is on.
                if (subDomainOpen) {                // 使用保存在本地的wildcardHost
                    String wildcardString = (String) PreferenceStore.get(context, "wildcardhost", "");
                    if (!TextUtils.isEmpty(wildcardString)) {
                        String[] wildcardList = wildcardString.split(",");
                        for (int i = 0; i < wildcardList.length; i++) {
                            if (DnsCacheManager.matchesWildcard(wildcardList[i])) {
                                DnsCacheManager.getInstance().wildcardHosts.add(wildcardList[i]);
                            }
                        }
                    }
                }
                // 通知初始化
                DnsCacheManager.getInstance().requester.configure(mainDnsType, backupDnsType, dnsServerOpen != 0, snHostMergeQuery);

                // 区分 hsrcStat状态
                if (hsrcStat == 1) {
                    DnsSwitcher.getInstance().setDnsTypes(Arrays.asList(mainDnsType, backupDnsType));
                } else if (hsrcStat == 2) {
                    DnsStrategy.getInstance().setDnsTypes(mainDnsType, backupDnsType);
                }

                // 开启dnsserver域名ipcmp
                if ((mainDnsType == DnsType.ZDNS || backupDnsType == DnsType.ZDNS) && zdnsHostCheckOpen) {
                    DnsResolver.init();
                    try {
                        String dnsValue = DnsResolver.queryTxt("httpdns.zdns.cn");
                        String[] localResult = DnsResolver.queryLocal("httpdns.zdns.cn");
                        String localValue = localResult[0];
                        // If the local answer is empty, the TXT query returned "error" or a lookup
                        // threw, useLocalCache keeps its previous value.
                        if (!TextUtils.isEmpty(localValue) && !dnsValue.equals("error")) {
                            // Matching values keep the local cache; a mismatch is logged and
                            // reported, and disables it only when zdnsHostJudge is set.
                            if (localValue.equals(dnsValue)) {
                                DnsCacheManager.getInstance().useLocalCache = true;
                            } else {
                                if (DnsCacheManager.getInstance().getConfig().zdnsHostJudge) {
                                    DnsCacheManager.getInstance().useLocalCache = false;
                                } else {
                                    DnsCacheManager.getInstance().useLocalCache = true;
                                }
                                DnsLogger.debug("zdnsCheck", "localvalue:%s, dnsvalue:%s", localValue, dnsValue);
                                Reporter.reportDnsMismatch(DnsLogger.buildParams("domain", "httpdns.zdns.cn", "txtrecord", dnsValue, "localip", localResult[1]));
                            }
                        }
                    } catch (Throwable r) {
                        DnsLogger.debug("zdnsCheck", r.toString());
                    }
                } else {
                    // Without a ZDNS link or with the check off, the local cache is always used.
                    DnsCacheManager.getInstance().useLocalCache = true;
                }

                // 根据情况刷新缓存
                if (refresh) {
                    // 首次执行，进行预解析
                    if (firstRun && openStatus) {
                        DnsCacheManager.getInstance().refreshAllDomains();
                        result = true;
                        firstRun = false;
                    }
                } else {
                    // A non-refresh parse always clears and refreshes the cache, whatever
                    // openStatus is.
                    DnsCacheManager.getInstance().clearAndRefresh();
                    firstRun = false;
                }

                // 启动定时任务
                if (openStatus) {
                    // The timer starts only while the master switch is on.
                    DnsCacheManager.getInstance().startTimer(result);
                }

                DnsLogger.info("config response parse finish!!!");
                // Any first entry that is not null ends as success, even when commonConfig was
                // absent.
                result = true;
            }
        }

        return result;
    }

    /**
     * Strips the first character of each subdomain entry, so "*.a.com" is stored as ".a.com";
     * entries of one character or fewer are dropped. Blacklist entries are kept whole, and a null
     * or empty array gives an empty list.
     */
    private void parseDomainLists(JSONArray subDomains, JSONArray blacklistDomains) {
        List wildcardList = new ArrayList();
        if (subDomains != null && subDomains.length() > 0) {
            for (int i = 0; i < subDomains.length(); i++) {
                String wildcard = String.valueOf(subDomains.opt(i));
                if (wildcard.length() > 1) {
                    wildcardList.add(wildcard.substring(1));
                }
            }
        }
        this.subDomains = wildcardList;

        List blacklist = new ArrayList();
        if (blacklistDomains != null && blacklistDomains.length() > 0) {
            for (int i = 0; i < blacklistDomains.length(); i++) {
                blacklist.add(String.valueOf(blacklistDomains.opt(i)));
            }
        }
        this.blacklistDomains = blacklist;
    }

    /**
     * 按百分比随机选择主/备Dns链路
     */
    private void parseDnsTypes(JSONArray dnsList, boolean isMain) throws JSONException {
        // Picks one type by weighted chance; a null or empty list leaves the current type
        // untouched. Example: entries {type 1, 30} and {type 2, 70} with a draw of 45: 45 is not
        // in [0,30), then 45 is in [30,100), so type 2 is chosen. A percent of 100 wins at once,
        // and if nothing matches selectedType stays 0.
        if (dnsList != null && dnsList.length() != 0) {
            int randomValue = RANDOM.nextInt(100);
            int selectedType = 0;
            int percentSum = 0;
            for (int i = 0; i < dnsList.length(); i++) {
                JSONObject dnsItem = dnsList.getJSONObject(i);
                // getInt throws JSONException when an entry has no "type", which aborts the whole
                // parse.
                int type = dnsItem.getInt("type");
                int percent = dnsItem.optInt("percent", 0);
                if (percent == 100 || percent > 0 && randomValue >= percentSum && randomValue < Math.min(percentSum + percent, 100)) {
                    selectedType = type;
                    break;
                }
                percentSum += percent;
            }
            if (isMain) {
                mainDnsType = DnsType.fromType(selectedType);
                return;
            }
            // The backup type is cleared to null while backupOpen is off, even when a backup list
            // was given.
            backupDnsType = backupOpen ? DnsType.fromType(selectedType) : null;
        }
    }

    /**
     * 请求配置信息
     */
    public static boolean requestConfigVia(ConfigFetcher cf, String host, boolean refresh, String domainOrIp, boolean isV2) {
        // The first argument is the config-time value for the request body, not a host; success
        // means a usable reply was applied.
        return cf.requestConfigFromHost(host, refresh, domainOrIp, isV2);
    }

    /**
     * 返回可使用的默认域名列表
     */
    public static String[] getDefaultHosts() {
        // The array itself is returned, so callers index it directly: [0] is the first default
        // host, [1] the second.
        return DEFAULT_HOSTS;
    }

    /**
     * Static accessors let PullConfigTask read and write private state; there is no
     * synchronisation beyond the volatile fields.
     */
    public static long setLastPullTime(ConfigFetcher cf, long time) {
        cf.lastPullTime = time;
        return time;
    }

    public static String getLastSucHost(ConfigFetcher cf) {
        return cf.lastSucHost;
    }

    /**
     * Despite the name, this also applies the cached configuration when it parses.
     */
    public static boolean hasCachedConfig(ConfigFetcher cf) {
        return cf.loadCachedConfig();
    }

    /**
     * 保存上次请求成功的host
     */
    public static String setLastSucHost(ConfigFetcher cf, String lastSucHost) {
        cf.lastSucHost = lastSucHost;
        return lastSucHost;
    }

    public static long getLastPullTime(ConfigFetcher cf) {
        return cf.lastPullTime;
    }

    /**
     * Use by PullConfigTask
     */
    public static Context getContext(ConfigFetcher cf) {
        return cf.context;
    }

    /**
     * 返回对应权重域名的解析顺序
     */
    public static String[] pickHostOrder(String host0, String host1, int weight0, int weight1) {
        // Puts host0 first with probability weight0/(weight0+weight1): with 7:3, nextInt(10) is
        // below 7 seven times in ten. The sum must be positive, or nextInt throws
        // IllegalArgumentException.
        Random random = new Random();
        String[] result = new String[2];
        if (random.nextInt(weight1 + weight0) < weight0) {
            result[0] = host0;
            result[1] = host1;
        } else {
            result[0] = host1;
            result[1] = host0;
        }
        return result;
    }
}
