/*
 * Forwards analytics and tracing calls to two optional libraries, a statistics processor and a
 * Cloudytrace processor, only when each is present on the classpath. A static initializer probes
 * each library once with Class.forName and records the result in hasSA and hasCloudytrace. Every
 * call into either library is guarded by the matching flag. Most forwarding methods also require
 * started, which is set through setIsStart, and do nothing otherwise. The WebView and URL
 * connection helpers check only for Cloudytrace and fall back to plain behaviour when it is
 * missing. The deprecated methods with empty bodies accept calls and do nothing.
 */
package com.mivaro.mobile.epa.kits.utils;

import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.statistics.CloudytraceLog;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.tools.JSWebChromeClient;
import com.mivaro.statistics.tools.JSWebViewClient;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public final class StatisticsProcessorUtil {

    /**
     * Global switch for forwarding. While it is false, event, page and data calls return silently,
     * so setIsStart(true) must come before any data is expected to be recorded.
     */
    public static boolean started;

    public static void setIsStart(boolean isStart) {
        started = isStart;
    }

    public static boolean hasCloudytrace;
    public static boolean hasSA;

    static{
        // A missing class is an expected outcome here: the exception is logged and the flag stays
        // false, so later calls skip that library.
        try{
            Class.forName("com.mivaro.statistics.CloudytraceStatisticsProcessor");
            hasCloudytrace = true;
            LogUtils.i("StatisticsProcessorUtil","hasCloudytrace "+hasCloudytrace);
        }catch(ClassNotFoundException e){
            hasCloudytrace = false;
            LogUtils.logException(e);
        }
        try{
            Class.forName("com.mivaro.sastatistics.StatisticsProcessor");
            hasSA = true;
            LogUtils.i("StatisticsProcessorUtil","hasSA "+hasSA);
        }catch(ClassNotFoundException e){
            hasSA = false;
            LogUtils.logException(e);
        }
    }

    /**
     * Kept for existing callers but does nothing; the same holds for the other empty deprecated
     * methods below.
     */
    @Deprecated
    public static void setBSCustomData(String keyValueLink) {
    }

    @Deprecated
    public static void setResUrlSamplingRate(int resUrlDeep){
    }
    @Deprecated
    public static void setNoResUrlSamplingRate(int noResUrlDeep){
    }

    @Deprecated
    public static void setUserId(String userId) {
    }
    @Deprecated
    public static void setMSAUserId(String userId) {
    }
    @Deprecated
	public static void reNamePageName(Context coontext, String pageName){
    }
    @Deprecated
	public static void reNamePageName(Fragment fragment, String pageName){
    }
    @Deprecated
	public static void reNamePageName(androidx.fragment.app.Fragment fragment, String pageName){
    }
    @Deprecated
    public static void setClickEvent(Map<String, String> attr) {
    }
    @Deprecated
    public static void setExporeEvent(String tag, String attr, String value) {
    }
    @Deprecated
    public static void setExporeEvent(Map<String, String> attr) {
    }

    /**
     * =================================云测相关==============================================
     */
    public static final int CLOUDYTRACE_LOG_TYPE_D = 0;
    public static final int CLOUDYTRACE_LOG_TYPE_E = 1;
    public static final int CLOUDYTRACE_LOG_TYPE_I = 2;
    public static final int CLOUDYTRACE_LOG_TYPE_V = 3;
    public static final int CLOUDYTRACE_LOG_TYPE_W = 4;
    public static final int CLOUDYTRACE_LOG_TYPE_WIF = 5;

    /**
     * Drops the message when Cloudytrace is absent, tracing is not started, or the tag or message
     * is empty.
     */
    public static void cloudytraceLog(int type, String mTag, String message) {
        if (hasCloudytrace) {
            if (!TextUtils.isEmpty(mTag) && !TextUtils.isEmpty(message) && started) {
                // Type values 0 to 5 match the CLOUDYTRACE_LOG_TYPE constants and map to debug,
                // error, info, verbose, warn and wtf; any other value is ignored.
                switch (type) {
                    case 0:
                        CloudytraceLog.d(mTag, message);
                        break;
                    case 1:
                        CloudytraceLog.e(mTag, message);
                        break;
                    case 2:
                        CloudytraceLog.i(mTag, message);
                        break;
                    case 3:
                        CloudytraceLog.v(mTag, message);
                        break;
                    case 4:
                        CloudytraceLog.w(mTag, message);
                        break;
                    case 5:
                        CloudytraceLog.wtf(mTag, message);
                        break;
                }
            }
        }
    }

    /**
     * Values meant for setUrlsitOrprd, which forwards them unchanged.
     */
    public static final int URL_SIT = 0;
    public static final int URL_PRD = 1;

    //统计模式设置
    public static void setUrlsitOrprd(int type) {
        if (hasSA && started) {
            StatisticsProcessor.setUrlsitOrprd(type);
        }
    }

    public static void setCustomData(String key, String value, Object valueType, boolean isCloudSearch, boolean isSampling) {
        if (hasCloudytrace) {
            if (started) {
                CloudytraceStatisticsProcessor.setCustomData(key, value, valueType, isCloudSearch, isSampling);
            }
        }
    }

    public static void setPerfData(String type, String key, String value,
                                         String type2, String type3) {
        if (hasCloudytrace) {
            if (started) {
                CloudytraceStatisticsProcessor.setPerfData(type, key, value, type2, type3);
            }
        }
    }

    public static void setCustomDataEPA(String key, String value) {
        // Stores under a fixed first-level key, so callers supply only the second key and the
        // value.
        setCustomData("\u82cf\u5b81\u91d1\u878d", key, value);
    }

    //上下文信息 注册信息
    public static void setRegistr(String LOGINNAME) {
        if (hasSA && started) {
            // An empty map is sent for the registration attributes; setOrder does the same for
            // order attributes.
            StatisticsProcessor.setRegistr(LOGINNAME, new HashMap<String, String>(1));
        }
    }

    /*登录信息*/
    public static void setLoginName(String loginName) {
        if (hasSA && started) {
            StatisticsProcessor.setLoginName(loginName);
        }
    }

    public static void setLogout() {
        if (hasSA && started) {
            StatisticsProcessor.setLogout();
        }
    }

    public static void setCustomEvent(String eventName, String key, String value) {
        if (hasSA && started) {
            StatisticsProcessor.setCustomEvent(eventName, key, value);
        }
    }

    public static void setCustomEventOnClick(String key, String value) {
        // Shorthand that records the pair under the event name "click".
        setCustomEvent("click", key, value);
    }

    public static void setMembershipNumber(String membershipNumber) {
        if (hasSA && started) {
            StatisticsProcessor.setMembershipNumber(membershipNumber);
        }
    }

    public static void setPreviousVersionName(String versionName) {
        if (hasSA && started) {
            StatisticsProcessor.setPreviousVersionName(versionName);
        }
    }

    //广告推广信息
    public static void setAdvertSource(String webSite, String type,
                                             String advertName, String keyWord, String placeid) {
        if (hasSA && started) {
            StatisticsProcessor.setAdvertSource(webSite, type, advertName, keyWord, placeid);
        }

    }

    /**
     * 设置搜索信息
     * @param type1  类型1
     * @param type2
     * @param type3
     * @param type4
     * @param resultName  关键字
     * @param pageSize    下拉页码
     * @param detailResultName
     */
    public static void setSearch(String type1, String type2, String type3, String type4, String resultName, String pageSize, String detailResultName) {
        if (hasSA && started) {
            // The underlying call takes one more argument, and this wrapper always sends it as an
            // empty string.
            StatisticsProcessor.setSearch(type1, type2, type3, type4, resultName, pageSize, detailResultName, "");
        }

    }

    /**
     * 下单信息
     */
    public static void setOrder(final String productName, final String orderId) {
        if (hasSA && started) {
            StatisticsProcessor.setOrder(productName, orderId, new HashMap<String, String>(1));
        }
    }

    /**
     * 对一个页面埋点代码
     */
    public static void onResume(Context context, String activityid) {
        // Unlike the Fragment overloads, the started check comes first as an early return, with
        // the same effect.
        if (!started) {
            return;
        }
        if (hasSA) {
            // A null or empty id selects the library overload that takes no page id.
            if (TextUtils.isEmpty(activityid)) {
                StatisticsProcessor.onResume(context);
            } else {
                StatisticsProcessor.onResume(context, activityid);
            }
        }
    }

    public static void onResume(android.app.Fragment context, String activityid) {
        if (hasSA && started) {
            if (TextUtils.isEmpty(activityid)) {
                StatisticsProcessor.onResume(context);
            } else {
                StatisticsProcessor.onResume(context, activityid);
            }
        }
    }
    public static void onResume(androidx.fragment.app.Fragment context, String activityid) {
        if (hasSA && started) {
            if (TextUtils.isEmpty(activityid)) {
                StatisticsProcessor.onResume(context);
            } else {
                StatisticsProcessor.onResume(context, activityid);
            }
        }
    }

    /**
     * 对一个页面埋点代码
     * 在onPause的方法里调用
     */
    public static void onPause(Context context) {
        if (!started) {
            return;
        }
        if (hasSA) {
            // The short form sends empty page, event, tab and category names.
            StatisticsProcessor.onPause(context, "", "", "", "");
        }
    }

    public static void onPause(android.app.Fragment context) {
        if (hasSA && started) {
            StatisticsProcessor.onPause(context, "", "", "", "");
        }
    }
    public static void onPause(androidx.fragment.app.Fragment context) {
        if (hasSA && started) {
            StatisticsProcessor.onPause(context, "", "", "", "");
        }
    }

    public static void onPause(android.app.Fragment context, String pageName,
                               String extraEventName, String tabName, String categoryName) {
        if (hasSA && started) {
            StatisticsProcessor.onPause(context, pageName, extraEventName, tabName, categoryName);
        }
    }

    public static void onPause(androidx.fragment.app.Fragment context, String pageName,
                               String extraEventName, String tabName, String categoryName) {
        if (hasSA && started) {
            StatisticsProcessor.onPause(context, pageName, extraEventName, tabName, categoryName);
        }
    }

    public static void setCustomData(String key, String secondKey, Object value) {
        if (hasCloudytrace) {
            if (started) {
                CloudytraceStatisticsProcessor.setCustomData(key, secondKey, value);
            }
        }
    }

    public static void setCustomData(String key, String secondKey, Object value, boolean isCloudSearch) {
        if (hasCloudytrace) {
            if (started) {
                CloudytraceStatisticsProcessor.setCustomData(key, secondKey, value, isCloudSearch);
            }
        }
    }

    /**
     * 自定义事件上传
     *
     * @param eventName 事件名称
     * @param map       自定义上传的键值对
     */
    public static void setCustomEvent(String eventName,
                                      Map<String, String> map) {
        if (hasSA && started) {
            StatisticsProcessor.setCustomEvent(eventName, map);
        }
    }

    /**
     * 页面离开接口
     *
     * @param context       上下文
     * @param pageName      页面名称
     * @param extraEventName 额外事件信息
     * @param tabName       导航信息
     * @param categoryName  分类名称
     */
    public static void onPause(Context context, String pageName,
                               String extraEventName, String tabName, String categoryName) {
        if (hasSA && started) {
            StatisticsProcessor.onPause(context, pageName, extraEventName, tabName, categoryName);
        }
    }

    public static void setTimelySendMode(int i) {
        if (hasSA && started) {
            StatisticsProcessor.setTimelySendMode(i);
        }
    }

    /**
     * 对于webview的加载，为了统计使用，需要用包一层的方式
     * 在希望统计的webview加载之前调用这个方法
     * @param webView  webview的控件
     * @param cInLink   用于统计一次访问的标识
     * @param mWVClient  用于设置当页面加载完毕后的触发方法
     * @param chromeClient  webchromeclient的方法，进度条方法
     * @return
     */
    public static WebView setWebViewListener_SNIn(WebView webView,String cInLink,JSWebViewClient mWVClient, JSWebChromeClient chromeClient){
        // Without Cloudytrace the WebView is returned as is, and this method does not attach the
        // given clients.
        if(!hasCloudytrace){
            return webView;
        }
        return SNInstrumentation.setWebViewListener(webView,cInLink,mWVClient,chromeClient);
    }

    /**
     * 请使用此接口替代http client方式访问资源文件。
     * @param url 待连接的地址
     * @param proxy 待设置的代理服务器
     * @return URLConnection
     * @throws IOException
     */
    public static URLConnection openConn_SNIn(URL url, Proxy proxy) throws IOException{
        // A null url or proxy returns null rather than throwing. These connection helpers check
        // only library presence, not started.
        if(url == null || proxy == null){
            return null;
        }
        if (!hasCloudytrace) {
            return url.openConnection(proxy);
        }
        return SNInstrumentation.openConnection(url, proxy);
    }

    /**
     * 请使用此接口替代http client方式访问资源文件。
     * @param url
     * @return URLConnection
     * @throws IOException
     */
    public static URLConnection openConn_SNIn(URL url) throws IOException{
        if(url == null){
            return null;
        }
        if (!hasCloudytrace) {
            return url.openConnection();
        }
        return SNInstrumentation.openConnection(url);
    }

    // 提供给第三方用在所拦截的webView中的 onPause() 以及 onDestroy()方法中 使用
    public static void quitWebView_SNIn(WebView webView) {
        // Without Cloudytrace there is nothing to detach, so the call returns at once.
        if (!hasCloudytrace) {
            return;
        }
        SNInstrumentation.quitWebView(webView);
    }
}
