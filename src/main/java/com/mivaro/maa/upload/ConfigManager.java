/*
 * Fetches the SDK's remote configuration with an HTTP POST and applies it to the process-wide
 * MAAGlobal settings. refreshConfig runs on a TaskExecutor2 thread: it orders two config domains
 * by a stored weight ratio, tries each through requestConfig until one succeeds, then falls back
 * once to the first domain over v1. requestConfig stores the raw response and local switches in
 * PrefsUtil before handing the body to parseConfig, which reads the Https, Http and HttpDns
 * arrays. Most tunables come from the Https entry's commonConfig JSON, including the mecdn and
 * monitor percentages that parseConfig rolls only on the first non-cached parse. The singleton's
 * fields and the static random generator are shared across all of these calls.
 */
package com.mivaro.maa.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.mivaro.maa.GlobalContext;
import com.mivaro.maa.MAAApi;
import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.MAAGlobal.maa_status;
import com.mivaro.maa.entity.MAAConfigReqeust;
import com.mivaro.maa.log.Logger;
import com.mivaro.maa.stat.MonitorManager;
import com.mivaro.maa.stat.StatManager;
import com.mivaro.maa.thread.TaskExecutor2;
import com.mivaro.maa.util.JsonUtil2;
import com.mivaro.maa.util.NetworkUtil2;
import com.mivaro.maa.util.PrefsUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import okhttp3.CronetExceptionUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigManager {

	private static volatile ConfigManager instance;
	/**
	 * Percent chance (from https commonConfig) that mecdn stats start; 100 or more always starts
	 * them, 0 never does.
	 */
	private int mecdnPercent = 0;
	/**
	 * Stays -1 until commonConfig supplies a value of at least 5; passed to StatManager.start when
	 * the mecdn roll hits.
	 */
	private int mecdnIntervalTime = -1;
	/**
	 * Updated at each network attempt and after the whole refresh; refreshConfig ignores calls
	 * within 3 seconds of it.
	 */
	private long lastRequestTime = 0;
	/**
	 * Shared by pickDomainOrder and every percentage roll in the parsers.
	 */
	private static Random random = new Random();
	/**
	 * Set after the first non-cached parse so the mecdn and monitor rolls happen once per
	 * instance.
	 */
	private boolean localConfigParsed = false;
	/**
	 * Each strategy stays 0 until its config entry carries a "strategy" key.
	 */
	private int httpStrategy = 0;
	private int httpsStrategy = 0;
	private int httpDnsStrategy = 0;
	/**
	 * Both monitor values are overwritten on every https commonConfig parse, falling back to 0 and
	 * 60 when absent.
	 */
	private int monitorUpPercent = 0;
	private int monitorIntervalTime = 60;

	/**
	 * Joins the three strategies, e.g. http 2, https 0, dns 1 gives "2-0-1"; all zero gives an
	 * empty string.
	 */
	public final String getStrategyVersion() {
		final int x = this.httpStrategy;
		final int y = this.httpsStrategy;
		final int z = this.httpDnsStrategy;
		if (x == 0 && y == 0 && z == 0) {
			return "";
		}
		return String.format("%d-%d-%d", x, y, z);
	}

	/**
	 * Double-checked locking; the volatile field makes the constructed instance visible to other
	 * threads.
	 */
	public static ConfigManager getInstance() {
		if (instance == null) {
			synchronized (ConfigManager.class) {
				if (instance == null) {
					instance = new ConfigManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Returns at once; the network work happens on TaskExecutor2, and nothing is done when both
	 * switches are off.
	 */
	public final void refreshConfig(final boolean httpSwitch, final boolean httpsSwitch, final String appName, final Context context) {
		if (!httpSwitch && !httpsSwitch) {
			return;
		}
		// 当前时间与上次请求时间若间隔3秒内则不请求
		if (Math.abs(lastRequestTime - System.currentTimeMillis()) < 3 * 1000) {
			return;
		}
		// Any exception inside the task, including a bad stored ratio or domain list, is caught
		// and logged, ending this refresh.
		TaskExecutor2.getInstance().execute(new Runnable() {
			@Override
			public final void run() {
				try {
					long costMills = System.currentTimeMillis();
					// The ratio is written by parseHttpsConfig from a non-cached response; with
					// none stored both domains get weight 5.
					String cfgDomainWeightRatio = (String) PrefsUtil.get(context, "cfgDomainWeightRatio", "");
					String[] orderedDomains = null;
					if (TextUtils.isEmpty(cfgDomainWeightRatio)) {
						orderedDomains = pickDomainOrder(MAAGlobal.CONFIG_DOMAINS[0], MAAGlobal.CONFIG_DOMAINS[1], 5, 5);
					} else {
						// For "7:3" the weights are 7 and 3; a value without exactly one colon
						// falls back to 5 and 5, and a non-numeric part throws
						// NumberFormatException.
						String[] splitRatio = cfgDomainWeightRatio.split(":");
						int mjWeight = splitRatio.length == 2 ? Integer.parseInt(splitRatio[0]) : 5;
						int sfcfgWeight =  splitRatio.length == 2 ? Integer.parseInt(splitRatio[1]) : 5;
						orderedDomains = pickDomainOrder(MAAGlobal.CONFIG_DOMAINS[0], MAAGlobal.CONFIG_DOMAINS[1], mjWeight, sfcfgWeight);
					}
					// Comma-separated domains that should use the v2 API; with nothing stored, one
					// default domain is listed.
					String cfgV2Domains = (String) PrefsUtil.get(context, "cfgV2Domains", "");
					List<String> cfgV2DomainList = null;
					if (TextUtils.isEmpty(cfgV2Domains)) {
						cfgV2DomainList = Collections.singletonList("fastcfg.example");
					} else {
						cfgV2DomainList = Arrays.asList(cfgV2Domains.split(","));
					}
					boolean isSuc = false; //主备域名(压缩或者非压缩，且或不同比例)最多尝试2次
					// At most two attempts; the second domain is sent as a retry, so it bypasses
					// the MAA connection and adds retry_type.
					for (int i = 0; i < orderedDomains.length; ++i) {
						final String d = orderedDomains[i];
						boolean v2 = cfgV2DomainList.contains(d);
						Logger.log("ConfigManager", "use domain %s request config api %s, waited %d ms", d, v2 ? "v2" : "v1", System.currentTimeMillis() - costMills);
						isSuc = requestConfig(httpSwitch, httpsSwitch, appName, context, d, i != 0, v2);
						if (isSuc) {
							break;
						}
					}
					// The fallback always uses CONFIG_DOMAINS[0] with v1 and the retry flag,
					// whichever domain came first.
					if (!isSuc) {
						//主备域名均失败时，降级为v1再请求一次
						Logger.log("ConfigManager", "Downgrade %s request config api v1, waited %d ms", MAAGlobal.CONFIG_DOMAINS[0], System.currentTimeMillis() - costMills);
						isSuc = requestConfig(httpSwitch, httpsSwitch, appName, context, MAAGlobal.CONFIG_DOMAINS[0], true, false);
					}
					// Setting the time after the whole sequence starts the 3-second throttle
					// window from its end.
					lastRequestTime = System.currentTimeMillis();
					Logger.log("ConfigManager", "cur config execute result ：%s, total cost:%d ms",
							isSuc ? "suc" : "fail", lastRequestTime - costMills);
				} catch (Throwable e) {
					Logger.log("ConfigManager", "config error", e);
				}
			}
		});
	}

	/**
	 * Returns true only when the server answers 200 and parseConfig completes; offline state,
	 * other codes and any exception give false.
	 */
	private boolean requestConfig(boolean httpSwitch, boolean httpsSwitch, String appName, Context context, String domain, boolean isMaaRetry, boolean isReqIP) {
		boolean isSuc = false;
		HttpURLConnection conn = null;
		try {
			// Offline returns false without touching lastRequestTime.
			if (!NetworkUtil2.isNetworkAvailable(context)) return isSuc;
			lastRequestTime = System.currentTimeMillis();
			// isReqIP selects the v2 server form in getConfigServer; a retry also appends the
			// retry_type query.
			URL url = new URL(MAAGlobal.getConfigServer(domain, isReqIP) + (isMaaRetry ? "?retry_type=1" : ""));
			if (isMaaRetry) {
				conn = (HttpURLConnection) url.openConnection();
			} else {
				conn = (HttpURLConnection) MAAApi.getURLConnectionByMaa(url, null, 1);
			}
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			// 关闭自动重定向
			conn.setInstanceFollowRedirects(false);
			// Trace id is a random UUID with hyphens removed, giving 32 hex characters.
			conn.setRequestProperty("snTraceId", UUID.randomUUID().toString().replace("-", ""));
			conn.setRequestProperty("snTraceType", "SDK");
			conn.setRequestProperty("sn_page_source", "maasumas");
			DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
			// Body is a JSON array holding one request built from appName and
			// GlobalContext.ctUserId.
			List<MAAConfigReqeust> params = new ArrayList<MAAConfigReqeust>();
			MAAConfigReqeust reqert = new MAAConfigReqeust(appName, GlobalContext.ctUserId);
			params.add(reqert);
			ds.writeBytes(JsonUtil2.toJson(params));
			ds.flush();
			ds.close();
			// With redirects off, a 3xx answer lands in the else branch and counts as failure.
			if (conn.getResponseCode() == 200) {
				// get response data
				InputStream is = conn.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				String line = null;
				StringBuilder b = new StringBuilder();
				// readLine drops line breaks, so the stored body is the lines joined with no
				// separators.
				while ((line = reader.readLine()) != null) {
					b.append(line);
				}
				String result = b.toString();
				is.close();
				Logger.log("ConfigManager", "maa config response =%s", result);
				// save last returned configuration file
				PrefsUtil.put(context, "config", result);
				//httpSwitch会存储在本地
				PrefsUtil.put(context, "appHttpSwitch", httpSwitch);
				PrefsUtil.put(context, "appHttpsSwitch", httpsSwitch);
				PrefsUtil.put(context, "lasttime", System.currentTimeMillis());
				parseConfig(result, httpsSwitch, httpSwitch, false);
				// Reports the statuses after parsing; SAMPLE counts as on because only CLOSE maps
				// to false.
				if (GlobalContext.statusCallback != null) {//回调http,https当前是否开启，如果为sample也为true
					boolean filterHttps = MAAGlobal.MAA_STATUS_HTTPS != maa_status.CLOSE;
					boolean filterHttp = MAAGlobal.MAA_STATUS != maa_status.CLOSE;
					GlobalContext.statusCallback.onStatus(filterHttp, filterHttps);
				}
				isSuc = true;
			} else {
				Logger.log("ConfigManager", "getMAAConfig errorCode =%d", conn.getResponseCode());
			}
		} catch (Throwable e) {
			Logger.log("ConfigManager", "syncGetConfig error", e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return isSuc;
	}

	/**
	 * getJSONArray throws when Https, Http or HttpDns is missing, and the exception reaches the
	 * caller. Https goes first because its commonConfig sets the mecdn and monitor values read
	 * later here.
	 */
	public final void parseConfig(String config, boolean httpsSwitch, boolean httpSwitch, boolean isCache) throws Exception {
		JSONObject jsonObject = new JSONObject(config);

		boolean maaHttpsStart = false;
		JSONArray JsonArray = jsonObject.getJSONArray("Https");
		maaHttpsStart = parseHttpsConfig(JsonArray, isCache);
		// parseHttpsConfig may have set OPEN or SAMPLE; a local switch that is off still forces
		// CLOSE.
		if (!httpsSwitch || !maaHttpsStart) {
			MAAGlobal.MAA_STATUS_HTTPS = MAAGlobal.maa_status.CLOSE;
		}

		boolean maaHttpStart = false;
		JsonArray = jsonObject.getJSONArray("Http");
		maaHttpStart = parseHttpConfig(JsonArray);
		if (!httpSwitch || !maaHttpStart) {
			MAAGlobal.MAA_STATUS = MAAGlobal.maa_status.CLOSE;
		}

		// Only the strategy value from the HttpDns entry is stored.
		JsonArray = jsonObject.getJSONArray("HttpDns");
		if (!JsonArray.isNull(0)) {
			List<Map<String, Object>> configHttpDns = JsonUtil2.parseList(JsonArray.toString());
			if (configHttpDns.size() != 0) {
				Map<String, Object> configMapHttpDns = configHttpDns.get(0);
				if (configMapHttpDns != null) {
					if (configMapHttpDns.containsKey("HttpDnsStart")) {
						boolean isDnsStart = (Boolean) configMapHttpDns.get("HttpDnsStart");
					} else if (configMapHttpDns.containsKey("MaaStart")) {
						boolean isHttpDnsStart2 = (Boolean) configMapHttpDns.get("MaaStart");
					}


					if (configMapHttpDns.containsKey("strategy")) {
						this.httpDnsStrategy = (Integer) configMapHttpDns.get("strategy");
					}
				}
			}
		}

		// Roll example: percent 30 hits when nextInt(100) returns 0 to 29, a 30% chance.
		if (!isCache && !localConfigParsed) {//本地解析过一次了就不再解析
			if (mecdnPercent >= 0) {
				boolean hit = mecdnPercent >= 100 ||
						(mecdnPercent != 0 && random.nextInt(100) < mecdnPercent);
				MAAGlobal.mecdnOpen = hit;
				if (hit) {
					StatManager.getInstance().start(this.mecdnIntervalTime);
				}
			}
		}
		// Upload is gated on Wi-Fi when logFileUpInWifi is set; the network info for type 1 must
		// exist and be connected.
		if (MAAGlobal.logFileUpOpen) {//开始上传日志
			OssLogUploader uploader = OssLogUploader.getInstance();
			boolean canUpload = true;
			if (MAAGlobal.logFileUpInWifi) {
				ConnectivityManager cm = (ConnectivityManager) uploader.context.getSystemService("connectivity");
				NetworkInfo wifiInfo;
				boolean wifiConnected = cm != null && (wifiInfo = cm.getNetworkInfo(1)) != null && wifiInfo.isConnected();
				if (!wifiConnected) {
					Logger.log("OSSUploadClient", "非wifi环境不上传 ");
					canUpload = false;
				}
			}
			if (canUpload) {
				uploader.lastUploadTime = (Long) PrefsUtil.get(uploader.context, "loglastuptime", 0L);
				// Interval is in minutes; the default 240 becomes 14,400,000 ms, and an upload
				// inside that window is skipped.
				if (Math.abs(System.currentTimeMillis() - uploader.lastUploadTime) <= MAAGlobal.logFileUpIntervalTime * 60 * 1000) {
					Logger.logDebug("OSSUploadClient", "未到上传时间");
				} else {
					uploader.upload((MAAApi.MaaUploadListener) null);
				}
			}
		}
		// Same roll as mecdn, using the monitor percentage and interval read from commonConfig.
		if (!isCache && !localConfigParsed) {//本地解析过一次就不再解析
			if (monitorUpPercent >= 0) {
				boolean hit = monitorUpPercent >= 100 ||
						(monitorUpPercent != 0 && random.nextInt(100) < monitorUpPercent);
				MAAGlobal.monitorUpOpen = hit;
				if (hit) {
					MonitorManager.getInstance().startTimer(monitorIntervalTime);
				}
			}
		}
		// Set only after both rolls so that the first non-cached parse still performs them.
		if (!isCache) {
			localConfigParsed = true;
		}
		Logger.log("ConfigManager", "localParse:%b, mecdnOpen:%b, monitorupOpen:%b, httpSwitch:%s, httpsSwitch:%s",
				isCache, MAAGlobal.mecdnOpen, MAAGlobal.monitorUpOpen,
				MAAGlobal.MAA_STATUS, MAAGlobal.MAA_STATUS_HTTPS);

	}

	/**
	 * Returns the entry's MaaStart, or false when the array is empty or its first element is null;
	 * a missing MaaStart or IsAllMaa fails on unboxing and propagates.
	 */
	private boolean parseHttpsConfig(JSONArray JsonArray, boolean isCache) throws Exception {
		if (JsonArray.isNull(0)) return false;
		List<Map<String, Object>> configHttps = JsonUtil2.parseList(JsonArray.toString());
		if (configHttps.size() == 0) return false;
		Map<String, Object> configMapHttps = configHttps.get(0);
		if (configMapHttps == null) return false;

		boolean maaHttpsStart = (Boolean) configMapHttps.get("MaaStart");
		boolean MaaIsAll = (Boolean) configMapHttps.get("IsAllMaa");
		boolean maaTest = false;
		int percent = 0;
		if (configMapHttps.containsKey("MaaTest")) {
			maaTest = (Boolean) configMapHttps.get("MaaTest");
			// Percent arrives as a string and is parsed; it is read only when MaaTest is present.
			percent = Integer.parseInt((String) configMapHttps.get("Percent"));
		}

		if (configMapHttps.containsKey("strategy")) {
			this.httpsStrategy = (Integer) configMapHttps.get("strategy");
		}

		String[] domains = (String[]) configMapHttps.get("MaaDomain");

		String commonConfig = (String) configMapHttps.get("commonConfig");
		// A failure inside commonConfig is logged; keys applied before it keep their new values
		// and the status assignments after the catch still run.
		try {
			JSONObject cfg = !TextUtils.isEmpty(commonConfig) ? new JSONObject(commonConfig.trim()) : new JSONObject();
			if (cfg.has("testOpen")) maaTest = cfg.optBoolean("testOpen", false);
			if (cfg.has("testPercent")) percent = cfg.optInt("testPercent", 0);

			if (cfg.has("h2Open")) MAAGlobal.h2Open = cfg.optBoolean("h2Open", true);
			// Negative or missing timeouts reset to 60 seconds.
			if (cfg.has("unReadBodyTimeout")) {
				int tmp = cfg.optInt("unReadBodyTimeout", 60);
				MAAGlobal.unReadBodyTimeoutS = tmp < 0 ? 60 : tmp;
			} else {
				MAAGlobal.unReadBodyTimeoutS = 60;
			}
			// Negative sizes and connection limits are ignored, keeping the previous value.
			if (cfg.has("unReadBodyQueueSize")) {
				int tmp = cfg.optInt("unReadBodyQueueSize");
				if (tmp >= 0) MAAGlobal.unReadBodyQueueSize = tmp;
			}
			if (cfg.has("cronetAllConnMax")) {
				int tmp = cfg.optInt("cronetAllConnMax");
				if (tmp >= 0) MAAGlobal.cronetAllConnMax = tmp;
			}
			if (cfg.has("cronetGroupConnMax")) {
				int tmp = cfg.optInt("cronetGroupConnMax");
				if (tmp >= 0) MAAGlobal.cronetGroupConnMax = tmp;
			}
			if (cfg.has("httpdns")) MAAGlobal.httpdns = cfg.optBoolean("httpdns", true);
			if (cfg.has("mecdnPercent")) this.mecdnPercent = cfg.optInt("mecdnPercent", 0);
			// Values below 5 are ignored, leaving the previous interval or -1.
			if (cfg.has("mecdnIntervalTime")) {
				int tmp = cfg.optInt("mecdnIntervalTime", 120);
				if (tmp >= 5) this.mecdnIntervalTime = tmp;
			}
			if (cfg.has("cronetConnTimeout")) {
				MAAGlobal.cronetConnTimeout = cfg.optInt("cronetConnTimeout", 0);
			}
			if (cfg.has("cronetReadTimeout")) {
				MAAGlobal.cronetReadTimeout = cfg.optInt("cronetReadTimeout", 0);
			}
			if (cfg.has("cronetWriteTimeout")) {
				MAAGlobal.cronetWriteTimeout = cfg.optInt("cronetWriteTimeout", 0);
			}

			if (cfg.has("ipSkip")) MAAGlobal.httpsIpSkip = cfg.optBoolean("ipSkip", true);
			if (cfg.has("ua")) MAAGlobal.uaFlag = cfg.optBoolean("ua", true);
			if (cfg.has("urlconn")) MAAGlobal.urlconnOpen = cfg.optBoolean("urlconn", false);
			if (cfg.has("v4Prefer")) MAAGlobal.v4Prefer = cfg.optBoolean("v4Prefer", false);
			// Semicolon-separated, empty pieces dropped: "a.com;;b.com" becomes {a.com, b.com} and
			// replaces the whole set; an empty value keeps the old set.
			if (cfg.has("blackList")) {
				String bl = cfg.optString("blackList");
				if (!TextUtils.isEmpty(bl)) {
					String[] arr = bl.split(";");
					Set<String> set = new HashSet<String>();
					for (String s : arr) {
						if (!TextUtils.isEmpty(s)) {
							set.add(s);
						}
					}
					MAAGlobal.blackListHttps = set;
				}
			}

			// Rolled on every parse, cached or not: a ratio of 20 hits when nextInt(100) is below
			// 20; zero or less turns it off.
			if (cfg.has("mrRatio")) {
				int ir = cfg.optInt("mrRatio", 0);
				if (ir > 0 && (ir >= 100 || random.nextInt(100) < ir)) {
					MAAGlobal.mrOpen = true;
				} else {
					MAAGlobal.mrOpen = false;
				}
			}
			// Runs whenever mrOpen is true, including when it stayed true because mrRatio was
			// absent.
			if (MAAGlobal.mrOpen) {
				//未命中不再初始化
				CronetExceptionUtil.initTriggerErrCodes();
			}
			if (cfg.has("mrDelay")) {
				// Floor of 2000 ms: 500 becomes 2000, a non-numeric value falls back to 3000.
				MAAGlobal.mrDelayInterval = Math.max(2000, cfg.optInt("mrDelay", 3000));
			}
			if (cfg.has("mrTriggerSlow")) MAAGlobal.mrTriggerSlow = cfg.optBoolean("mrTriggerSlow", true);
			if (cfg.has("mrTrigger5xx")) MAAGlobal.mrTrigger5xx = cfg.optBoolean("mrTrigger5xx", true);
			if (cfg.has("mrTriggerCert")) MAAGlobal.mrTriggerCertErr = cfg.optBoolean("mrTriggerCert", true);

			// Codes are only added, never cleared here; zero is skipped, which also drops
			// non-numeric entries since optInt returns 0 for them.
			if (cfg.has("mrTriggerErr")) {
				JSONArray jArr = cfg.optJSONArray("mrTriggerErr");
				if (jArr != null) {
					for (int i = 0; i < jArr.length(); i++) {
						int errCode = jArr.optInt(i);
						if (errCode != 0) {
							MAAGlobal.mrTriggerCodeSet.add(errCode);
						}
					}
				}
			}
			if (cfg.has("mrh2Open")) MAAGlobal.mrH2Open = cfg.optBoolean("mrh2Open", true);
			if (cfg.has("mrAddDT")) MAAGlobal.mrAddDT = cfg.optBoolean("mrAddDT", true);

			if (cfg.has("logFileOpen")) {
				MAAGlobal.logFileOpen = cfg.optBoolean("logFileOpen", false);
			}
			if (cfg.has("logFileSizeMB")) {
				MAAGlobal.logFileSizeMB = cfg.optInt("logFileSizeMB", 20);
			}
			if (cfg.has("perReqTimeoutOpen")) {
				MAAGlobal.perReqTimeoutOpen = cfg.optBoolean("perReqTimeoutOpen", true);
			}
			// Unlike most keys, these five reset to their defaults whenever absent.
			MAAGlobal.logFileUpOpen = cfg.optBoolean("logFileUpOpen", false);
			MAAGlobal.logFileUpInWifi = cfg.optBoolean("logFileUpInWifi", true);
			MAAGlobal.logFileUpIntervalTime = cfg.optInt("logFileUpIntervalTime", 240);
			MAAGlobal.logFileUpSize = cfg.optInt("logFileUpSize", 1024);
			MAAGlobal.unreadCollect = cfg.optBoolean("unreadCollect", true);
			if (cfg.has("quicOpen")) {
				MAAGlobal.quicOpen = cfg.optBoolean("quicOpen", false);
			}
			// Comma-separated domains are added to the existing set, so they accumulate across
			// parses.
			if (cfg.has("quicDomains")) {
				String bl = cfg.optString("quicDomains");
				if (!TextUtils.isEmpty(bl)) {
					String[] arr = bl.split(",");
					MAAGlobal.quicDomainSet.addAll(Arrays.asList(arr));
				}
			}
			// A positive value below 1000 is raised to 1000, e.g. 300 becomes 1000; zero or less
			// sets 0.
			if (cfg.has("quicTTMs")) {
				int timeoutMs = cfg.optInt("quicTTMs", 0);
				if (timeoutMs > 0) {
					//极端情况，客户端配置过小，至少1s
					timeoutMs = Math.max(1000, timeoutMs);
					MAAGlobal.quicTotalTimeoutMs = timeoutMs;
				} else {
					//不走自定义超时
					MAAGlobal.quicTotalTimeoutMs = 0;
				}
			}
			if (cfg.has("quicVers")) {
				MAAGlobal.quicVers = cfg.optString("quicVers");
			}

			monitorIntervalTime = cfg.optInt("monitorIntervalTime", 60);
			monitorUpPercent = cfg.optInt("monitorUpPercent", 0);
			String monitorCnfSvrTmp = cfg.optString("monitorUpUrl", "");
			if (!TextUtils.isEmpty(monitorCnfSvrTmp)) MAAGlobal.dacServer = monitorCnfSvrTmp;

			MAAGlobal.webviewOpen = cfg.optBoolean("wvOpen", false);
			// Both WebView domain lists are added to existing sets, so entries accumulate across
			// parses.
			if (cfg.has("wvWlDomains")) {
				List<String> configWhiteList = Arrays.asList(cfg.optString("wvWlDomains").split(";"));
				if (!configWhiteList.isEmpty()) {
					MAAGlobal.wvWhitelistDomainSet.addAll(configWhiteList);
				}
			}
			if (cfg.has("wvBlDomains")) {
				List<String> configBlackList = Arrays.asList(cfg.optString("wvBlDomains").split(";"));
				if (!configBlackList.isEmpty()) {
					MAAGlobal.wvBlacklistDomainSet.addAll(configBlackList);
				}
			}
			if (cfg.has("wv3xxBackResend")) MAAGlobal.wv3xxBackResend = cfg.optBoolean("wv3xxBackResend", false);

		 // Only live responses update the stored domain settings that refreshConfig reads on its
		 // next run.
		 if (!isCache && cfg.has("cfgV2Domains")) {
				PrefsUtil.put(GlobalContext.getContext(), "cfgV2Domains", cfg.optString("cfgV2Domains", ""));
			}
			if (!isCache && cfg.has("cfgDomainWeightRatio")) {
				String ratio = cfg.optString("cfgDomainWeightRatio", "5:5");
				PrefsUtil.put(GlobalContext.getContext(), "cfgDomainWeightRatio", ratio);
			}
		} catch (Exception e) {
			Logger.log("ConfigManager", "parsing the commonConfig of https failure", e);
		}

		// IsAllMaa true turns whitelist filtering off.
		MAAGlobal.isMAAFilterHttps = !MaaIsAll;
		// MaaStart with test gives SAMPLE, MaaStart alone OPEN, otherwise CLOSE.
		MAAGlobal.MAA_STATUS_HTTPS = maaHttpsStart ? (maaTest ? maa_status.SAMPLE : maa_status.OPEN) : maa_status.CLOSE;
		MAAGlobal.whiteListHttps = Arrays.asList(domains);
		MAAGlobal.percentHttps = percent;
		// Only updated when MaaStart is true, where the status is never CLOSE, so it becomes true;
		// otherwise the previous value stays.
		if (maaHttpsStart) {
			if (!MAAGlobal.MAA_STATUS_HTTPS.equals(MAAGlobal.maa_status.CLOSE)) {
				MAAGlobal.isMAA_START_HTTPS = true;
			} else {
				MAAGlobal.isMAA_START_HTTPS = false;
			}
		}

		return maaHttpsStart;
	}

	/**
	 * Same shape as the https parse, but commonConfig supplies only the test flags and blackList,
	 * and it returns MaaStart.
	 */
	private boolean parseHttpConfig(JSONArray JsonArray) throws Exception {
		if (JsonArray.isNull(0)) return false;
		List<Map<String, Object>> configHttp = JsonUtil2.parseList(JsonArray.toString());
		if (configHttp.size() == 0) return false;
		Map<String, Object> configMapHttp = configHttp.get(0);
		if (configMapHttp == null) return false;
		boolean maaHttpStart = (Boolean) configMapHttp.get("MaaStart");
		boolean MaaIsAll = (Boolean) configMapHttp.get("IsAllMaa");
		int percent = 0;
		boolean maaTest = false;
		if (configMapHttp.containsKey("MaaTest")) {
			maaTest = (Boolean) configMapHttp.get("MaaTest");
			percent = Integer.parseInt((String) configMapHttp.get("Percent"));
		}

		if (configMapHttp.containsKey("strategy")) {
			this.httpStrategy = (Integer) configMapHttp.get("strategy");
		}

		String[] domains = (String[]) configMapHttp.get("MaaDomain");

		String commonConfig = null;
		try {
			commonConfig = (String) configMapHttp.get("commonConfig");
			// An empty commonConfig is parsed as "{}", leaving the defaults read above.
			Map<String, Object> cfg = JsonUtil2.parseMap(!TextUtils.isEmpty(commonConfig) ? commonConfig : "{}");
			if (cfg.containsKey("testOpen")) maaTest = (Boolean) cfg.get("testOpen");
			// testPercent is cast to Integer, unlike Percent above, which is parsed from a string.
			if (cfg.containsKey("testPercent")) percent = (Integer) cfg.get("testPercent");

			if (cfg.containsKey("blackList")) {
				String bl = (String) cfg.get("blackList");
				if (!TextUtils.isEmpty(bl)) {
					String[] arr = bl.split(";");
					Set<String> set = new HashSet<String>();
					for (String s : arr) {
						if (!TextUtils.isEmpty(s)) {
							set.add(s);
						}
					}
					MAAGlobal.blackList = set;
				}
			}
		} catch (Exception e) {
			Logger.log("ConfigManager", "parsing the commonConfig of http failure", e);
		}

		// Applied after the try block, so a failed commonConfig still updates status, percent and
		// whitelist.
		MAAGlobal.isMAAFilter = !MaaIsAll;
		MAAGlobal.MAA_STATUS = maaHttpStart ? (maaTest ? maa_status.SAMPLE : maa_status.OPEN) : maa_status.CLOSE;

		MAAGlobal.percent = percent;
		MAAGlobal.whiteList = Arrays.asList(domains);


		return maaHttpStart;
	}

	/**
	 * 通过权重比例随机返回主备请求域名顺序
	 */
	public static String[] pickDomainOrder(String d1, String d2, int ratio1, int ratio2) {
		// With weights 7 and 3, nextInt(10) below 7 puts d1 first, a 70% chance; a weight sum of
		// zero or less makes nextInt throw.
		String[] result = new String[2];
		int k = (random.nextInt(ratio1 + ratio2) < ratio1) ? 1 : 2;
		if (k == 1) {
			result[0] = d1;
			result[1] = d2;
		} else {
			result[0] = d2;
			result[1] = d1;
		}
		return result;
	}

}
