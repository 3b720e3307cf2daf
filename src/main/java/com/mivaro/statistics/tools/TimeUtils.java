/*
 * Static helpers for the statistics SDK: they correct the local clock by an offset kept in the
 * preference store, format dates through one shared SimpleDateFormat, capture thread stacks for
 * ANR and main-thread reports, decide from CloudConfig whether a URL is sampled, build the WebView
 * injection script, wrap OkHttp clients, and serialize, Base64-encode or encrypt report data. The
 * static fields clientCache, dateFormat, random, serverTime, differTime and recentUrlCache are
 * shared by every caller and created lazily on first use. The time methods depend on setServerTime
 * having stored an offset; until then getTimeDiff falls back to the persisted value, or 0. Most
 * methods read StatisticsService2.getInstance(), so the service and its CloudConfig and preference
 * store must exist before they are called.
 */
package com.mivaro.statistics.tools;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.beans.ExceptionEntry;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.beans.ParamsBean;
import com.mivaro.statistics.config.CloudConfig;
import com.mivaro.statistics.constants.Constants;
import com.mivaro.statistics.crypto.AesCrypto;
import com.mivaro.statistics.crypto.HashUtils;
import com.mivaro.statistics.crypto.RsaCrypto;
import com.mivaro.statistics.netcheck.NetCheck;
import com.mivaro.statistics.utils.DataUtils;
import com.mivaro.statistics.utils.DeviceUtils2;
import com.mivaro.statistics.utils.StringUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.SNInterceptor;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.SimpleResolver;

/**
 * 工具类: 时间、URL采样、线程堆栈、Base64等
 */
public final class TimeUtils {

    /**
     * Maps rawClient.hashCode() to that client rebuilt with SNInterceptor; every access
     * synchronizes on this array, and wrapWithSnInterceptor keeps it at no more than 10 entries.
     */
    public static final SparseArray<OkHttpClient> clientCache = new SparseArray<>();

    /**
     * The single formatter that formatTime reuses; its pattern is switched in place under the
     * TimeUtils.class lock, so it holds whichever pattern was last requested.
     */
    public static SimpleDateFormat dateFormat = null;

    /**
     * 静态随机数
     */
    public static Random random = null;

    /**
     * 服务器时间和本地时间的差值
     */
    public static long serverTime = -1, differTime = -1;

    /**
     * Asset name to Base64 asset content, created by getRecentUrlCache and read by
     * buildJsInjectScript.
     */
    public static LinkedHashMap<String, String> recentUrlCache = null;


    /**
     * A value of zero or less is ignored, so a missing server reading cannot overwrite a stored
     * offset. differTime is positive when the server is ahead: a server time of 1,000,060,000
     * against a local 1,000,000,000 gives 60,000.
     */
    public static void setServerTime(long newServerTimeMillis) {
        if (newServerTimeMillis <= 0) {
            return;
        }
        serverTime = newServerTimeMillis;
        differTime = newServerTimeMillis - System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("serverTime", String.valueOf(serverTime));
        values.put("differTime", String.valueOf(differTime));
        // Both values are persisted as strings, so getTimeDiff can reload differTime in a later
        // process.
        StatisticsService2.getInstance().getPrefStore().putValues(values);
        // The warning fires only past one minute: a difference of 60,000 ms is silent and 60,001
        // ms is logged.
        if (Math.abs(differTime) > 60 * 1000) {
            CloudyLogger.warn("serverTime " + serverTime + ", differ_time " + differTime);
        }
    }

    /**
     * Returns "" for an empty pattern or a non-positive timestamp. The lock on TimeUtils.class
     * guards the shared mutable formatter, and applyPattern runs only when the pattern differs, so
     * callers alternating between two patterns swap it on every call. Output is in the
     * Asia/Shanghai zone whatever the device zone is.
     */
    public static String formatTime(String dateFormat, long timeStamp) {
        if (StringUtils2.isEmpty(dateFormat) || timeStamp <= 0) {
            return "";
        }

        synchronized (TimeUtils.class) {
            if (!dateFormat.equals(getDateFormat().toPattern()))
                getDateFormat().applyPattern(dateFormat);
            return getDateFormat().format(timeStamp);
        }
    }

    public static String formatTimestamp(long timeStamp) {
        return formatTime("yyyyMMddHHmmssSSS", timeStamp);
    }

    /**
     * -1 marks "not computed": the first call stores local time plus the offset, and later calls
     * return that stored value until setServerTime replaces it.
     */
    public static long getServerTime() {
        if (serverTime == -1) {
            serverTime = System.currentTimeMillis() + getTimeDiff();
        }

        return serverTime;
    }

    /**
     * -1 marks "not loaded"; the offset is then read from the "differTime" preference, defaulting
     * to "0" so a fresh install applies no correction.
     */
    public static long getTimeDiff() {
        if (differTime == -1) {
            differTime = StringUtils2.parseLong(StatisticsService2.getInstance().getPrefStore().getString("differTime", "0"));
        }

        return differTime;
    }

    /**
     * Example: a time of 1,000 with an offset of 250 returns 1,250; a negative offset moves the
     * time back.
     */
    public static long correctTime(long time) {
        return time + getTimeDiff();
    }

    public static long getCorrectedTime() {
        return correctTime(System.currentTimeMillis());
    }


    /**
     * Builds a text dump: a header with the count of all active threads, then the caller's
     * main-thread text, then one block per thread. Enumeration is skipped when more than 300
     * threads exist or heap headroom is low, and each block lists at most 400 frames. Any
     * Throwable is logged and whatever text was built so far is returned.
     */
    public static synchronized String getAnrThreadInfo(String mainThreadInfo) {
        StringBuilder anrTheadsInfo = new StringBuilder();
        try {
            int threadCount = countThreads();
            anrTheadsInfo.append("DALVIK THREADS (").append(threadCount).append("):\n\n");
            if (mainThreadInfo != null) {
                anrTheadsInfo.append(mainThreadInfo);
            }
            // Headroom is maxMemory minus totalMemory: with a 256 MB limit and 252 MB already
            // reserved, only 4 MB remain, which is under 5 MB, so just "..." is appended.
            if (threadCount > 300 || (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory()) < 5 * 1024 * 1024) {
                anrTheadsInfo.append("...");
            } else {
                for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                    Thread thread = entry.getKey();
                    // The main thread is skipped only when the caller supplied its text, so it is
                    // not printed twice.
                    if ("main".equals(thread.getName()) && mainThreadInfo != null) {
                        continue;
                    }
                    anrTheadsInfo.append("\"").append(thread.getName()).append("\"").append(" prio=")
                            .append(thread.getPriority()).append(" tid=").append(thread.getId())
                            .append(" ").append(thread.getState()).append("\n");

                    // The count rises before the check, so frames 1 to 400 are written and the
                    // 401st adds "..." instead.
                    int count = 0;
                    for (StackTraceElement ste : entry.getValue()) {
                        count++;
                        if (count > 400) {
                            anrTheadsInfo.append("...\n");
                            break;
                        }
                        anrTheadsInfo.append("at ").append(ste.toString()).append("\n");
                    }
                    anrTheadsInfo.append("\n");


                    // 只取30000字符左右的长度
                    if (anrTheadsInfo.length() > 30000) {
                        anrTheadsInfo.append("...");
                        // The length is checked after a whole thread block is appended, so the
                        // result can exceed 30,000 characters by up to one block.
                        break;
                    }
                }
            }
        } catch (Throwable e) { // NOSONAR
            CloudyLogger.logThrowable("Catch.getAnrAllThreadStackInfo", e, true);
        }

        return anrTheadsInfo.toString();
    }

    public static String getCurrentTimeString() {
        // Uses the corrected clock, giving text such as "yyyy-MM-dd HH:mm:ss.SSS" in the
        // formatter's fixed zone.
        long currTime = System.currentTimeMillis() + getTimeDiff();
        return formatTime("yyyy-MM-dd HH:mm:ss.SSS", currTime);
    }

    public static String getCurrentTimestamp() {
        long currTime = System.currentTimeMillis() + getTimeDiff();
        return formatTime("yyyyMMddHHmmssSSS", currTime);
    }

    /**
     * Hashes the stored "sysDeviceID", or "-" when none is stored, joined by "+" to the 17-digit
     * corrected timestamp. Because the timestamp is part of the input, calls in different
     * milliseconds produce different values.
     */
    public static String getDeviceIdentifier() {
        String did = "-";
        PreferenceStore preferenceStore = StatisticsService2.getInstance().getPrefStore();
        if (preferenceStore != null) {
            String prefSysDeviceID = preferenceStore.getString("sysDeviceID", "");
            if (!TextUtils.isEmpty(prefSysDeviceID)) {
                did = prefSysDeviceID;
            }
        }
        return HashUtils.hash(did + "+" + TimeUtils.getCurrentTimestamp());
    }

    @SuppressLint("ObsoleteSdkInt")
    public static boolean isJsBridgeEnabled() {
        // Nothing is collected before the service reports it is ready, whatever CloudConfig says.
        if (!StatisticsService2.getInstance().isReadyToCollect()) {
            return false;
        }
        CloudConfig cloudConfig = StatisticsService2.getInstance().getCloudConfig();
        // API < 14时,不采集webview
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                cloudConfig.sampleRate > 0 || cloudConfig.forceEnabled;
    }

    public static boolean isHttpMonitorEnabled() {
        CloudConfig cloudConfig = StatisticsService2.getInstance().getCloudConfig();
        return cloudConfig.httpMonitorEnabled;
    }

    public static boolean isHostBlacklisted(String url) {
        // The host from the URL must equal a blacklist entry exactly, with case counted; a URL
        // that fails to parse is logged and treated as not blacklisted.
        SparseArray<String> hostBlackList = StatisticsService2.getInstance().getCloudConfig().getHostBlacklist();
        if (hostBlackList != null && hostBlackList.size() != 0) {
            try {
                URL encodeUrl = new URL(url);
                for (int i = 0; i < hostBlackList.size(); i++) {
                    String backDownHost = hostBlackList.get(i);
                    if (encodeUrl.getHost().equals(backDownHost)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                CloudyLogger.logExceptionWithTag("matcherHttpUrlBlackList", e);
            }
        }

        return false;
    }

    /**
     * 获取主线程堆栈信息
     *
     * @return String[] length=2, 0:mainPageInfo, 1:mainAllInfo
     */
    public static String[] getMainThreadStack() {
        // mainPageInfo is the first frame whose text starts with the app package name, else the
        // top frame; it is null when the stack is empty. At most 400 frames go into mainAllInfo,
        // and any Throwable makes the method return null.
        try {
            String appPackageName = StatisticsService2.getContext().getPackageName();
            Thread mainThread = Looper.getMainLooper().getThread();
            StackTraceElement[] ste = mainThread.getStackTrace();
            StringBuilder mainAllInfo = new StringBuilder(128);
            mainAllInfo.append("\"").append(mainThread.getName()).append("\"").append(" prio=")
                    .append(mainThread.getPriority()).append(" tid=").append(mainThread.getId())
                    .append(" ").append(mainThread.getState()).append("\n");

            int count = 0;
            String mainPageInfo = null;
            String fisrtPageInfo = null;
            for (StackTraceElement stackTraceElement : ste) {
                // Pre-increment means frames 1 to 400 are written and the 401st appends "...".
                if (++count > 400) {
                    mainAllInfo.append("...\n");
                    break;
                }
                String frameInfo = stackTraceElement.toString();
                mainAllInfo.append("at ").append(frameInfo).append("\n");
                if (fisrtPageInfo == null) {
                    fisrtPageInfo = frameInfo;
                }

                if (mainPageInfo == null && frameInfo.startsWith(appPackageName)) {
                    mainPageInfo = frameInfo;
                }
            }

            if (mainPageInfo == null) {
                mainPageInfo = fisrtPageInfo;
            }

            // The trailing blank line separates this block from the next thread block if the text
            // is passed to getAnrThreadInfo.
            return new String[]{mainPageInfo, mainAllInfo.append("\n").toString()};
        } catch (Throwable e) {
            CloudyLogger.logExceptionWithTag("getMainThreadStackInfo", e);
        }

        return null;
    }

    /**
     * 应用异常退出(被杀)
     */
    public static void checkAbnormalExit() {
        // Flag protocol: at start-up a stored "1" means the previous run never reached
        // markNormalExit, so an exit report is sent; otherwise the flag is set to "1" for this
        // run. markNormalExit writes "0" on a clean exit. In special device mode, or when the
        // manufacturer string matches the excluded value, no report is sent and the flag is only
        // set to "1".
        if (StatisticsService2.getInstance().getCloudConfig().abnormalExitEnabled && StatisticsService2.getInstance().enableTrace) {
            if ("1".equals(StatisticsService2.getInstance().getPrefStore().getString("appAbnormalExit", ""))
                    && !DeviceModeHelper.isSpecialMode(StatisticsService2.getContext()) && !DeviceUtils2.getManufacturer().contains("vivo")) {
                CloudyLogger.logAndReport("AppAbnormalExit", ExitInfoUtils.getAbnormalExitInfo());
            } else {
                StatisticsService2.getInstance().getPrefStore().putString("appAbnormalExit", "1");
            }
        }
    }

    /**
     * 正常结束
     */
    public static void markNormalExit() {
        if (StatisticsService2.getInstance().getCloudConfig().abnormalExitEnabled && StatisticsService2.getInstance().enableTrace) {
            StatisticsService2.getInstance().getPrefStore().putString("appAbnormalExit", "0");
        }
    }

    /**
     * Yields 32 lowercase hex characters, the random UUID without its four hyphens.
     */
    public static String generateUuid() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    public static int countThreads() {
        // Climbs to the root thread group so the count covers the whole process rather than one
        // subgroup; activeCount is an estimate.
        ThreadGroup topGroup = Thread.currentThread().getThreadGroup();

        while (topGroup.getParent() != null) {
            topGroup = topGroup.getParent();
        }

        return topGroup.activeCount();
    }

    /**
     * 简化版时间格式化工具
     */
    public static SimpleDateFormat getDateFormat() {
        // Created once with Locale.CHINA and a fixed Asia/Shanghai zone, so formatted text does
        // not follow the device locale or zone.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
            dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        }
        return dateFormat;
    }

    /**
     * Returns null for empty input; NO_WRAP matches the encoder below. Base64.decode throws
     * IllegalArgumentException on malformed input.
     */
    public static byte[] decodeBase64(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        byte[] input = str.getBytes(Constants.charset);
        if (input == null || input.length == 0) {
            return null;
        }
        return Base64.decode(input, Base64.NO_WRAP);
    }

    /**
     * jsbridge注入时,存储最近20个asset的Base64内容, 避免每次都要从asset读取
     */
    public static LinkedHashMap<String, String> getRecentUrlCache() {
        // Double-checked creation under the LinkedHashMap.class lock. The map keeps insertion
        // order, and removeEldestEntry returns true once size passes 20, so the 21st insert evicts
        // the earliest inserted key. Reads do not refresh an entry's position.
        if (recentUrlCache == null) {
            synchronized (LinkedHashMap.class) {
                if (recentUrlCache == null) {
                    recentUrlCache = new LinkedHashMap<String, String>() {
                        private static final long serialVersionUID = 1L;

                        @Override
                        public final boolean removeEldestEntry(
                                Map.Entry<String, String> eldest) {
                            return size() > 20;
                        }
                    };
                }
            }
        }

        return recentUrlCache;
    }

    public static void fillLocalDnsIp(HttpInformationEntry bean) {
        try {
            // Assumes dnsjava's default resolver is an ExtendedResolver made of SimpleResolvers;
            // any cast failure falls to the catch and leaves the bean unchanged.
            Resolver[] lookupResolver = ((ExtendedResolver) Lookup.getDefaultResolver()).getResolvers();
            if (lookupResolver != null && lookupResolver.length > 0) {
                // Dotted IPv4 only: each octet is 0 to 255 with no leading zero, so "010" fails,
                // and IPv6 servers are skipped.
                String rgex = "((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))";
                Pattern pattern = Pattern.compile(rgex);
                for (int i = 0; i < lookupResolver.length; i++) {
                    String localDnsIP = ((SimpleResolver) lookupResolver[i]).getAddress().toString().replace("/", "").split(":")[0];
                    if (pattern.matcher(localDnsIP).matches()) {
                        bean.setLocalDnsIP(localDnsIP);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            CloudyLogger.logExceptionWithTag("setDnsIP", t);
        }
    }


    /**
     * Order of decisions: the URL is normalized, empty and blacklisted URLs are rejected, a
     * whitelist hit decides outright, and then the feature-1 switch gates random sampling.
     */
    public static boolean isUrlSampled(String url) {
        String encodeUrl = TimeUtils.normalizeUrl(url);
        if (TextUtils.isEmpty(encodeUrl)) {
            return false;
        }
        if (TimeUtils.isHostBlacklisted(encodeUrl)) {
            return false;
        }
        int urlType = checkUrlWhitelist(encodeUrl);
        if (urlType >= 0) {
            return urlType == 1;
        }
        if (StatisticsService2.getInstance().getCloudConfig().isFeatureOn(1)) {
            // The draw is 0 to 99 and the test is strict, so a rate of 30 samples draws 0 to 29,
            // about 30%. Suffixes are tested on the normalized URL, so "a.png?x=1" counts as an
            // image, while ".PNG" does not.
            int sampleValue = TimeUtils.randomInt(100);
            boolean isSampled;
            if (encodeUrl.endsWith(".jpg")
                    || encodeUrl.endsWith(".gif")
                    || encodeUrl.endsWith(".png")
                    || encodeUrl.endsWith(".bmp")
                    || encodeUrl.endsWith(".swf")
                    || encodeUrl.endsWith(".js")
                    || encodeUrl.endsWith(".css")
                    || encodeUrl.endsWith(".webp")) {
                isSampled = sampleValue < StatisticsService2.getInstance().getCloudConfig().imageResourceRate;
            } else {
                isSampled = sampleValue < StatisticsService2.getInstance().getCloudConfig().otherResourceRate;
            }
            return isSampled;
        }
        return false;
    }

    /**
     * 根据url后缀判断资源类型: image, js, css, video, other
     */
    public static String getResourceType(String url) {
        // Suffixes are tested without a dot and with case counted, in this order: "/getjs" gives
        // "js", and "/style.CSS" gives "other".
        if (url.endsWith("jpg")
                || url.endsWith("gif")
                || url.endsWith("webp")
                || url.endsWith("png")
                || url.endsWith("bmp")) {
            return "image";
        }
        if (url.endsWith("js")) {
            return "js";
        }
        if (url.endsWith("css")) {
            return "css";
        }
        if (url.endsWith("swf") || url.endsWith("mp4") || url.endsWith("flv")) {
            return "video";
        }
        return "other";
    }

    /**
     * Translates negative error codes into the same numeric codes setExceptionInfo stores, for
     * example -2 to 101. Any code not listed, including zero and positive values, becomes 100.
     */
    public static int mapErrorCode(int errorCode){
        int realErrorCode;
        switch (errorCode) {
            case -11:
                realErrorCode=103;
                break;
            case -10:
                realErrorCode=199;
                break;
            case -8:
                realErrorCode=102;
                break;
            case -7:
                realErrorCode=104;
                break;
            case -6:
                realErrorCode=105;
                break;
            case -2:
                realErrorCode=101;
                break;
            default:
                realErrorCode=100;
                break;
        }
        return realErrorCode;
    }


    public static String normalizeUrl(String httpUrl) {
        if (TextUtils.isEmpty(httpUrl)) {
            return "";
        }
        String beforeUrl = httpUrl;
        try {
            if (httpUrl.startsWith("/")) {
                httpUrl = httpUrl.split("\\?")[0];
            } else {
                URL oldUrl = new URL(httpUrl);
                httpUrl = oldUrl.getProtocol() + "://"
                        + oldUrl.getAuthority()
                        + (oldUrl.getPath() != null ? oldUrl.getPath() : "");
            }

            // A "|" left in the result is turned into "?".
            if (httpUrl.contains("|")) {
                httpUrl = httpUrl.replace("|", "?");
            }
        } catch (Exception e) {
            CloudyLogger.logExceptionWithTag("reMakeUrl", e);
            // A URL without a known protocol, such as "a.com/x", throws MalformedURLException and
            // is returned unchanged.
            return beforeUrl;
        }

        return httpUrl;
    }

    /*
     * 1 采集; 0 不采集; -1 未命中白名单
     */
    public static int checkUrlWhitelist(String httpUrl) {
        try {
            // Each whitelist value is a percentage; the first entry whose host matches exactly
            // decides the result.
            Map<String, Integer> httpWhiteList = StatisticsService2.getInstance().getCloudConfig().urlWhiteList;
            if (httpWhiteList != null && !httpWhiteList.isEmpty()) {
                URL oldUrl = new URL(httpUrl);
                for (Map.Entry<String, Integer> entry : httpWhiteList.entrySet()) {
                    String host = entry.getKey();
                    if (oldUrl.getHost().equals(host)) {
                        // The test is inclusive against a 0 to 99 draw: a value of 30 gives 1 on
                        // draws 0 to 30, 31 times in 100; a value of 100 or more always gives 1; a
                        // value of 0 or less always gives 0 for that host.
                        boolean isSDK = entry.getValue() > 0 && entry.getValue() >= TimeUtils.randomInt(100);
                        return isSDK ? 1 : 0;
                    }
                }
            }
        } catch (Exception e) {
            // Relative URLs such as "/x" cannot build a URL here, so they are logged and give -1.
            CloudyLogger.logExceptionWithTag("checkHttpUrlWhiteList", e);
        }

        return -1;
    }

    public static boolean shouldCatchAdrUnits() {
        CloudConfig cloudConfig = StatisticsService2.getInstance().getCloudConfig();
        if (!cloudConfig.isFeatureOn(1)) {
            return false;
        }
        // Low-end detection runs only when the config enables it, so on other devices the config
        // flag alone decides.
        boolean isLowEndDevice = cloudConfig.lowEndCheckEnabled && DeviceUtils2.isLowEndDevice();
        if (isLowEndDevice) {
            CloudyLogger.warnWithTag("CatchAdrUnits", "this device is low-end platform");
            return false;
        }
        return cloudConfig.catchAdrUnits;
    }


    /**
     * Shares one lazily created Random and returns a value from 0 to maxValue-1; maxValue must be
     * positive, or nextInt throws IllegalArgumentException.
     */
    public static int randomInt(int maxValue) {
        if (random == null) {
            random = new Random();
        }

        return random.nextInt(maxValue);
    }

    public static String getWebViewId(View view) {
        try {
            // The id is built from the Context class name, for example "WebView@MainActivity", so
            // all WebViews with the same Context class share one id.
            return view == null ? "" : ("WebView@" + view.getContext().getClass().getSimpleName());
        } catch (Exception e) {
            CloudyLogger.logExceptionWithTag("getWebViewId occur failure, ", e);
            return "";
        }
    }

    /**
     * Returns the bare "javascript:" when there is nothing to inject. The asset's Base64 text is
     * cached by asset name. The script defines _snWebviewKey only if the page has not defined it,
     * sets the log flag, then adds a script element to head whose body is the atob-decoded asset.
     */
    public static String buildJsInjectScript(Context context, String assetExtra) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {//2.2以下不使用
            return "javascript:";
        }
        String b64Str = getRecentUrlCache().get(assetExtra);
        if (TextUtils.isEmpty(b64Str)) {
            InputStream inStream = null;
            try {
                inStream = context.getAssets().open(assetExtra);
                int l = inStream.available();
                byte[] buffer = new byte[l];
                inStream.read(buffer);
                // NO_WRAP Base64 has no line breaks or quote characters, so it fits inside the
                // single-quoted atob argument of the script.
                b64Str = TimeUtils.encodeBase64(buffer);
                getRecentUrlCache().put(assetExtra, b64Str);
            } catch (IOException e) {
                CloudyLogger.logExceptionWithTag("getJsCodeStr open Assets failure, ", e);
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(b64Str)) {
            try {
                String webViewKeyMethod = "if(typeof _snWebviewKey == 'undefined') _snWebviewKey = \"" + TimeUtils.getDeviceIdentifier() + "\";";
                String logEnableMethod = "var _snapmLogEnable=" + CloudyLogger.isDebugEnabled() + ";";

                StringBuilder js = new StringBuilder(256);
                js.append(webViewKeyMethod)
                        .append(logEnableMethod)
                        .append("(function(){ var parent=document.getElementsByTagName('head').item(0);var script=document.createElement('script');script.type='text/javascript';script.innerHTML=window.atob('")
                        .append(b64Str)
                        .append("');parent.appendChild(script)})()");
                return "javascript: " + js.toString();
            } catch (Exception e) {
                CloudyLogger.logExceptionWithTag("getJsCodeStr return failure, ", e);
                // The cached entry is dropped so the next call reloads the asset.
                getRecentUrlCache().remove(assetExtra);
            }
        }
        return "javascript:";
    }

    /**
     * 为请求添加trace id头
     */
    public static final void addTraceHeaders(URLConnection urlConnection) {
        // Both headers carry the same fresh id. URLConnection throws IllegalStateException on
        // setRequestProperty once connected, so this must run before the connection opens; a null
        // connection is ignored.
        if (urlConnection != null) {
            String traceId = TimeUtils.generateUuid();
            urlConnection.setRequestProperty("snTraceId", traceId);
            urlConnection.setRequestProperty("hiro_trace_id", traceId);
        }
    }

    public static OkHttpClient wrapWithSnInterceptor(OkHttpClient rawClient) {
        // addInterceptor appends to the end of the list, so a client whose last interceptor is
        // already SNInterceptor is returned as is rather than wrapped again.
        List<Interceptor> interceptors = rawClient.interceptors();
        if (interceptors.size() > 0
                && interceptors.get(interceptors.size() - 1) instanceof SNInterceptor) {
            return rawClient;
        }

        // 有缓存的直接返回
        OkHttpClient cacheSnClient;
        synchronized (clientCache) {
            cacheSnClient = clientCache.get(rawClient.hashCode());
        }
        if (cacheSnClient != null) {
            return cacheSnClient;
        }

        // newBuilder yields a client that shares the original's connection pool and dispatcher, so
        // wrapping does not duplicate those resources.
        OkHttpClient newClient = rawClient.newBuilder().addInterceptor(SNInterceptor.getInstance()).build();
        synchronized (clientCache) {
            // cache
            clientCache.put(rawClient.hashCode(), newClient);

            // 最多缓存10个
            if (clientCache.size() > 10) {
                // SparseArray keeps its keys sorted, so removeAt(0) drops the entry with the
                // smallest hash key, not the oldest entry.
                clientCache.removeAt(0);
            }
        }

        return newClient;
    }

    /**
     * 从0-9a-kA-K组成的字符串中随机取出len个字符组成key
     */
    public static String randomHexKey(int len) {
        // Any other length is forced to 16, so 20 gives 16. With 32 symbols each character carries
        // 5 bits, so 16 characters give 80 random bits.
        if (len != 16 && len != 24 && len != 32) {
            len = 16;  // 16(128位),24(192位),32(256位)
        }

        StringBuilder key = new StringBuilder(len);
        final String mix = "0123456789abcdefghijkABCDEFGHIJK";
        SecureRandom secureRandom = new SecureRandom();
        for (int i = 0; i < len; i++) {
            // Every character is picked from all 32 characters of mix, whatever len is.
            key.append(mix.charAt(secureRandom.nextInt(mix.length())));
        }

        return key.toString();
    }

    /**
     * Each entry becomes key:value list in List.toString form, joined by ";":
     * {"A":["1","2"],"B":["3"]} gives "A:[1, 2];B:[3]". A null key, which HttpURLConnection uses
     * for the status line, prints as "null".
     */
    public static String joinHeaders(Map<String, List<String>> originHeaders) {
        if (originHeaders == null || originHeaders.isEmpty()) {
            return "";
        }
        StringBuilder headerStr = new StringBuilder(32);
        for (Map.Entry<String, List<String>> en : originHeaders.entrySet()) {
            if (headerStr.length() != 0) {
                headerStr.append(";");
            }
            headerStr.append(en.getKey()).append(":").append(en.getValue());
        }
        return headerStr.toString();
    }

    public static String encodeBase64String(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        // Text is converted with Constants.charset, and empty or null input gives "".
        byte[] input = str.getBytes(Constants.charset);
        return encodeBase64(input);
    }

    public static String encodeBase64(byte[] input) {
        if (input == null || input.length == 0) {
            return "";
        }

        // NO_WRAP keeps the output on one line.
        String result = new String(Base64.encode(input, Base64.NO_WRAP), Constants.charset);
        return result.trim();
    }

    /**
     * ConnectException extends SocketException, so it must be tested first or it would be mapped
     * to 104; SocketTimeoutException and the Apache ConnectTimeoutException are separate types and
     * keep separate codes. Any other Throwable stays at "100".
     */
    public static void setExceptionInfo(HttpInformationEntry httpBean, Throwable e) {
        // 异常的映射errorcode
        String exceptionCode = "100";
        if (e instanceof UnknownHostException) {
            exceptionCode = "101";
        } else if (e instanceof ConnectTimeoutException) {
            exceptionCode = "102";
        } else if (e instanceof SocketTimeoutException) {
            exceptionCode = "103";
        } else if (e instanceof ConnectException) {
            exceptionCode = "199";
        } else if (e instanceof SocketException) {
            exceptionCode = "104";
        }

        httpBean.setExceptionCode(exceptionCode);
        httpBean.setExceptionName(e.getClass().getSimpleName());
        httpBean.setExceptionInfo(e.toString());
    }

    /**
     * 上报异常帧数据进行网诊
     */
    public static boolean reportError(ExceptionEntry excep) {
        String exceptionCode = excep.getExceptionCode();
        // Returns false without queuing when there is no exception code or net check is off;
        // otherwise it returns whatever NetCheck.addTask reports.
        if (TextUtils.isEmpty(exceptionCode)
                || !StatisticsService2.getInstance().getCloudConfig().netCheckEnabled) {
            return false;
        }

        return NetCheck.getInstance().addTask(excep);
    }

    public static void setServerIp(InetAddress[] addresses, HttpInformationEntry output) {
        if (addresses != null && addresses.length > 0) {
            // Only the first resolved address is recorded; the local DNS address is filled even
            // when no addresses are given.
            output.setServerIP(addresses[0].getHostAddress());
        }
        TimeUtils.fillLocalDnsIp(output);
    }

    public static void setServerIp(List<InetAddress> addresses, HttpInformationEntry output) {
        // Same as the array overload: only the first address is recorded, and the local DNS
        // address is filled in either case.
        if (addresses != null && addresses.size() > 0) {
            output.setServerIP(addresses.get(0).getHostAddress());
        }
        TimeUtils.fillLocalDnsIp(output);
    }

    /**
     * A String is cut to 4,000 characters plus "...", then Base64-encoded for event type "ERROR"
     * (any case), so the encoded text is longer than the cut. A Number gives its toString. A Map
     * keeps at most 30 entries, each written as "#$#key:value:type", where the type is S, B, T (a
     * 17-digit timestamp) or D. Any other input, null included, gives "".
     */
    public static String formatCustomData(Object input, String evType) {
        String value = "";
        if (input instanceof String) {
            value = (String) input;
            if (value.length() > 4000) {
                value = value.substring(0, 4000) + "...";
                CloudyLogger.warnWithTag("addCustomData", "CustomData >4000,截断操作");
            }

            if ("ERROR".equalsIgnoreCase(evType)) {
                value = TimeUtils.encodeBase64String(value);
            }
        } else if (input instanceof Number) {
            value = String.valueOf(input);
        } else if (input instanceof Map) {
            StringBuilder sb = new StringBuilder(128);
            Map<?, ?> dataMap = (Map<?, ?>) input;
            int count = 0;
            for (Map.Entry<?, ?> en : dataMap.entrySet()) {
                count++;
                // The 31st entry triggers the break, so exactly 30 entries are kept.
                if (count > 30) {
                    CloudyLogger.warnWithTag("addCustomData", "CustomData.key-value >30,截断操作");
                    break;
                }

                Object dataKey = en.getKey();
                Object dataValue = en.getValue();

                sb.append("#$#").append(dataKey).append(":");
                if (dataValue instanceof String) {
                    String valueStr = (String) dataValue;
                    if (valueStr.length() > 2000) {
                        valueStr = valueStr.substring(0, 2000) + "...";
                        CloudyLogger.warnWithTag("addCustomData", "key:" + dataKey + ",value >2000,截断操作");
                    }

                    if ("ERROR".equalsIgnoreCase(evType)) {
                        valueStr = TimeUtils.encodeBase64String(valueStr);
                    }
                    sb.append(valueStr).append(":").append("S");
                } else if (dataValue instanceof Boolean) {
                    sb.append(dataValue).append(":").append("B");
                } else if (dataValue instanceof Calendar) {
                    sb.append(TimeUtils.formatTimestamp(((Calendar) dataValue).getTimeInMillis()))
                            .append(":").append("T");
                } else if (dataValue instanceof Number) {
                    // A value of any other type still leaves "#$#key:" in the output, with nothing
                    // after it.
                    sb.append(dataValue).append(":").append("D");
                }
            }

            if (0 != sb.length()) {
                // Removes the leading "#$#" of the first entry: {"a":"x","n":5} gives
                // "a:x:S#$#n:5:D", in the map's own iteration order.
                value = sb.substring(3);
            }
        } else {
            CloudyLogger.warnWithTag("addCustomData", "未知数据类型,抛弃！");
        }
        return value;
    }

    /**
     * Replaces every map value in place with its AES encryption under a fresh 16-character key.
     * Values must be Strings; a failure midway leaves earlier values already replaced.
     */
    public static String encryptParams(Map<String, Object> params) {
        String secretKey = "";
        if (params == null || params.isEmpty()) {
            return secretKey;
        }

        boolean isEncrypt = StatisticsService2.getInstance().getCloudConfig().encryptEnabled;
        if (!isEncrypt) {
            return secretKey;
        }

        try {
            secretKey = TimeUtils.randomHexKey(16);
            for (Map.Entry<String, Object> en : params.entrySet()) {
                String originValue = (String) en.getValue();
                en.setValue(AesCrypto.getInstance().encryptToString(originValue, secretKey));
            }
            // The AES key is returned RSA-encrypted; an empty string means encryption was off or
            // did not complete.
            secretKey = RsaCrypto.getInstance().encryptToString(secretKey,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmHNlfjkJ26A8CuRZC8on9FCnZZGvp/sYY79fONBwzPjnIXoQ+lnYA7WdTFNkGIy+kI3H5tKMPXvEWEgb9E5W+Ab9FaPEnkrP7ud71Gk5k15HTqCnfNSU9PpYOwDElTT0cXC5dedXpcFKU0Rt9LNj42O3wkkp55/O3tao3o0M2YQIDAQAB");
        } catch (Exception e) {
            CloudyLogger.logException(e);
            secretKey = "";
        }

        return secretKey;
    }


    public static String buildQueryString(@NonNull ParamsBean paramsBean, Object realData) {
        Map<String, String> paramMaps = paramsBean.getParams();
        // Entries of any HashMap, LinkedHashMap included, are put into the map returned by
        // getParams and override the same keys; other data types are ignored.
        if (realData instanceof HashMap) {
            paramMaps.putAll((HashMap<String, String>) realData);
        }
        return DataUtils.mapToString(paramMaps);
    }

    /**
     * Drains the list: items are joined with "#@#" and the list is cleared under the list's own
     * lock, so producers must add under that same lock to avoid losing items. A null or empty list
     * gives null.
     */
    public static <T> String joinListItems(List<T> mList) {
        if (mList == null || mList.isEmpty()) {
            return null;
        }
        synchronized (mList) {
            StringBuilder builder = new StringBuilder(128);
            for (T t : mList) {
                if (builder.length() != 0) {
                    builder.append("#@#");
                }
                builder.append(t.toString());
            }
            mList.clear();
            return builder.toString();
        }
    }

    /**
     * Produces {key: Base64 of the JSON array of items, "sysData": system info object}. The list
     * is cleared even if building the JSON fails, in which case a partly filled object such as
     * "{}" is returned.
     */
    public static <T> String buildListJson(String key, List<T> mList) {
        if (mList == null || mList.isEmpty()) {
            return null;
        }
        synchronized (mList) {
            JSONObject jsonObj = new JSONObject();
            try {
                JSONArray jsonArr = new JSONArray(mList);

                jsonObj.put(key, TimeUtils.encodeBase64String(jsonArr.toString()));
                StatisticsService2.getInstance();
                Map<String, String> sysDataParamMap = StatisticsService2.getSysInfo().toMap();
                JSONObject sysDataJson = new JSONObject(sysDataParamMap);
                jsonObj.put("sysData", sysDataJson);
            } catch (Exception e) {
                CloudyLogger.logExceptionWithTag("getListData", e);
            }
            mList.clear();
            return jsonObj.toString();
        }
    }
}
