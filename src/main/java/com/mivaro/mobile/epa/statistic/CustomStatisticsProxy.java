/*
 * Routes app analytics calls to up to three optional libraries: StatisticsProcessor,
 * CloudytraceStatisticsProcessor (with CloudytraceLog and SNInstrumentation) and TrackProxy.
 * Callers use static methods here and do not need to know which libraries are packaged. A static
 * initializer probes each library with Class.forName and records the result in hasSA,
 * hasCloudytrace and hasDeviceInfoSdk, and each call into one of them is guarded by its flag. The
 * shared started flag is set by start() once StatisticsProcessor and
 * CloudytraceStatisticsProcessor are built, and most calls to those two are dropped until then.
 * TrackProxy calls go out whenever its class is present. Other helpers build page-name, error-code
 * and interface-id strings, and wrap URL connections and WebViews for Cloudytrace monitoring when
 * that library exists.
 */
package com.mivaro.mobile.epa.statistic;

import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.mivaro.mobile.epa.device.TrackProxy;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.StringUtil;
import com.mivaro.mobile.epa.statistic.util.ModeUtils;
import com.mivaro.mobile.epa.statistic.util.StatLogger;
import com.mivaro.mobile.epa.statistic.util.TextSanitizer;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.statistics.CloudytraceLog;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.tools.JSWebChromeClient;
import com.mivaro.statistics.tools.JSWebViewClient;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计代理类：统一转发到SA、云迹(Cloudytrace)和DeviceInfoSdk(TrackProxy)
 */
public final class CustomStatisticsProxy {
    public static final int CLOUDYTRACE_LOG_TYPE_D = 0;
    public static final int CLOUDYTRACE_LOG_TYPE_E = 1;
    public static final int CLOUDYTRACE_LOG_TYPE_I = 2;
    public static final int CLOUDYTRACE_LOG_TYPE_V = 3;
    public static final int CLOUDYTRACE_LOG_TYPE_W = 4;
    public static final int CLOUDYTRACE_LOG_TYPE_WIF = 5;

    /**
     * SIT环境
     */
    public static final int URL_SIT = 0;

    /**
     * PRD正式环境
     */
    public static final int URL_PRD = 1;

    /**
     * PREXG环境
     */
    public static final int URL_PREXG = 2;

    /**
     * 预发环境
     */
    public static final int URL_PRE = 3;

    /**
     * Becomes true at the end of the StatisticsProcessor and CloudytraceStatisticsProcessor part
     * of start(), and can also be changed through setIsStart. Forwards to those two libraries
     * check it, while TrackProxy forwards do not.
     */
    public static boolean started;
    /**
     * Presence flags, filled once by the static initializer below. A false flag means the
     * library's class could not be loaded, and every method then skips that library instead of
     * touching its classes.
     */
    public static boolean hasCloudytrace;
    public static boolean hasSA;
    public static boolean hasDeviceInfoSdk;

    /**
     * Overrides started directly. Setting it false silences the started-guarded forwards again
     * without undoing any library initialization. Setting it true before start() lets forwards
     * reach libraries whose builders have not run.
     */
    public static void setIsStart(boolean isStart) {
        started = isStart;
    }

    static {
        // Class.forName throws ClassNotFoundException when the optional library is absent. The
        // catch turns that into a false flag and logs it, so class initialization does not fail.
        // The probes run once, when this class is first used, before any of its methods execute.
        try {
            Class.forName("com.mivaro.statistics.CloudytraceStatisticsProcessor");
            hasCloudytrace = true;
            StatLogger.logInfo("CustomStatisticsProxy", "hasCloudytrace " + hasCloudytrace);
        } catch (ClassNotFoundException e) {
            hasCloudytrace = false;
            StatLogger.logError(e);
        }

        try {
            // Same probe for the StatisticsProcessor library.
            Class.forName("com.mivaro.sastatistics.StatisticsProcessor");
            hasSA = true;
            StatLogger.logInfo("CustomStatisticsProxy", "hasSA " + hasSA);
        } catch (ClassNotFoundException e) {
            hasSA = false;
            StatLogger.logError(e);
        }

        try {
            // Same probe for TrackProxy; its info log uses a different tag from the other two
            // probes.
            Class.forName("com.mivaro.mobile.epa.device.TrackProxy");
            hasDeviceInfoSdk = true;
            StatLogger.logInfo("StatisticsProcessorUtil", "hasDeviceInfoSdk " + hasDeviceInfoSdk);
        } catch (ClassNotFoundException e) {
            hasDeviceInfoSdk = false;
            StatLogger.logError(e);
        }
    }

    /**
     * 检查自定义采集数据Map的合法性
     */
    public static boolean hasRequiredKeys(Map<String, String> map) {
        // Checks key presence only, so a map such as {pageid="", modid=null, eleid="e"} still
        // passes. A null or empty map, or one missing any of the three keys, fails.
        // setExposureEvent and setClickEvent use this to drop incomplete events without logging.
        return map != null && !map.isEmpty()
                && map.containsKey("pageid")
                && map.containsKey("modid")
                && map.containsKey("eleid");
    }

    /**
     * 采集事件的开始，错误，结束，记录日志等状态处理
     *
     * @param state          总状态：0-日志信息，1-开始，2-成功，3-失败
     * @param bussiness      事件标识
     * @param cost           此次过程的耗时
     * @param interfaceId    接口id
     * @param errorCode      错误码
     * @param errorDetail    错误详情或日志信息
     * @param routeMessageIP 路由IP
     */
    public static void setEventStatus(final String state, final String bussiness, final long cost,
                                      final String interfaceId, final String errorCode,
                                      final String errorDetail, final String routeMessageIP) {
        // Packs the seven arguments under fixed keys. cost is boxed as a Long; the other values
        // are strings that may be empty. The map goes only to CloudytraceStatisticsProcessor, as
        // custom data under a fixed page name and key, and only after start(); otherwise it is
        // built and discarded.
        Map<String, Object> map = new HashMap<>();
        map.put("estatus", state);
        map.put("emodule", bussiness);
        map.put("ecost", cost);
        map.put("eif", interfaceId);
        map.put("eerrcode", errorCode);
        map.put("eerrdetail", errorDetail);
        map.put("erouterip", routeMessageIP);
        if (hasCloudytrace && started) {
            CloudytraceStatisticsProcessor.setCustomData("IPCC", "SNmobile4", map, true);
        }
    }

    /**
     * 记录开始状态
     */
    public static void recordStartStatus(String bussiness) {
        // State "1" with zero cost and empty detail fields. Each record helper below differs only
        // in the state code and the fields it fills.
        setEventStatus("1", bussiness, 0, "", "", "", "");
    }

    /**
     * 记录成功状态，带耗时
     */
    public static void recordSuccessStatus(String bussiness, long cost) {
        setEventStatus("2", bussiness, cost, "", "", "", "");
    }

    /**
     * 记录失败状态
     */
    public static void recordFailStatus(String bussiness, String interfaceId, String errorCode, String errorDetail) {
        // Only the failure helper fills the route field, reading the host IP from DeviceInfoUtil
        // at call time.
        setEventStatus("3", bussiness, 0, interfaceId, errorCode, errorDetail, DeviceInfoUtil.getHostIp());
    }

    /**
     * 记录日志状态
     */
    public static void recordLogStatus(String bussiness, String errorDetail) {
        // State "0" carries the free-text log message in the error-detail field.
        setEventStatus("0", bussiness, 0, "", "", errorDetail, "");
    }

    /**
     * 记录成功状态，带耗时和详情
     */
    public static void recordSuccessStatus(String bussiness, long cost, String detail) {
        setEventStatus("2", bussiness, cost, "", "", detail, "");
    }


    /**
     * 记录日志状态，带接口和错误信息
     */
    public static void recordLogStatus(String bussiness, String interfaceId, String errorCode, String errorDetail) {
        setEventStatus("0", bussiness, 0, interfaceId, errorCode, errorDetail, "");
    }


    /*****************************************************************************/
    /*                                                                           */
    /*                                                                           */
    /*                             Cloudytrace Methods                           */
    /*                                                                           */
    /*                                                                           */
    /*****************************************************************************/

    public static void cloudytraceLog(int type, String tag, String msg) {
        // TrackProxy receives every call with the type as text (type 2 becomes "2"). This includes
        // calls with an empty tag or message and type codes outside 0 to 5.
        if (hasDeviceInfoSdk) {
            TrackProxy.setCustomEvent("" + type, tag, msg);
        }
        // Cloudytrace logging needs the library, a non-empty tag and message, and a completed
        // start(). If any one is missing, the call ends here.
        if (!hasCloudytrace || TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg) || !started) {
            return;
        }

        // A type outside the six constants matches no case, so nothing reaches CloudytraceLog;
        // type 9, for example, goes only to TrackProxy.
        switch (type) {
            case CLOUDYTRACE_LOG_TYPE_D:
                CloudytraceLog.d(tag, msg);
                break;
            case CLOUDYTRACE_LOG_TYPE_E:
                CloudytraceLog.e(tag, msg);
                break;
            case CLOUDYTRACE_LOG_TYPE_I:
                CloudytraceLog.i(tag, msg);
                break;
            case CLOUDYTRACE_LOG_TYPE_V:
                CloudytraceLog.v(tag, msg);
                break;
            case CLOUDYTRACE_LOG_TYPE_W:
                CloudytraceLog.w(tag, msg);
                break;
            case CLOUDYTRACE_LOG_TYPE_WIF:
                CloudytraceLog.wtf(tag, msg);
                break;
        }
    }

    /**
     * UOM:采集业务异常，其余参数取默认值
     */
    public static void setUomBusiExceptionData(String fname, String pageName, String reason, String applyNo, String appInfo) {
        // Fills busiType "0", level "3", an empty completeUrl and responseCode "2" before
        // delegating, so every call through this overload sends these values.
        setUomBusiExceptionData(fname, pageName, reason, applyNo, appInfo, "0", "3",
                "", "2");
    }

    /**
     * 采集业务异常
     *
     * @param fname         模块名称
     * @param pageName      报错的页面名称
     * @param reason        报错现象描述
     * @param applyNo       申请类业务的申请单号
     * @param appInfo       辅助字段AppInfo，超过128个字符时截断
     * @param busiType      业务属性
     * @param level         异常紧急程度
     * @param completeUrl   接口完成URL
     * @param responseCode  返回码
     */
    public static void setUomBusiExceptionData(String fname, String pageName, String reason, String applyNo, String appInfo,
                                               String busiType, String level,
                                               String completeUrl, String responseCode) {
        // Unlike most Cloudytrace forwards here, this path checks only that the library is
        // present, not started.
        if (!hasCloudytrace) {
            return;
        }

        // Example: a 200-character appInfo keeps its first 128 characters, while null or shorter
        // values pass unchanged. Truncation runs before the name check, and a call rejected there
        // discards the result.
        if (!TextUtils.isEmpty(appInfo) && appInfo.length() > 128) {  // 对过长的内容做截断
            appInfo = appInfo.substring(0, 128);
        }

        // Module and page name are both required. If either is missing, both are logged at debug
        // level and nothing is sent.
        if (TextUtils.isEmpty(fname) || TextUtils.isEmpty(pageName)) {
            LogUtils.d("CustomStatisticsProxy", "module=" + fname + " activityName=" + pageName);
            return;
        }

        CloudytraceStatisticsProcessor.setBusiExceptionData(fname, pageName, reason, applyNo, appInfo, busiType,
                level, completeUrl, responseCode);
    }


    /**
     * Builds module-linkName_<encoded left>-2<right>. Example: module "pay", linkName "login",
     * left "A-1_b", right "99". Dashes become '+' and underscores '=', giving "A+1=b", which
     * URL-encodes to "A%2B1%3Db", so the result is "pay-login_A%2B1%3Db-299". URLEncoder leaves
     * '-' and '_' unencoded, so rewriting them first keeps both characters out of the encoded left
     * part.
     */
    public static String getUomErrCode(String module, String linkName, String errCodeLeft, String errCodeRight) {
        StringBuilder errCodeBuffer = new StringBuilder();
        try {
            errCodeBuffer.append(module).append("-").append(linkName).append("_");
            if (!TextUtils.isEmpty(errCodeLeft)) {
                errCodeBuffer.append(URLEncoder.encode(errCodeLeft.replace("-", "+").
                        replace("_", "="), "UTF-8"));
            } else {
                // An empty left part adds nothing between '_' and '-', e.g. "pay-login_-299".
                errCodeBuffer.append(errCodeLeft);
            }
            errCodeBuffer.append("-").append(2).append(errCodeRight);
            return errCodeBuffer.toString();
        } catch (UnsupportedEncodingException e) {
            LogUtils.logException(e);
        }
        return "";
    }

    /**
     * Reduces a request URL to its last path segment, cut at the first dot. A URL whose path ends
     * in /api/query.do yields "query", and one ending in /api/query also yields "query". Null,
     * empty or path-less input returns "".
     */
    public static String getUomInterfaceId(String completeUrl) {
        if (TextUtils.isEmpty(completeUrl)) {
            return "";
        }
        String interfaceId = "";
        try {
            Uri uri = Uri.parse(completeUrl);
            interfaceId = uri.getLastPathSegment(); // 没有路径时返回null
            if (TextUtils.isEmpty(interfaceId)) {
                return "";
            }
            int pos = interfaceId.indexOf(".");
            // pos > 0 keeps a segment that starts with a dot, such as ".cfg", whole, while "a.b.c"
            // becomes "a".
            if (pos > 0) { // 最后的路径名，不一定都有后缀名，需要判断
                interfaceId = interfaceId.substring(0, pos);
            }
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
        return interfaceId;
    }


    /*****************************************************************************/
    /*                                                                           */
    /*                                                                           */
    /*                            SensorAnalytics Methods                        */
    /*                                                                           */
    /*                                                                           */
    /*****************************************************************************/

    /**
     * 新的页面统计命名规则，页面ID、标题和扩展参数会先做过滤
     *
     * @param pageId       页面ID
     * @param pgTitle      页面名称
     * @param mapParameter 扩展Map
     */
    public static String getSANewPageName(String pageId, String pgTitle, Map<String, String> mapParameter) {
        // Example: pageId "p1", pgTitle "Home" and parameters {k=v} produce
        // "pageid=p1;pgtitle=Home;k=v". Extra pairs follow the map's iteration order, so a HashMap
        // gives no fixed order.
        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(pgTitle)) {
            return "";
        }
        pageId = TextSanitizer.stripSymbols(pageId);
        pgTitle = TextSanitizer.stripSymbols(pgTitle);
        // Checked again because stripSymbols may leave an empty string. The result is then ""
        // rather than a pair with an empty value.
        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(pgTitle)) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("pageid=")
                .append(pageId)
                .append(";pgtitle=")
                .append(pgTitle);
        if (mapParameter == null || mapParameter.isEmpty()) {
            return stringBuilder.toString();
        }
        for (String s : mapParameter.keySet()) {
            String value = mapParameter.get(s);
            // The key is filtered before its emptiness test, so a key that filters to nothing is
            // skipped. The value is filtered but not tested, so it can end up empty and give a
            // pair like "k=".
            s = TextSanitizer.stripSymbols(s);
            value = TextSanitizer.stripSymbols(value);
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            stringBuilder.append(";")
                    .append(s)
                    .append("=")
                    .append(value);
        }
        return stringBuilder.toString();
    }

    /**
     * 新页面统计名称，不做过滤
     *
     * @param pageId       页面ID
     * @param pgTitle      页面名称
     * @param mapParameter 扩展Map
     */
    public static String getSANewPageNameNoFilter(String pageId, String pgTitle, Map<String, String> mapParameter) {
        // Same layout as getSANewPageName but without filtering. Ids, titles, keys and values go
        // in verbatim, so any ';' or '=' inside them appears in the output as is.
        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(pgTitle)) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("pageid=")
                .append(pageId)
                .append(";pgtitle=")
                .append(pgTitle);

        if (mapParameter == null || mapParameter.isEmpty()) {
            return stringBuilder.toString();
        }

        for (String s : mapParameter.keySet()) {
            String value = mapParameter.get(s);
            // Null or empty keys are still skipped. Values are not checked, and StringBuilder
            // writes a null value as the text "null".
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            stringBuilder.append(";")
                    .append(s)
                    .append("=")
                    .append(value);
        }
        return stringBuilder.toString();
    }

    @Deprecated
    public static void setNoResUrlSamplingRate(int resUrlSamplingRate) {
        // 已不再生效，仅保留接口
        if (hasCloudytrace && !started) {
        }
    }


    @Deprecated
    public static void setResUrlSamplingRate(int resUrlSamplingRate) {
        // 已不再生效，仅保留接口
        if (hasCloudytrace && !started) {
        }
    }


    /*****************************************************************************/
    /*                                                                           */
    /*                                                                           */
    /*                           OneDeviceInfoSDK Methods                        */
    /*                                                                           */
    /*                                                                           */
    /*****************************************************************************/

    /**
     * 统计SDK初始化
     *
     * @param app 应用
     */
    public static void start(Application app, String appCode, String saAppKey, String appKey, String installChannel, boolean isSupportDebug,
                             boolean supportLocation, int startSittype, boolean autoGetH5TitleUrl, boolean isSupportH5WebView, String trackaccount) {
        // Debug logging is switched first so the timing messages below follow isSupportDebug.
        StatLogger.setEnabled(isSupportDebug);
        long st = SystemClock.elapsedRealtime();

        StatLogger.logInfo("CustomStatisticsProxy", "start 0 == " + st);

        //  SA(Sensors Analytics)初始化
        if (hasSA) {
            // StatisticsProcessor is configured through its builder and started. The environment
            // int passes through ModeUtils.sanitizeMode first, the same conversion setUrlsitOrprd
            // uses for this library.
            StatisticsProcessor.Build builder = StatisticsProcessor.init();
            builder.enableLocation(supportLocation);
            builder.setUrlsitOrprd(ModeUtils.sanitizeMode(startSittype));
            builder.enableDebug(isSupportDebug);
            builder.setChannel(installChannel);
            builder.setAppKey(saAppKey);
            builder.enableH5PV(isSupportH5WebView);
            builder.start(app);
        }

        StatLogger.logInfo("CustomStatisticsProxy", "SA init time: " + (SystemClock.elapsedRealtime() - st) + "ms");
        long st1 = SystemClock.elapsedRealtime();

        StatLogger.logInfo("CustomStatisticsProxy", "start 1 == " + st1);

        // Cloudytrace(云迹)初始化
        if (hasCloudytrace) {
            // Cloudytrace uses appCode as its key. Its environment comes from
            // ModeUtils.toOptionalMode, a different conversion from the ones the other two
            // libraries get.
            CloudytraceStatisticsProcessor.Build builder = CloudytraceStatisticsProcessor.setAppKey(appCode);
            builder.enableLocation(supportLocation);
            builder.setEnv(ModeUtils.toOptionalMode(startSittype));  // 设置测试服或正式服
            builder.enableDebug(isSupportDebug);
            // The MAA key and both acceleration switches are applied together, and only when
            // appKey is non-empty. The ten-argument start passes null, so it never enables them.
            if (!TextUtils.isEmpty(appKey)) {
                builder.setMAAKey(appKey);
                builder.enableHttpAccelerate(true);
                builder.enableHttpsAccelerate(true);
            }
            builder.setChannel(installChannel);
            // Both crash and native crash capture follow the autoGetH5TitleUrl argument; the
            // six-argument start passes true.
            builder.enableCrash(autoGetH5TitleUrl);
            builder.enableNativeCrash(autoGetH5TitleUrl);
            builder.start(app);
        }

        StatLogger.logInfo("CustomStatisticsProxy", "Cloudytrace init time: " + (SystemClock.elapsedRealtime() - st1) + "ms");
        long st2 = SystemClock.elapsedRealtime();

        StatLogger.logInfo("CustomStatisticsProxy", "start 2 == " + st2);

        // Set after the first two libraries are started and before TrackProxy. From here on,
        // started-guarded calls reach StatisticsProcessor and CloudytraceStatisticsProcessor;
        // TrackProxy forwards never waited for this flag.
        started = true;

        if (hasDeviceInfoSdk) {
            // TrackProxy's config is filled before TrackProxy.start. Its environment goes through
            // ModeUtils.sanitizeFlag, the same conversion setUrlsitOrprd uses for it.
            TrackProxy.config()
                    .setUrlsitOrprd(ModeUtils.sanitizeFlag(startSittype))
                    .setChannelName(installChannel);
            TrackProxy.start(app, trackaccount, isSupportDebug);
        }

        StatLogger.logInfo("CustomStatisticsProxy", "DeviceInfoSdk init time: " + (SystemClock.elapsedRealtime() - st2) + "ms");
        StatLogger.logInfo("CustomStatisticsProxy", "start 3 == " + SystemClock.elapsedRealtime());
    }

    /**
     * 统计SDK初始化，不设置MAA key
     */
    public static void start(Application app, String appCode, String saAppKey, String installChannel, boolean isSupportDebug,
                             boolean supportLocation, int startSittype, boolean autoGetH5TitleUrl, boolean isSupportH5WebView, String trackaccount) {
        // Passes null for appKey, which skips the MAA branch of the full start.
        start(app, appCode, saAppKey, null, installChannel, isSupportDebug, supportLocation, startSittype, autoGetH5TitleUrl, isSupportH5WebView, trackaccount);
    }

    /**
     * 统计SDK初始化，默认开启定位、崩溃采集和H5页面统计，使用PRD环境
     */
    public static void start(Application app, String appCode, String saAppKey, String installChannel, boolean isSupportDebug, String trackaccount) {
        // Defaults: location on, environment 1 (URL_PRD), crash capture on, H5 page statistics on.
        start(app, appCode, saAppKey, installChannel, isSupportDebug, true, 1, true, true, trackaccount);
    }


    /**
     * 统计关闭
     */
    public static void stop(Context context) {
        // Only TrackProxy is told of the exit, with the current wall-clock time in milliseconds as
        // decimal text. The other libraries and the started flag are left unchanged.
        if (hasDeviceInfoSdk) {
            TrackProxy.setExitTime(context, System.currentTimeMillis() + "");
        }
    }

    /**
     * 设置自定义事件采集
     *
     * @param fName      采集信息类型
     * @param content    采集内容
     * @param returnCode 采集类别
     */
    public static void setCustomEvent(String fName, String content, String returnCode) {
        // This is the pattern shared by most forwards below: TrackProxy gets the call whenever
        // present, StatisticsProcessor only once started.
        if (hasDeviceInfoSdk) {
            TrackProxy.setCustomEvent(fName, content, returnCode);
        }
        if (hasSA && started) {
            StatisticsProcessor.setCustomEvent(fName, content, returnCode);
        }
    }

    /**
     * 设置PageTraceName
     *
     * @param context
     * @param traceName
     */
    public static void setPageTraceNameForCloudytrace(Context context, String traceName) {
        // Returns before the presence check, so no trace name is sent before start().
        if (!started) {
            return;
        }
        if (hasCloudytrace) {
            CloudytraceStatisticsProcessor.setPageTraceName(context, traceName);
        }
    }

    //自定义数据
    public static void setCustomData(String pageName, String key, Object value, boolean isPage, boolean flag) {
        // The three setCustomData overloads pass their arguments through to
        // CloudytraceStatisticsProcessor unchanged, and only after start().
        if (hasCloudytrace && started) {
            CloudytraceStatisticsProcessor.setCustomData(pageName, key, value, isPage, flag);
        }
    }

    //自定义数据
    public static void setCustomData(String pageName, String key, Object value, boolean isPage) {
        if (hasCloudytrace && started) {
            CloudytraceStatisticsProcessor.setCustomData(pageName, key, value, isPage);
        }
    }

    //自定义数据
    public static void setCustomData(String pageName, String key, Object value) {
        if (hasCloudytrace && started) {
            CloudytraceStatisticsProcessor.setCustomData(pageName, key, value);
        }
    }

    // 业务自定义数据
    public static void setCustomDataEPA(String eventid, String jsonstr) {
        // Sends jsonstr unchanged as the value under key eventid and a fixed page name. It goes
        // through the three-argument setCustomData, so the same started guard applies.
        setCustomData("苏宁金融", eventid, jsonstr);
    }


    /**
     * 设置广告来源
     */
    public static void setAdvertSource(String pageName, String pageId, String pageTitle, String pageType, String applyNo) {
        if (hasDeviceInfoSdk) {
            TrackProxy.setAdvertSource(pageName, pageId, pageTitle, pageType, applyNo);
        }
        if (hasSA && started) {
            StatisticsProcessor.setAdvertSource(pageName, pageId, pageTitle, pageType, applyNo);
        }
    }

    /**
     * 转发H5 JS提示数据
     */
    public static void onSDkJSPromt(String message, String pageState) {
        // Only StatisticsProcessor receives H5 prompt data, and only after start().
        if (hasSA && started) {
            StatisticsProcessor.onSDkJSPromt(message, pageState);
        }
    }

    /**
     * 设置与用户绑定的值
     *
     * @param loginName
     */
    public static void setLoginName(String loginName) {
        if (hasDeviceInfoSdk) {
            TrackProxy.setLoginName(loginName);
        }
        if (hasSA && started) {
            StatisticsProcessor.setLoginName(loginName);
        }
    }

    /**
     * 用户登出
     */
    public static void setLogout() {
        if (hasDeviceInfoSdk) {
            TrackProxy.setLogout();
        }
        if (hasSA && started) {
            StatisticsProcessor.setLogout();
        }
    }

    /**
     * 设置会员账号
     *
     * @param membershipNumber:会员账号
     */
    public static void setMembershipNumber(String membershipNumber) {
        if (hasDeviceInfoSdk) {
            TrackProxy.setMembershipNumber(membershipNumber);
            // Besides setMembershipNumber, TrackProxy gets a custom event "APP_HY_002" whose
            // content is {"accountNo": number}. content starts as the empty-object text "{}", so
            // if put throws, that text is sent instead.
            JSONObject jsonObject = new JSONObject();
            String content = jsonObject.toString();
            try {
                jsonObject.put("accountNo", membershipNumber);
                content = jsonObject.toString();
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
            TrackProxy.setCustomEvent("APP_HY_002", content);
        }
        if (hasSA && started) {
            StatisticsProcessor.setMembershipNumber(membershipNumber);
        }
    }

    /**
     * Only Cloudytrace receives this user id; setLoginName covers the other two libraries.
     */
    public static void setCloudytraceUserId(String userId) {
        if (hasCloudytrace && started) {
            CloudytraceStatisticsProcessor.setUserId(userId);
        }
    }

    /**
     * 设置上一个版本号
     *
     * @param previousVersionName
     */
    public static void setPreviousVersionName(String previousVersionName) {
        if (hasDeviceInfoSdk) {
            TrackProxy.setPreviousVersionName(previousVersionName);
        }
        if (hasSA && started) {
            StatisticsProcessor.setPreviousVersionName(previousVersionName);
        }
    }

    /**
     * 设置搜索采集事件
     */
    public static void setSearch(String key, String pageId, String pageName, String pgTitle, String pgType, String eventCode, String pgCode) {
        if (hasDeviceInfoSdk) {
            // Both libraries receive an empty string as the eighth argument, which this method
            // does not expose to callers.
            TrackProxy.setSearch(key, pageId, pageName, pgTitle, pgType, eventCode, pgCode, "");
        }
        if (hasSA && started) {
            StatisticsProcessor.setSearch(key, pageId, pageName, pgTitle, pgType, eventCode, pgCode, "");
        }
    }

    /**
     * 设置订单采集事件
     */
    public static void setOrder(String pageName, String spmpPageId) throws JSONException {
        if (hasDeviceInfoSdk) {
            TrackProxy.setOrder(pageName, spmpPageId);
        }
        if (hasSA && started) {
            // StatisticsProcessor gets a new empty map for its extra parameters.
            StatisticsProcessor.setOrder(pageName, spmpPageId, new HashMap(1));
        }
    }

    /**
     * UOM:采集性能数据
     * @param pageType 请求类型
     * @param requestUrl 请求链接
     * @param respTime 请求时长
     * @param city 请求所在的城市
     * @param networkType 网络类型
     */
    public static void setPerfData(String pageType, String requestUrl, String respTime, String city, String networkType) {
        // Performance data goes to TrackProxy and, after start(), to Cloudytrace;
        // StatisticsProcessor is not involved.
        if (hasDeviceInfoSdk) {
            TrackProxy.setPerfData(pageType, requestUrl, respTime, city, networkType);
        }
        if (hasCloudytrace && started) {
            CloudytraceStatisticsProcessor.setPerfData(pageType, requestUrl, respTime, city, networkType);
        }
    }


    /**
     * 采集事件的代码埋点开始，开始事件与结束事件是配套的
     *
     * @param context    当前的Activity or Service等指定的Context
     * @param pageName   页面名称
     * @param pageTitle  页面标题
     * @param parameters 扩展参数
     */
    public static void onResumeForSA(Context context, String pageName, String pageTitle, Map<String, String> parameters) {
        // TrackProxy is notified before the started check, so it receives the resume even before
        // start(). The early return then blocks only StatisticsProcessor.
        if (hasDeviceInfoSdk) {
            TrackProxy.onResume(context, pageName);
        }
        if (!started) {
            return;
        }
        if (hasSA) {
            StatisticsProcessor.onResume(context, pageName, pageTitle, parameters);
        }
    }

    /**
     * 采集事件的代码埋点开始，开始事件与结束事件是配套的
     *
     * @param context  当前的Activity or Service等指定的Context
     * @param pageName 页面名称，为空时不传
     */
    public static void onResumeForSA(Context context, String pageName) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onResume(context, pageName);
        }
        if (!started) {
            return;
        }
        if (hasSA) {
            // A null or empty pageName selects the no-name overload instead of passing an empty
            // name.
            if (TextUtils.isEmpty(pageName)) {
                StatisticsProcessor.onResume(context);
            } else {
                StatisticsProcessor.onResume(context, pageName);
            }
        }
    }

    /**
     * 采集事件的代码埋点结束，结束事件与开始事件是配套的
     *
     * @param context    当前的Activity or Service等指定的Context
     * @param pageName   动态的页面名称区分字段
     * @param pageId     页面id
     * @param pageTitle  页面标题
     * @param pageType   页面类型
     * @param parameters 扩展参数
     */
    public static void onPauseForSA(Context context, String pageName, String pageId, String pageTitle, String pageType, Map<String, String> parameters) {
        if (hasDeviceInfoSdk) {
            // TrackProxy gets the page fields without the parameters map; only StatisticsProcessor
            // receives the extra map.
            TrackProxy.onPause(context, pageName, pageId, pageTitle, pageType);
        }
        if (!started) {
            return;
        }
        if (hasSA) {
            StatisticsProcessor.onPause(context, pageName, pageId, pageTitle, pageType, parameters);
        }
    }

    public static void onResumeForSA(Context context) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onResume(context);
        }
        if (!started) {
            return;
        }
        if (hasSA) {
            StatisticsProcessor.onResume(context);
        }
    }

    /**
     * Fragment overloads fold the started check into the StatisticsProcessor condition. The effect
     * matches the early-return form of the Context overloads.
     */
    public static void onResumeForSA(Fragment fragment) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onResume(fragment);
        }
        if (hasSA && started) {
            StatisticsProcessor.onResume(fragment);
        }
    }

    /**
     * 【此方法基于Android原生的Fragment】
     * 采集事件的代码埋点开始，开始事件与结束事件是配套的
     *
     * @param fragment
     * @param pageName 页面名称，为空时不传
     */
    public static void onResumeForSA(Fragment fragment, String pageName) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onResume(fragment, pageName);
        }
        if (hasSA && started) {
            if (TextUtils.isEmpty(pageName)) {
                StatisticsProcessor.onResume(fragment);
            } else {
                StatisticsProcessor.onResume(fragment, pageName);
            }
        }
    }

    /**
     * 【此方法支持androidx】
     * 采集事件的代码埋点开始，开始事件与结束事件是配套的
     *
     * @param fragment
     */
    public static void onResumeForSA(androidx.fragment.app.Fragment fragment) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onResume(fragment);
        }
        if (hasSA && started) {
            StatisticsProcessor.onResume(fragment);
        }
    }

    /**
     * 【此方法支持androidx】
     * 采集事件的代码埋点开始，开始事件与结束事件是配套的
     *
     * @param fragment
     * @param pageName 页面名称，为空时不传
     */
    public static void onResumeForSA(androidx.fragment.app.Fragment fragment, String pageName) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onResume(fragment, pageName);
        }
        if (hasSA && started) {
            if (TextUtils.isEmpty(pageName)) {
                StatisticsProcessor.onResume(fragment);
            } else {
                StatisticsProcessor.onResume(fragment, pageName);
            }
        }
    }

    /**
     * 【此方法基于Android原生的Fragment】
     * 采集事件的代码埋点开始，开始事件与结束事件是配套的
     *
     * @param fragment
     * @param pageName
     * @param pageTitle
     * @param parameters
     */
    public static void onResumeForSA(Fragment fragment, String pageName, String pageTitle, Map<String, String> parameters) {
        if (hasDeviceInfoSdk) {
            // TrackProxy receives only the fragment and page name here; title and parameters go to
            // StatisticsProcessor alone.
            TrackProxy.onResume(fragment, pageName);
        }
        if (hasSA && started) {
            StatisticsProcessor.onResume(fragment, pageName, pageTitle, parameters);
        }
    }

    /**
     * 【此方法支持androidx】
     * 采集事件的代码埋点开始，开始事件与结束事件是配套的
     *
     * @param fragment
     * @param pageName
     * @param pageTitle
     * @param parameters
     */
    public static void onResumeForSA(androidx.fragment.app.Fragment fragment, String pageName, String pageTitle, Map<String, String> parameters) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onResume(fragment, pageName);
        }
        if (hasSA && started) {
            StatisticsProcessor.onResume(fragment, pageName, pageTitle, parameters);
        }
    }

    /**
     * 采集事件的代码埋点结束，结束事件与开始事件是配套的
     *
     * @param context   当前的Activity or Service等指定的Context
     * @param pageName  动态的页面名称区分字段
     * @param pageId    页面id
     * @param pageTitle 页面标题
     * @param pageType  页面类型
     */
    public static void onPauseForSA(Context context, String pageName, String pageId, String pageTitle, String pageType) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onPause(context, pageName, pageId, pageTitle, pageType);
        }
        if (!started) {
            return;
        }
        if (hasSA) {
            StatisticsProcessor.onPause(context, pageName, pageId, pageTitle, pageType);
        }
    }

    /**
     * 采集事件的代码埋点结束，结束事件与开始事件是配套的
     *
     * @param fragment
     * @param pageName  动态的页面名称区分字段
     * @param pageId    页面id
     * @param pageTitle 页面标题
     * @param pageType  页面类型
     */
    public static void onPauseForSA(Fragment fragment, String pageName, String pageId, String pageTitle, String pageType) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onPause(fragment, pageName, pageId, pageTitle, pageType);
        }
        if (hasSA && started) {
            StatisticsProcessor.onPause(fragment, pageName, pageId, pageTitle, pageType);
        }
    }

    /**
     * 【此方法基于Android原生的Fragment】
     * 采集事件的代码埋点结束，上传页面停留时长
     *
     * @param fragment
     */
    @Deprecated
    public static void onPause(Fragment fragment) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onPause(fragment);
        }
        if (hasSA && started) {
            // StatisticsProcessor receives empty strings for name, id, title and type, since this
            // overload takes none of them.
            StatisticsProcessor.onPause(fragment, "", "", "", "");
        }
    }

    /**
     * 【此方法支持androidx】
     * 采集事件的代码埋点结束，结束事件与开始事件是配套的
     *
     * @param fragmentSA
     * @param pageName  动态的页面名称区分字段
     * @param pageId    页面id
     * @param pageTitle 页面标题
     * @param pageType  页面类型
     */
    public static void onPauseForSA(androidx.fragment.app.Fragment fragmentSA, String pageName, String pageId, String pageTitle, String pageType) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onPause(fragmentSA, pageName, pageId, pageTitle, pageType);
        }
        if (hasSA && started) {
            StatisticsProcessor.onPause(fragmentSA, pageName, pageId, pageTitle, pageType);
        }
    }

    /**
     * 【此方法基于Android原生的Fragment】
     * 采集事件的代码埋点结束,上传页面停留时长
     *
     * @param fragment
     * @param pageName   动态的页面名称区分字段
     * @param pageId     页面id
     * @param pageTitle  页面标题
     * @param pageType   页面类型
     * @param parameters 扩展参数
     */
    public static void onPauseForSA(Fragment fragment, String pageName, String pageId, String pageTitle, String pageType, Map<String, String> parameters) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onPause(fragment, pageName, pageId, pageTitle, pageType);
        }
        if (hasSA && started) {
            StatisticsProcessor.onPause(fragment, pageName, pageId, pageTitle, pageType, parameters);
        }
    }

    /**
     * 【此方法支持androidx】
     * 采集事件的代码埋点结束,上传页面停留时长
     *
     * @param fragmentSA
     * @param pageName   动态的页面名称区分字段
     * @param pageId     页面id
     * @param pageTitle  页面标题
     * @param pageType   页面类型
     * @param parameters 扩展参数
     */
    public static void onPauseForSA(androidx.fragment.app.Fragment fragmentSA, String pageName, String pageId, String pageTitle, String pageType, Map<String, String> parameters) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onPause(fragmentSA, pageName, pageId, pageTitle, pageType);
        }
        if (hasSA && started) {
            StatisticsProcessor.onPause(fragmentSA, pageName, pageId, pageTitle, pageType, parameters);
        }
    }

    /**
     * 注册WebView的JS桥
     */
    public static void registerBridge(Context context, WebView wv, WebChromeClient wcc) {
        // The bridge is registered only when StatisticsProcessor is present and started. With
        // TrackProxy alone, or before start(), the WebView and client are not touched.
        if (hasSA && started) {
            StatisticsProcessor.registerBridge(context, wv, wcc);
        }

    }

    /**
     * 仅TrackProxy采集：页面开始
     *
     * @param context
     * @param pageName
     */
    public static void onResumeOnlyForTrack(Context context, String pageName) {
        // The OnlyForTrack methods notify TrackProxy alone and ignore started, so pages reported
        // through them never reach StatisticsProcessor or Cloudytrace.
        if (hasDeviceInfoSdk) {
            TrackProxy.onResume(context, pageName);
        }
    }

    public static void onResumeOnlyForTrack(Context context) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onResume(context);
        }
    }

    /**
     * 【此方法基于Android原生的Fragment】
     * 仅TrackProxy采集：页面开始
     *
     * @param fragment
     * @param pageName
     */
    public static void onResumeOnlyForTrack(Fragment fragment, String pageName) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onResume(fragment, pageName);
        }
    }

    /**
     * 【此方法支持androidx】
     * 仅TrackProxy采集：页面开始
     *
     * @param fragmentSA
     * @param pageName
     */
    public static void onResumeOnlyForTrack(androidx.fragment.app.Fragment fragmentSA, String pageName) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onResume(fragmentSA, pageName);
        }
    }

    /**
     * 【此方法基于Android原生的Fragment】
     * 仅TrackProxy采集：页面开始
     *
     * @param fragment
     */
    public static void onResumeOnlyForTrack(Fragment fragment) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onResume(fragment);
        }
    }

    /**
     * 【此方法支持androidx】
     * 仅TrackProxy采集：页面开始
     *
     * @param fragmentSA
     */
    public static void onResumeOnlyForTrack(androidx.fragment.app.Fragment fragmentSA) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onResume(fragmentSA);
        }
    }

    /**
     * 仅TrackProxy采集：页面结束
     *
     * @param context   当前的Activity or Service等指定的Context
     * @param pageName  动态的页面名称区分字段
     * @param pageId    页面id
     * @param pageTitle 页面标题
     * @param pageType  页面类型
     */
    public static void onPauseOnlyForTrack(Context context, String pageName, String pageId, String pageTitle, String pageType) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onPause(context, pageName, pageId, pageTitle, pageType);
        }
    }

    /**
     * 仅TrackProxy采集：页面结束
     *
     * @param fragment
     * @param pageName  动态的页面名称区分字段
     * @param pageId    页面id
     * @param pageTitle 页面标题
     * @param pageType  页面类型
     */
    public static void onPauseOnlyForTrack(Fragment fragment, String pageName, String pageId, String pageTitle, String pageType) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onPause(fragment, pageName, pageId, pageTitle, pageType);
        }
    }

    /**
     * 【此方法支持androidx】
     * 仅TrackProxy采集：页面结束
     *
     * @param fragmentSA
     * @param pageName  动态的页面名称区分字段
     * @param pageId    页面id
     * @param pageTitle 页面标题
     * @param pageType  页面类型
     */
    public static void onPauseOnlyForTrack(androidx.fragment.app.Fragment fragmentSA, String pageName, String pageId, String pageTitle, String pageType) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onPause(fragmentSA, pageName, pageId, pageTitle, pageType);
        }
    }

    /**
     * 采集事件的代码埋点开始，开始事件与结束事件是配套的
     *
     * @param context  当前的Activity or Service等指定的Context
     * @param pageName 页面名称，为空时不传
     * @deprecated
     */
    @Deprecated
    public static void onResume(Context context, String pageName) {
        // Unlike onResumeForSA, this deprecated form also resumes Cloudytrace. It uses the
        // context-only Cloudytrace call even when pageName is set.
        if (hasDeviceInfoSdk) {
            TrackProxy.onResume(context, pageName);
        }
        if (!started) {
            return;
        }
        if (hasSA) {
            if (TextUtils.isEmpty(pageName)) {
                StatisticsProcessor.onResume(context);
            } else {
                StatisticsProcessor.onResume(context, pageName);
            }
        }
        if (hasCloudytrace) {
            CloudytraceStatisticsProcessor.onResume(context);
        }
    }

    /**
     * 【此方法基于Android原生的Fragment】
     * 采集事件的代码埋点开始，开始事件与结束事件是配套的
     *
     * @param fragment
     * @deprecated
     */
    @Deprecated
    public static void onResume(Fragment fragment, String pageName) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onResume(fragment, pageName);
        }
        if (hasSA && started) {
            if (TextUtils.isEmpty(pageName)) {
                StatisticsProcessor.onResume(fragment);
            } else {
                StatisticsProcessor.onResume(fragment, pageName);
            }
        }
    }

    /**
     * 【此方法支持androidx】
     * 采集事件的代码埋点开始，开始事件与结束事件是配套的
     *
     * @param fragment
     * @deprecated
     */
    @Deprecated
    public static void onResume(androidx.fragment.app.Fragment fragment, String pageName) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onResume(fragment, pageName);
        }
        if (hasSA && started) {
            if (TextUtils.isEmpty(pageName)) {
                StatisticsProcessor.onResume(fragment);
            } else {
                StatisticsProcessor.onResume(fragment, pageName);
            }
        }
    }

    /**
     * 云迹采集事件的代码埋点开始
     *
     * @param context  当前的Activity or Service等指定的Context
     * @param pageName 以什么样的页面名称存储这部分数据
     */
    public static void onResumeForCloudytrace(Context context, String pageName) {
        // Cloudytrace-only resume that leaves TrackProxy and StatisticsProcessor alone;
        // onPauseForCloudytrace is its counterpart.
        if (!started) {
            return;
        }

        if (hasCloudytrace) {
            CloudytraceStatisticsProcessor.onResume(context, pageName);
        }
    }

    public static void onResumeForCloudytrace(Context context) {
        if (!started) {
            return;
        }

        if (hasCloudytrace) {
            CloudytraceStatisticsProcessor.onResume(context);
        }
    }

    /**
     * 采集事件的代码埋点结束，上传页面停留时长
     *
     * @param context   当前的Activity or Service等指定的Context
     * @param pageName  页面名称
     * @param fname     动态的页面名称区分字段
     * @param pageTitle 页面标题
     * @param pageType  页面类型
     * @deprecated
     */
    @Deprecated
    public static void onPause(Context context, String pageName, String fname, String pageTitle, String pageType) {
        // fname occupies the argument slot where the onPauseForSA methods pass pageId, for both
        // TrackProxy and StatisticsProcessor. Cloudytrace is paused with just the context.
        if (hasDeviceInfoSdk) {
            TrackProxy.onPause(context, pageName, fname, pageTitle, pageType);
        }
        if (!started) {
            return;
        }
        if (hasSA) {
            StatisticsProcessor.onPause(context, pageName, fname, pageTitle, pageType);
        }
        if (hasCloudytrace) {
            CloudytraceStatisticsProcessor.onPause(context);
        }
    }

    /**
     * 采集事件的代码埋点结束，上传页面停留时长
     *
     * @param context    当前的Activity or Service等指定的Context
     * @param pageName   页面名称
     * @param fname      动态的页面名称区分字段
     * @param pageTitle  页面标题
     * @param pageType   页面类型
     * @param parameters 扩展参数
     * @deprecated
     */
    @Deprecated
    public static void onPause(Context context, String pageName, String fname, String pageTitle, String pageType, Map<String, String> parameters) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onPause(context, pageName, fname, pageTitle, pageType);
        }
        if (!started) {
            return;
        }
        if (hasSA) {
            StatisticsProcessor.onPause(context, pageName, fname, pageTitle, pageType, parameters);
        }
        if (hasCloudytrace) {
            CloudytraceStatisticsProcessor.onPause(context);
        }
    }

    /**
     * 云迹采集事件的代码埋点结束
     *
     * @param context 当前的Activity or Service等指定的Context
     */
    public static void onPauseForCloudytrace(Context context) {
        if (!started) {
            return;
        }

        if (hasCloudytrace) {
            CloudytraceStatisticsProcessor.onPause(context);
        }
    }

    @Deprecated
    public static void onPause(Context context) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onPause(context);
        }
        if (!started) {
            return;
        }
        if (hasSA) {
            // StatisticsProcessor receives empty page fields because this overload has only the
            // context.
            StatisticsProcessor.onPause(context, "", "", "", "");
        }
        if (hasCloudytrace) {
            CloudytraceStatisticsProcessor.onPause(context);
        }
    }

    /**
     * 【此方法基于Android原生的Fragment】
     * 采集事件的代码埋点结束，上传页面停留时长
     *
     * @param fragment
     * @param fname     动态的页面名称区分字段
     * @param pageTitle 页面标题
     * @param pageType  页面类型
     * @deprecated
     */
    @Deprecated
    public static void onPause(Fragment fragment,
                               String pageName,
                               String fname,
                               String pageTitle,
                               String pageType) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onPause(fragment, pageName, fname, pageTitle, pageType);
        }
        if (hasSA && started) {
            StatisticsProcessor.onPause(fragment, pageName, fname, pageTitle, pageType);
        }
    }

    /**
     * 【此方法支持androidx】
     * 采集事件的代码埋点结束，上传页面停留时长
     *
     * @param fragment
     * @param fname     动态的页面名称区分字段
     * @param pageTitle 页面标题
     * @param pageType  页面类型
     * @deprecated
     */
    @Deprecated
    public static void onPause(androidx.fragment.app.Fragment fragment,
                               String pageName,
                               String fname,
                               String pageTitle,
                               String pageType) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onPause(fragment, pageName, fname, pageTitle, pageType);
        }
        if (hasSA && started) {
            StatisticsProcessor.onPause(fragment, pageName, fname, pageTitle, pageType);
        }
    }

    @Deprecated
    public static void onPause(Fragment fragment, String pageName, String fname, String pageTitle, String pageType, Map<String, String> parameters) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onPause(fragment, pageName, fname, pageTitle, pageType);
        }
        if (hasSA && started) {
            StatisticsProcessor.onPause(fragment, pageName, fname, pageTitle, pageType, parameters);
        }
    }

    /**
     * 【此方法支持androidx】
     * 采集事件的代码埋点结束，上传页面停留时长
     *
     * @param fragment
     * @param fname      动态的页面名称区分字段
     * @param pageTitle  页面标题
     * @param pageType   页面类型
     * @param parameters 扩展参数
     * @deprecated
     */
    @Deprecated
    public static void onPause(androidx.fragment.app.Fragment fragment,
                               String pageName,
                               String fname,
                               String pageTitle,
                               String pageType,
                               Map<String, String> parameters) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onPause(fragment, pageName, fname, pageTitle, pageType);
        }
        if (hasSA && started) {
            StatisticsProcessor.onPause(fragment, pageName, fname, pageTitle, pageType, parameters);
        }
    }

    /**
     * 【此方法支持androidx】
     * 采集事件的代码埋点结束，上传页面停留时长
     *
     * @param fragment
     * @deprecated
     */
    @Deprecated
    public static void onPause(androidx.fragment.app.Fragment fragment) {
        if (hasDeviceInfoSdk) {
            TrackProxy.onPause(fragment);
        }
        if (hasSA && started) {
            StatisticsProcessor.onPause(fragment, "", "", "", "");
        }
    }


    /**
     * 重命名PageName
     *
     * @param context
     * @param newPageName
     */
    public static void reNamePageName(Context context, String newPageName) {
        // Renaming is forwarded to TrackProxy only; StatisticsProcessor and Cloudytrace are not
        // told of the new name.
        if (hasDeviceInfoSdk) {
            TrackProxy.reNamePageName(context, newPageName);
        }
    }

    public static void reNamePageName(Fragment fragment, String newPageName) {
        if (hasDeviceInfoSdk) {
            TrackProxy.reNamePageName(fragment, newPageName);
        }
    }

    public static void reNamePageName(androidx.fragment.app.Fragment fragment, String newPageName) {
        if (hasDeviceInfoSdk) {
            TrackProxy.reNamePageName(fragment, newPageName);
        }
    }

    /**
     * 设置自定义事件采集，map为空时不采集
     *
     * @param fName        采集信息类型
     * @param mapParameter 采集参数
     */
    public static void setCustomEvent(String fName, Map<String, String> mapParameter) {
        // Null or empty maps are dropped before either library is called. TrackProxy gets the map
        // serialized by JSONObject, so {a=1} becomes {"a":"1"}, while StatisticsProcessor gets the
        // map object itself.
        if (mapParameter == null || mapParameter.isEmpty()) {
            return;
        }
        if (hasDeviceInfoSdk) {
            TrackProxy.setCustomEvent(fName, new JSONObject(mapParameter).toString());
        }
        if (hasSA && started) {
            StatisticsProcessor.setCustomEvent(fName, mapParameter);
        }
    }

    /**
     * 设置埋点点击事件
     */
    public static void setCustomEventOnClick(String fValue,String fName) {
        // The argument order flips: fValue becomes the content and fName the returnCode of a
        // "click" event.
        setCustomEvent("click",fValue,fName);
    }

    /**
     * 设置曝光/点击/pv事件采集,上传json
     * 非常不建议使用，使用下面的方法
     */
    @Deprecated
    public static void setExporeEvent(String name,String pageName,String abtestName) {
        // Builds a three-key map (fname, pagename, abtest) and sends it under the event name
        // "expore". There is no emptiness check, so the event goes out even when every argument is
        // null or empty.
        Map<String,String> map  = new HashMap<>();
        map.put("fname",name);
        map.put("pagename",pageName);
        map.put("abtest",abtestName);
        if (hasDeviceInfoSdk) {
            TrackProxy.setCustomEvent("expore",new JSONObject(map).toString());
        }
        if (hasSA && started) {
            StatisticsProcessor.setExporeEvent(map);
        }

    }

    /**
     * 设置曝光/点击/pv事件采集,上传json
     * map为空时不采集
     */
    @Deprecated
    public static void setExporeEvent(Map<String, String> mapParameter) {
        if (mapParameter == null || mapParameter.isEmpty()) {
            return;
        }
        if (hasDeviceInfoSdk) {
            TrackProxy.setCustomEvent("expore",new JSONObject(mapParameter).toString());
        }
        if (hasSA && started) {
            StatisticsProcessor.setExporeEvent(mapParameter);
        }
    }

     /**
     * 设置曝光埋点事件
     * @param mapParameter 需包含pageid、modid、eleid
     */
    public static void setExposureEvent(Map<String, String> mapParameter) {
        // Maps lacking pageid, modid or eleid are dropped without logging. Valid maps go to
        // setCustomEvent unchanged as an "exposure" event.
        if (!hasRequiredKeys(mapParameter)) {
            return;
        }
        setCustomEvent("exposure", mapParameter);
    }

    /**
     * 设置曝光埋点事件
     *
     * @param pageId       页面id
     * @param modId        模块id
     * @param eleId        元素id
     * @param mapParameter 扩展参数
     */
    public static void setExposureEvent(@NonNull String pageId, @NonNull String modId, @NonNull String eleId,
                                        Map<String, String> mapParameter) {
        // Unlike the map overload, a missing id is logged at info level before returning.
        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(modId) || TextUtils.isEmpty(eleId)) {
            LogUtils.i("CustomStatisticsProxy", "setExposureEvent:" + pageId + "&" + modId + "&" + eleId);
            return;
        }
        // Parameters are copied into a new map, so the caller's map is not modified. The three ids
        // are put after the copy, so they replace same-named keys: {pageid=x, a=1} with pageId "p"
        // yields pageid=p alongside a=1, modid and eleid.
        Map<String, String> map = new HashMap<>();
        if (mapParameter != null && !mapParameter.isEmpty()) {
            map.putAll(mapParameter);
        }
        map.put("pageid", pageId);
        map.put("modid", modId);
        map.put("eleid", eleId);
        setCustomEvent("exposure", map);
    }

    /**
     * 设置点击埋点事件
     * @param mapParameter 需包含pageid、modid、eleid
     */
    public static void setClickEvent(Map<String, String> mapParameter) {
        // Same validation as setExposureEvent, but valid maps are sent as a "comclick" event.
        if (!hasRequiredKeys(mapParameter)) {
            return;
        }
        setCustomEvent("comclick", mapParameter);
    }

    /**
     * 设置点击埋点事件
     *
     * @param pageId       页面id
     * @param modId        模块id
     * @param eleId        元素id
     * @param mapParameter 扩展参数
     */
    public static void setClickEvent(@NonNull String pageId, @NonNull String modId, @NonNull String eleId,
                                     Map<String, String> mapParameter) {
        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(modId) || TextUtils.isEmpty(eleId)) {
            LogUtils.i("CustomStatisticsProxy", "setClickEvent:" + pageId + "&" + modId + "&" + eleId);
            return;
        }
        // Same copy-then-override order as the exposure overload, so explicit ids win over entries
        // in mapParameter.
        Map<String, String> map = new HashMap<>();
        if (mapParameter != null && !mapParameter.isEmpty()) {
            map.putAll(mapParameter);
        }
        map.put("pageid", pageId);
        map.put("modid", modId);
        map.put("eleid", eleId);
        setCustomEvent("comclick", map);
    }

    /**
     * 上传采集的埋点信息
     */
    public static void doTrackUpload() {
        // The upload is requested from TrackProxy alone; no flush is triggered for the other
        // libraries.
        if (hasDeviceInfoSdk) {
            TrackProxy.doUpload();
        }
    }


    /**
     * 同步OAID，为空时忽略
     */
    public static synchronized void syncOaid(String oaId) {
        // Synchronized on the class, so concurrent callers hand OAIDs to TrackProxy one at a time.
        // Null or empty ids never reach TrackProxy.
        if (StringUtil.isEmptyOrNull(oaId)) {
            return;
        }
        if (hasDeviceInfoSdk) {
            TrackProxy.setOaId(oaId);
        }
    }

    /**
     * 设置是否支持指纹
     *
     * @param canSupport 是否支持指纹
     */
    public static void setSupportFingerPrint(int canSupport) {
        if (hasDeviceInfoSdk) {
            // Written into TrackProxy's config only, with no started check.
            TrackProxy.config().setSupportFingerprint(canSupport);
        }
    }

    /**
     * 设置统计环境
     *
     * @param envFlag 见URL_SIT、URL_PRD、URL_PREXG、URL_PRE
     */
    public static void setUrlsitOrprd(int envFlag) {
        // TrackProxy's config is updated at any time, but StatisticsProcessor only after start().
        // Each gets the flag through the same ModeUtils conversion start() uses for it, and
        // Cloudytrace's environment is not changed here.
        if (hasDeviceInfoSdk) {
            TrackProxy.config().setUrlsitOrprd(ModeUtils.sanitizeFlag(envFlag));
        }
        if (!started) {
            return;
        }
        if (hasSA) {
            StatisticsProcessor.setUrlsitOrprd(ModeUtils.sanitizeMode(envFlag));
        }
    }

    /**
     * The body is empty, so the env argument has no effect; Cloudytrace's environment comes only
     * from start().
     */
    @Deprecated
    public static void setCloudytraceEnv(int env) {
    }

    /**
     * 脚本注入点处：开启网络走查，返回新的connection
     *
     * @param url
     * @return
     */
    public static URLConnection openConn_SNIn(URL url) throws IOException {
        // Returns null for a null URL instead of throwing. Without Cloudytrace the plain URL
        // connection is returned; with it, SNInstrumentation.openConnection supplies the
        // connection, and IOException from either call propagates.
        if (url == null) {
            return null;
        }

        if (!hasCloudytrace) {
            return url.openConnection();
        } else {
            return SNInstrumentation.openConnection(url);
        }
    }

    /**
     * 脚本注入点处：开启网络走查，返回新的connection
     *
     * @param url
     * @param proxy
     * @return
     */
    public static URLConnection openConn_SNIn(URL url, Proxy proxy) throws IOException {
        // URL and proxy must both be non-null; if either is null, the method returns null.
        if (url == null || proxy == null) {
            return null;
        }

        if (!hasCloudytrace) {
            return url.openConnection(proxy);
        } else {
            return SNInstrumentation.openConnection(url, proxy);
        }
    }

    @Deprecated
    public static HttpResponse execute_SNIn(HttpClient httpclient, HttpUriRequest request, HttpContext context) throws IOException {
        // These deprecated overloads do not involve Cloudytrace. After a null check on client and
        // request, each calls the matching HttpClient.execute directly, so a null client or
        // request yields null rather than an exception.
        if (httpclient == null || request == null) {
            return null;
        }

        return httpclient.execute(request, context);
    }

    @Deprecated
    public static HttpResponse execute_SNIn(HttpClient httpclient, HttpUriRequest request) throws IOException {
        if (httpclient == null || request == null) {
            return null;
        }

        return httpclient.execute(request);
    }

    @Deprecated
    public static HttpResponse execute_SNIn(HttpClient httpclient, HttpHost target, HttpRequest request, HttpContext context) throws IOException {
        // target and context are not null-checked and pass to HttpClient as given.
        if (httpclient == null || request == null) {
            return null;
        }

        return httpclient.execute(target, request, context);
    }

    @Deprecated
    public static HttpResponse execute_SNIn(HttpClient httpclient, HttpHost target, HttpRequest request) throws IOException {
        if (httpclient == null || request == null) {
            return null;
        }

        return httpclient.execute(target, request);
    }

    @Deprecated
    public static Object execute_SNIn(HttpClient httpclient, HttpHost target, HttpRequest request, ResponseHandler responseHandler, HttpContext context) throws IOException {
        if (httpclient == null || request == null) {
            return null;
        }

        return httpclient.execute(target, request, responseHandler, context);
    }

    @Deprecated
    public static Object execute_SNIn(HttpClient httpclient, HttpUriRequest request, ResponseHandler responseHandler, HttpContext context) throws IOException {
        if (httpclient == null || request == null) {
            return null;
        }

        return httpclient.execute(request, responseHandler, context);
    }

    @Deprecated
    public static Object execute_SNIn(HttpClient httpclient, HttpUriRequest request, ResponseHandler responseHandler) throws IOException {
        if (httpclient == null || request == null) {
            return null;
        }

        return httpclient.execute(request, responseHandler);
    }

    @Deprecated
    public static Object execute_SNIn(HttpClient httpclient, HttpHost target, HttpRequest request, ResponseHandler responseHandler) throws IOException {
        if (httpclient == null || request == null) {
            return null;
        }

        return httpclient.execute(target, request, responseHandler);
    }

    /**
     * 脚本注入点处：让云迹走查结束上报WebView page流程
     *
     * @param view
     */
    public static void quitWebView_SNIn(WebView view) {
        // Does nothing without Cloudytrace. There is no started check, so SNInstrumentation is
        // called even before start().
        if (!hasCloudytrace) {
            return;
        }

        SNInstrumentation.quitWebView(view);
    }

    /**
     * 脚本注入点处：打开WebView page流程监控
     *
     * @param view
     * @return
     */
    public static WebView setWebViewListener_SNIn(WebView view, String url, JSWebViewClient jsWebViewClient, JSWebChromeClient jsWebChromeClient) {
        // Without Cloudytrace the same WebView comes back unchanged, so the return value can be
        // used in either case.
        if (!hasCloudytrace) {
            return view;
        }

        return SNInstrumentation.setWebViewListener(view, url, jsWebViewClient, jsWebChromeClient);
    }

    /**
     * 设置SA的发送模式
     *
     * @param sendMode 发送模式
     */
    public static void setTimelySendMode(int sendMode) {
        // Needs StatisticsProcessor both present and started; otherwise the mode is dropped
        // without notice, so it only takes effect after start().
        if (!hasSA) {
            return;
        }
        if (!started) {
            return;
        }

        StatisticsProcessor.setTimelySendMode(sendMode);
    }


    /**
     * 已废弃方法，由setLoginName()替代
     */
    @Deprecated
    public static void setUserId(String userId) {
        // Forwards only to TrackProxy's setLoginName. Unlike setLoginName, it does not update
        // StatisticsProcessor.
        if (hasDeviceInfoSdk) {
            TrackProxy.setLoginName(userId);
        }
    }

    /**
     * The body is empty, so eventInfo is ignored.
     */
    @Deprecated
    public static void setBSCustomData(String eventInfo) {
    }

    // 设置MSA的userid
    @Deprecated
    public static void setMSAUserId(String userId) {
    }

}
