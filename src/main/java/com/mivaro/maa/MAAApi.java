/*
 * Public SDK facade. Lifecycle and identity calls forward to GlobalContext, and URL connections
 * are routed either to Cronet-backed connections or to the platform's own. getMaaSpeedUp decides
 * per URL whether the fast channel applies, using the switches and lists in MAAGlobal. WebView
 * interception and Cronet network logging are thin wrappers. Several deprecated methods are kept
 * as no-ops that return null or do nothing.
 */
package com.mivaro.maa;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.squareup.okhttp.OkUrlFactory;
import com.mivaro.maa.cronet.CronetInstance;
import com.mivaro.maa.cronet.NetworkUtils2;
import com.mivaro.maa.cronet.connection.CronetHttpsConnection;
import com.mivaro.maa.cronet.connection.CronetUrlConnection;
import com.mivaro.maa.webview.WebViewInterceptor;
import com.mivaro.maa.upload.MaaUrlChecker;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class MAAApi {

    public static final int MAA_WHITE_DEFAULT = MAAGlobal.WHITE_DEFAULT;

    // callback
    public interface MaaStatusCallback{
        // 目前高速通道的开关状态
        void onStatus(boolean isChannelHttp,boolean isChannelHttps);
    }

    public interface MaaUploadListener{
        /**
         * @param isSuccess 上报日志是否成功
         * @param msg 上报日志结果或错误信息
         */
        void onStatus(boolean isSuccess, String msg);
    }

    /**
     * Supplied by callers of webivewInterceptRequest and passed unchanged to WebViewInterceptor
     * for opening connections.
     */
    public interface HttpUrlConnectionFactory{
        public HttpURLConnection build(URL url) throws IOException;
    }

    // external implement
    public static void setUserId(String deviceKey){
        GlobalContext.ctUserId = deviceKey;
    }

    @Deprecated
    public static void setNetworkType(String type){
    }

    @Deprecated
    public static void networkChange(String id){
    }

    public static void pause(){
        GlobalContext.Pause();
    }

    public static void resume(){
        GlobalContext.Resume();
    }

    public static void setEnableCallback(MaaStatusCallback callback){
        GlobalContext.statusCallback = callback;
    }

    public static URLConnection getURLConnectionByMaa(URL url, Proxy proxy, int mode)throws IOException{

        // A non-direct proxy always wins and bypasses Cronet.
        if(proxy != null && proxy.type()!= Proxy.Type.DIRECT){
            return url.openConnection(proxy);
        }


        // Cronet is used only when mode is 1, a Cronet instance exists and urlconnOpen is on, and
        // then only for http or https. Any other case, such as mode 0 or an ftp URL, falls through
        // to the platform connection.
        if(mode == 1 && CronetInstance.get() != null && MAAGlobal.urlconnOpen){
            String scheme = url.getProtocol();
            if("http".equals(scheme)){
                return new CronetUrlConnection(url,CronetInstance.get());
            }
            if("https".equals(scheme)){
                return new CronetHttpsConnection(url,CronetInstance.get());
            }
        }
        // Reached with a DIRECT proxy or none; a DIRECT proxy is still passed to openConnection.
        if(proxy != null)
            return url.openConnection(proxy);
        return url.openConnection();
    }

    /**
     * Lets callers tell whether getURLConnectionByMaa returned one of the two Cronet connection
     * types.
     */
    public static boolean isMAAURLConn(URLConnection conn){
        return conn instanceof CronetUrlConnection|| conn instanceof CronetHttpsConnection;
    }

    // maa use at any channel of maa.
    public static boolean isMAAUse(){
        // False when no context was stored, when neither fast flag was set, or when both channel
        // statuses are CLOSE; one non-closed channel is enough for true.
        boolean isNoMaa = GlobalContext.getContext()==null ||
                (!GlobalContext.IsHttpFastest&& !GlobalContext.IsHttpsFastest)
                ||(MAAGlobal.MAA_STATUS==MAAGlobal.maa_status.CLOSE&&MAAGlobal.MAA_STATUS_HTTPS== MAAGlobal.maa_status.CLOSE);
        if(isNoMaa)
            return false;
        else
            return true;
    }

    // ------------- Specical Purpose API --------------------
    @Deprecated
    public static Proxy getMaaFastProxy(){
        return null;

    }

    @Deprecated
    public static Proxy getMaaProxy(URI uri){
        return null;
    }

    @Deprecated
    public static void tryCheckHttpMaaByException(String host, int code,int canceld, boolean isHttp){

    }

    @Deprecated
    public static void setProxyForWebView(WebView webView,String host){
    }

    @Deprecated
    public static void setProxyForWebView(com.uc.webview.export.WebView webView,String host){
    }

    // ------------- HttpURLConnection API --------------------
    /**
     * @param url 含有域名的有效url，“http”or“https”
     * @return -1 not allowed, 0 notUse, 1 maa(cronet)
     */
    public static int getMaaSpeedUp(URL url){
        // For example, an https URL whose host is an IP address returns -1 at the IP check when
        // HTTPS is started, its status is OPEN, filtering is off and httpsIpSkip is true.
        if(url==null)
            return MAA_WHITE_DEFAULT;
        String scheme = url.getProtocol();
        if("http".equalsIgnoreCase(scheme)) {
            if(MAAGlobal.MAA_STATUS==MAAGlobal.maa_status.CLOSE)
                return MAA_WHITE_DEFAULT;
            // With filtering on, either the full URL string or the host must be whitelisted. With
            // filtering off, only the blacklist applies, matched by host.
            if(!MAAGlobal.whiteList.contains(url.toString()) &&
                    MAAGlobal.isMAAFilter &&
                    !MAAGlobal.whiteList.contains(url.getHost()))
                return MAA_WHITE_DEFAULT;
            if(!MAAGlobal.isMAAFilter && MAAGlobal.blackList.contains(url.getHost()))
                return MAA_WHITE_DEFAULT;
            // A URL that clears every gate but fails the checker falls through to 0 rather than
            // -1.
            if (MaaUrlChecker.checkHttp(url)) return 1;
        }else if("https".equalsIgnoreCase(scheme)){
            // HTTPS also needs the global isMAA_START_HTTPS switch, which the HTTP branch has no
            // counterpart for.
            if(!MAAGlobal.isMAA_START_HTTPS || MAAGlobal.MAA_STATUS_HTTPS==MAAGlobal.maa_status.CLOSE)
                return MAA_WHITE_DEFAULT;
            if(!MAAGlobal.whiteListHttps.contains(url.toString()) &&
                    MAAGlobal.isMAAFilterHttps &&
                    !MAAGlobal.whiteListHttps.contains(url.getHost()))
                return MAA_WHITE_DEFAULT;
            if(!MAAGlobal.isMAAFilterHttps && MAAGlobal.httpsIpSkip && NetworkUtils2.isIpAddress(url.getHost()))
                return MAA_WHITE_DEFAULT;
            if(!MAAGlobal.isMAAFilterHttps && MAAGlobal.blackListHttps.contains(url.getHost()))
                return MAA_WHITE_DEFAULT;
            if (MaaUrlChecker.checkHttps(url)) return 1;
        }
        // Also reached for any scheme other than http or https, so a non-null ftp URL returns 0,
        // not -1.
        return 0;
    }


    public static HttpURLConnection getURLConnectionByMaa(OkUrlFactory factory, URL url, int flag){
        // Always opens through the given OkHttp factory, whatever the flag value.
        return factory.open(url);
    }

    @Deprecated
    public static void setWebViewFaster(boolean update){

    }

    //------------- WebView API --------------------
    public static WebResourceResponse webivewInterceptRequest(String urlS, String mN, Map<String,String> headers,
                                                              MAAApi.HttpUrlConnectionFactory factory){
        return WebViewInterceptor.interceptRequest(urlS, mN, headers, factory);
    }

    public static void webviewOnPageStart(String url){
        // Page-start handling needs the WebView switch, the URL-connection switch and an active
        // channel per isMAAUse, all at once.
        if(MAAGlobal.webviewOpen && MAAGlobal.urlconnOpen && MAAApi.isMAAUse()) {
            WebViewInterceptor.onPageStart(url);
        }
    }

    public static boolean startNetLog(String fileName, boolean isStripByte) {
        try{
            if (CronetInstance.get() != null) {
                // With no name, a fresh netlog.json is created under the app's external files
                // subdirectory maa, replacing any earlier file. A given name must already be a
                // readable, writable file; it is emptied if it has content, and anything else
                // returns false.
                if (TextUtils.isEmpty(fileName)) {
                    File netLogFile = new File(GlobalContext.getContext().getExternalFilesDir("maa"), "netlog.json");
                    if (netLogFile.exists()) {
                        netLogFile.delete();
                    }
                    netLogFile.createNewFile();
                    fileName = netLogFile.getAbsolutePath();
                } else {
                    File write = new File(fileName);
                    if (write.isFile() && write.exists() && write.canRead() && write.canWrite()) {
                        if (write.length() > 0) {
                            FileWriter writer = new FileWriter(write);
                            writer.write("");
                            writer.flush();
                            writer.close();
                        }
                    } else {
                        return false;
                    }
                }
                // Returns false without logging when no Cronet instance exists, and any Throwable
                // from file handling or Cronet is swallowed and also reported as false.
                CronetInstance.get().startNetLogToFile(fileName, isStripByte);
                return true;
            }
        }catch (Throwable e){
        }
        return false;
    }

    public static boolean stopNetLog(){
        // Returns true whenever a Cronet instance exists, without checking that logging was ever
        // started.
        if (CronetInstance.get() != null) {
            CronetInstance.get().stopNetLog();
            return true;
        }
        return false;
    }

    public static void excuteLogUpload(MaaUploadListener listener) {
        GlobalContext.excuteLogUpload(listener);
    }
}
