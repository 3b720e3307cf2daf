/*
 * Sends one HTTP POST on a background thread and follows 301/302 redirects itself, carrying
 * cookies from hop to hop, until it reaches an end page it recognizes. The resulting string goes
 * to LoginCallback on the main thread. doInBackground records the start time and calls
 * executeRequest. executeRequest opens a connection through prepareConnection, openConnection and
 * getApnProxy, then writes the body and stores any Set-Cookie headers. It then returns a marker or
 * a URL, or it reassigns the url field and calls itself again. Every hop shares one 30-second
 * budget counted from the first start.
 */
package com.mivaro.mobile.epa.redpacket.net;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.redpacket.config.RedPacketsNetConfig;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;
import com.mivaro.mobile.paysdk.pay.CashierApplication;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * 使用SWEB的h5通道跳转时，需要采用httpUrlConnection的方式提交，
 * url请求的过程中包含了302跳转，需要实现httpUrlConnection的302自动跳转以及将endurl
 * 的cookie写入等。
 */
public class RedpacketsHttpUrlConnection extends AsyncTask<String, Void, String> {

    /**
     * Target of the next request; executeRequest overwrites it with each redirect it follows, so
     * after a run it holds the last URL requested.
     */
    public String url;
    public LoginCallback callback;

    public static final String SUCCESS_MESSAGE = "SUCCESS_MESSAGE";
    public static final String FALIURE_MESSAGE = "FALIURE_MESSAGE";
    public static final String FALIURE_GOTO_PASSPORT = "FALIURE_GOTO_PASSPORT";
    public static final String TOAST_A364 = "TOAST_A364";

    public static final String DEFAULT_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";
    public static final String JSON_TYPE = "application/json; charset=UTF-8";
    /**
     * True sends form-encoded bodies and follows redirects as a login flow; false sends JSON,
     * returns the body of a 200 response and answers any 301/302 with FALIURE_GOTO_PASSPORT.
     */
    public boolean useFormEncoding = true;

    public final String setCookieHeaderName = "Set-Cookie";
    public final String cookieHeaderName = "Cookie";

    public RedpacketsHttpUrlConnection(String url, LoginCallback callback) {
        this(url, true, callback);
    }

    public RedpacketsHttpUrlConnection(String url, boolean useFormEncoding, LoginCallback callback) {
        this.url = url;
        this.callback = callback;
        this.useFormEncoding = useFormEncoding;
    }

    /**
     * A null or empty params leaves the connection with no output, no Content-Type and no body,
     * which is how redirect hops are sent.
     */
    public final void writeBody(HttpURLConnection conn, String params) throws IOException, AuthFailureError {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        byte[] body = params.getBytes("utf-8");
        if (body != null) {
            conn.setDoOutput(true);
            conn.addRequestProperty("Content-Type", useFormEncoding ? DEFAULT_CONTENT_TYPE : JSON_TYPE);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            dos.write(body);
            dos.flush();
            dos.close();
        }
    }

    /**
     * Routes through the APN proxy only when getApnProxy returns an HTTP proxy; Proxy.NO_PROXY is
     * of type DIRECT and takes the plain branch.
     */
    public HttpURLConnection openConnection(URL url) throws IOException {
        Proxy proxy = getApnProxy();
        if (proxy != null && proxy.type() == Proxy.Type.HTTP) {
            return (HttpURLConnection) CustomStatisticsProxy.openConn_SNIn(url, proxy);

        } else {
            return (HttpURLConnection) CustomStatisticsProxy.openConn_SNIn(url);
        }
    }

    public final Proxy getApnProxy() {
        String host = DeviceInfoUtil.getApnProxy(EpaKitsApplication.getInstance());
        if (!TextUtils.isEmpty(host)) {
            // Only the host comes from the APN settings and the port is always 80; an empty host
            // yields Proxy.NO_PROXY instead.
            InetSocketAddress proxyAddress = new InetSocketAddress(host, 80);
            return new Proxy(Proxy.Type.HTTP, proxyAddress);
        }
        return Proxy.NO_PROXY;
    }

    @Override
    public String doInBackground(String... params) {

        // Only params[0] is used as the body; with no arguments the task returns an empty string,
        // which reaches the callback like any other result.
        if (params != null && params.length >= 1) {
            long startMs = SystemClock.elapsedRealtime();
            String body = params[0];
            return executeRequest(body, startMs);
        } else {
            return "";
        }
    }

    public final String executeRequest(String body, long start) {
        HttpURLConnection conn = null;
        try {
            Map<String, String> headers = new HashMap<String, String>();
            // Cookies are looked up for the current url on every hop, so Set-Cookie values saved
            // from the previous hop are sent to the redirect target.
            String cookie = EpaHttpUrlConnection.getCookieStoreStr(url);
            if (!TextUtils.isEmpty(cookie)) {
                headers.put(cookieHeaderName, cookie);
            }
            Log.e("requestUrl", "****************       " + url);

            conn = prepareConnection(new URL(url));
            for (String headerName : headers.keySet()) {
                conn.addRequestProperty(headerName, headers.get(headerName));
            }
            conn.setRequestMethod("POST");
            writeBody(conn, body);

            int statusCode = conn.getResponseCode();

            // Cookies are saved before the status is examined, so they are kept from 200, redirect
            // and failure responses alike.
            List<String> cookieList = conn.getHeaderFields().get(setCookieHeaderName);
            if (cookieList != null && cookieList.size() > 0) {
                Log.e("cookieList", String.valueOf(cookieList.size()));
                EpaHttpUrlConnection.createOrUpdateCookieStore(cookieList);
            }
            if (statusCode == HttpURLConnection.HTTP_OK) {
                // In form mode a 200 means the flow ended without a recognized redirect, and only
                // SUCCESS_MESSAGE is reported; the body is not read.
                if (useFormEncoding) {
                    return SUCCESS_MESSAGE;
                } else {
                    String response;
                    InputStreamReader isr = new InputStreamReader(conn.getInputStream());
                    BufferedReader reader = new BufferedReader(isr);
                    StringBuilder readStr = new StringBuilder();

                    try {
                        String readLine;
                        while ((readLine = reader.readLine()) != null) {
                            // Each line gets a trailing newline, so a one-line body "ok" comes
                            // back as "ok\n" and an empty body as an empty string.
                            readStr.append(readLine + "\n");
                        }

                    } catch (IOException e) {
                        LogUtils.logException(e);
                    } finally {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            LogUtils.logException(e);
                        }
                        try {
                            reader.close();
                        } catch (IOException e) {
                            LogUtils.logException(e);
                        }
                    }

                    response = readStr.toString();
                    return response;
                }

            } else if ((statusCode == HttpURLConnection.HTTP_MOVED_PERM
                    || statusCode == HttpURLConnection.HTTP_MOVED_TEMP)
                    && (SystemClock.elapsedRealtime() - start < 30 * 1000)) {
                // The condition above accepts a 301 or 302 only while less than 30000 ms have
                // passed since start; a redirect arriving at 31000 ms returns FALIURE_MESSAGE
                // instead.
                if (useFormEncoding) {
                    // Only the first Location value is used; if the header map has no Location
                    // entry, the exception is caught below and FALIURE_MESSAGE is returned.
                    String newUrl = conn.getHeaderFields().get("Location").get(0);
                    Log.e("Location newUrl", newUrl);
                    // Passport and success-page targets end the chain: the collected cookie store
                    // is handed to CashierApplication and the target URL itself becomes the
                    // result.
                    if (isMatchPassPort(newUrl)) {
                        CashierApplication.setCookies(EpaHttpUrlConnection.getCookieStore());
                        return newUrl;
                    } else if (newUrl.endsWith(RedPacketsNetConfig.SUCCESS_URL_SENND) || newUrl.endsWith(RedPacketsNetConfig.SUCCESS_URL_MY)
                            || newUrl.endsWith(RedPacketsNetConfig.SUCCESS_URL_GET)) {
                        CashierApplication.setCookies(EpaHttpUrlConnection.getCookieStore());
                        return newUrl;
                    } else if (isToastA463(newUrl)) {
                        Log.e(TOAST_A364, TOAST_A364);
                        return TOAST_A364;
                    } else {

                        // Any other target is followed by reassigning url and recursing with no
                        // body and the original start time; this connection is disconnected only
                        // after the recursive call returns.
                        this.url = newUrl;
                        String result = executeRequest(null, start);
                        return result;
                    }
                } else {
                    return FALIURE_GOTO_PASSPORT;
                }
            } else {
                return FALIURE_MESSAGE;
            }
        } catch (AuthFailureError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached only after a caught exception, so any I/O, URL or header error reports
        // FALIURE_MESSAGE.
        return FALIURE_MESSAGE;
    }

    /**
     * postExcute中的callback接口
     */
    @Override
    public void onPostExecute(String result) {
        // Runs on the main thread after doInBackground; with a null callback the result is
        // discarded.
        if (callback != null) {
            callback.callback(result);
        }
    }

    /**
     * 从网络读取数据的回调，判断是否到达网络请求需要的结束页
     *
     */
    public interface LoginCallback {
        public void callback(String result);
    }

    public final HttpURLConnection prepareConnection(URL url) throws IOException {
        HttpURLConnection connection = openConnection(url);
        if (connection == null) {
            throw new IOException("HttpURLConnection is null");
        }
        // These timeouts apply to each hop separately, apart from the overall redirect budget in
        // executeRequest.
        connection.setConnectTimeout(30 * 1000);

        connection.setReadTimeout(30 * 1000);

        connection.setUseCaches(false);
        connection.setDoInput(true);
        // Automatic redirects are off so each 301/302 comes back to executeRequest, which needs
        // the Set-Cookie headers and the Location of every hop.
        connection.setInstanceFollowRedirects(false);

        if ("https".equals(url.getProtocol())) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
            httpsURLConnection.setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
        }
        return connection;
    }

    /**
     * True only when the URL starts with PASSPORT_MATCH and contains none of "gateway=true",
     * "authCode" or "appCode"; for example, a passport URL carrying "?authCode=1" returns false
     * and is followed as an ordinary redirect.
     */
    public static boolean isMatchPassPort(String newUrl) {
        if (newUrl.startsWith(RedPacketsNetConfig.PASSPORT_MATCH) && !newUrl.contains("gateway=true")
                && !newUrl.contains("authCode") && !newUrl.contains("appCode")) {
            Log.e("isMatchPassPort", "true");
            return true;
        } else {
            Log.e("isMatchPassPort", "false");
            return false;
        }
    }

    public static boolean isToastA463(String url) {
        if (url.contains("A463")) {
            return true;
        } else {
            return false;
        }
    }
}
