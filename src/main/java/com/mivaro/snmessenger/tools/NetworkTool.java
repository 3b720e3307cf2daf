/*
 * Wraps the Apache HttpClient to run blocking GET and POST requests, file downloads with progress,
 * content-length probes and multipart uploads, and adds a few device network checks. Each request
 * method builds fresh parameters with initHttpParams, a new connection manager from
 * getClientConnectionManager and a new DefaultHttpClient, then sends the request through
 * getResponse. getResponse attaches the persistent "PassportCookie" store and logs the user out
 * when the response carries the passport login flag. syncServerData reports its outcome to the
 * caller's Handler as numbered empty messages, while syncServerFile and upload record failures
 * through LogX.customData4SAL. Each request method shuts down its own connection manager in a
 * finally block, so no client outlives one call.
 */
package com.mivaro.snmessenger.tools;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.imengine.PersistentCookieStore;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.http.HttpUtility;
import com.mivaro.snmessenger.rest.FileHttpMessageConverter;
import com.mivaro.snmessenger.util.MessageUtils;
import com.mivaro.snmessenger.util.UserUtils;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.springframework.http.HttpHeaders;
import com.mivaro.snmessenger.downloader.ProcessingCallback;

/**
 * Holds only static helpers; the one piece of shared static state is requestRetryHandler, which is
 * stateless and can be installed on many clients at once.
 */
public class NetworkTool {
    private static final String TAG = "NetworkTool";

    /**
     * Decides whether HttpClient re-sends a failed request; it is installed only when a caller
     * passes isUseRetry as true.
     */
    public static final HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {

        @Override
        public boolean retryRequest(IOException exception, int executionCount,
                                    HttpContext context) {
            boolean retry = false;
            // executionCount is 1 after the first attempt, so counts 1 and 2 may retry and count 3
            // stops, giving at most three executions in total.
            if (executionCount < 3) {
                if (exception instanceof NoHttpResponseException) {
                    // Retry if the server dropped connection on us
                    retry = true;
                } else if (exception instanceof SSLHandshakeException) {
                    // A failed TLS handshake is never retried, even when attempts remain.
                    retry = false;
                } else {
                    // Reads the request that HttpClient stored in the execution context; a POST
                    // encloses an entity, so it counts as non-idempotent and is not re-sent on
                    // generic IO errors, while a GET is.
                    HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
                    boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
                    if (idempotent) {
                        // Retry if the request is considered idempotent
                        retry = true;
                    }
                }
            }
            return retry;
        }
    };

    // 打开3g网络
    public static boolean openThreeGNetwork(Context context) {
        // Uses reflection to read the declared field mService of the ConnectivityManager and
        // invoke setMobileDataEnabled(true) on it. The result is true only when the invocation
        // returns without throwing; any failure is logged with a warning and gives false.
        boolean isOpen3G = false;
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // Class.forName on the runtime class name resolves the concrete manager class, and
            // getDeclaredField looks only at that class, not at its superclasses.
            Field iConMgrField = Class.forName(conManager.getClass().getName()).getDeclaredField("mService");
            iConMgrField.setAccessible(true);
            Object iConMgr = iConMgrField.get(conManager);
            Class<?> iConMgrClass = Class.forName(iConMgr.getClass().getName());
            Method setMobileDataEnabledMethod = iConMgrClass.getDeclaredMethod("setMobileDataEnabled",
                    boolean.class);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(iConMgr, true);
            isOpen3G = true;
        } catch (ClassNotFoundException e) {
            LogX.w(TAG, "openThreeGNetwork() ---- " + e.toString());
        } catch (RuntimeException e) {
            LogX.w(TAG, "openThreeGNetwork() ---- " + e.toString());
        } catch (NoSuchFieldException e) {
            LogX.w(TAG, "openThreeGNetwork() ---- " + e.toString());
        } catch (IllegalAccessException e) {
            LogX.w(TAG, "openThreeGNetwork() ---- " + e.toString());
        } catch (NoSuchMethodException e) {
            LogX.w(TAG, "openThreeGNetwork() ---- " + e.toString());
        } catch (Exception e) {
            LogX.w(TAG, "openThreeGNetwork() ---- " + e.toString());
        }
        return isOpen3G;
    }

    /**
     * Turns Wi-Fi on and then opens the system Wi-Fi settings screen; it returns false in every
     * case, so callers cannot use the result to tell whether a connection came up.
     */
    public static boolean openWifiNetwork(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        // The settings screen is opened right after setWifiEnabled is requested, without waiting
        // for the radio to change state.
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
        return false;
    }

    /**
     * Wi-Fi counts as active only when it is enabled and the current connection has a nonzero IP
     * address.
     */
    public static boolean isWiFiActive(Context inContext) {
        WifiManager mWifiManager = (WifiManager) inContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        // A null connection info is treated as address 0, so that case reports inactive instead of
        // throwing.
        int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();

        return mWifiManager.isWifiEnabled() && ipAddress != 0;
    }

    /**
     * Reads the state of network type 0, which is ConnectivityManager.TYPE_MOBILE, from the
     * application context.
     */
    public static boolean checkMobileNetworkConnected() {
        boolean connected = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) SnApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State state = manager.getNetworkInfo(0).getState();
            // CONNECTING is counted as connected too, so the result can be true before any data
            // can flow.
            if (state == State.CONNECTED || state == State.CONNECTING) {
                connected = true;
            }
        } catch (NullPointerException e) {
        }
        // When getNetworkInfo returns null, the NullPointerException is swallowed and the method
        // reports false.
        return connected;
    }

    /**
     * 同步获取服务端数据
     *
     * @param handler                 返回handler对应的标志
     * @param url                     请求的地址
     * @param isDownloadFile          是否是 下载文件
     * @param data                    POST请求体
     * @param refreshUpdate           刷新进度条 只有在下载文件的时候有用
     * @param isUseRetry              是否访问出错后重试
     * @param httpStatusCode          用于带回响应状态码，可为null
     * @return 响应内容字符串，下载文件时为保存路径，失败时为null
     */
    private static String syncServerData(Handler handler, String url, boolean isBigData, boolean isPost,
                                         boolean isDownloadFile, byte[] data, DownloadFileAsync.RefreshUpdate refreshUpdate,
                                         Context context, boolean isUseRetry,
                                         Map<String, String> paramsMap, Map<String, String> httpHeader,
                                         HttpStatusCode httpStatusCode) {
        // Builds a client, sends the request through getResponse and turns the response into a
        // body string, a saved file path or null. isBigData picks the socket timeout, isPost picks
        // POST over GET, and paramsMap or data form the POST body. The caller's handler must be
        // non-null, because every failure branch except a bad URL, a missing save path and non-IO
        // exceptions sends it a numbered empty message. refreshUpdate must be non-null when
        // isDownloadFile is true.
        String savePath = null;
        String responseResult = null;
        DefaultHttpClient httpClient = null;
        String userAgent = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_0 like Mac OS X; en-us) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7A341 Safari/528.16";
        try {
            // isBigData true gives a 1,000,000 ms socket timeout and false gives 30,000 ms; the
            // connect timeout is always 10,000 ms.
            BasicHttpParams httpParams = initHttpParams(isBigData);
            // The "compatibility" cookie policy lets the client accept cookies under the older,
            // looser parsing rules.
            HttpClientParams.setCookiePolicy(httpParams, "compatibility");
            HttpProtocolParams.setUserAgent(httpParams, userAgent);
            LogX.d("HttpTemplate", "send---url-->[" + url + "]");
            // A malformed url throws URISyntaxException here, which only the final generic catch
            // handles, so no handler message is sent.
            URI requestURI = new URI(url);
            if (paramsMap != null) {
                LogX.d("HttpTemplate", paramsMap.toString());
            }
            ClientConnectionManager ccm = getClientConnectionManager(context,
                    httpParams);
            httpClient = new DefaultHttpClient(ccm, httpParams);
            if (isUseRetry) {
                httpClient.setHttpRequestRetryHandler(requestRetryHandler);
            }

            // getResponse returns null both when execution threw and when the passport flag caused
            // a logout; both cases send message 8.
            HttpResponse response = getResponse(httpClient, isPost, requestURI, data, paramsMap, httpHeader);
            if (response == null) {
                handler.sendEmptyMessage(8);
                return null;
            }
            LogX.d("HttpTemplate", response.toString());
            int statusCode = response.getStatusLine().getStatusCode();
            // The caller's holder receives the status for any response that arrived, including
            // non-200 ones.
            if (httpStatusCode != null) {
                httpStatusCode.statusCode = statusCode;
            }
            if (HttpStatus.SC_OK == statusCode) {

                if (!isDownloadFile) {
                    // 获取响应Entity内容
                    responseResult = EntityUtils.toString(response.getEntity());
                    // An empty body, or any body that contains the text "Please", is treated as a
                    // failure: message 7 is sent and null is returned.
                    if (TextUtils.isEmpty(responseResult)) {
                        handler.sendEmptyMessage(7);
                        return null;
                    } else if (responseResult.contains("Please")) {
                        responseResult = null;
                        handler.sendEmptyMessage(7);
                        return null;
                    }
                    return responseResult;
                } else {

                    // 获取savePath
                    savePath = IOTool.getSavePath(handler);
                    if (TextUtils.isEmpty(savePath)) {
                        return null;
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(new File(savePath));
                    InputStream inputStream = response.getEntity().getContent();
                    long fileSize = response.getEntity().getContentLength();
                    // HttpEntity.getContentLength is negative when the length is unknown, so
                    // chunked or length-less responses are rejected with message 5, as are empty
                    // ones.
                    if (fileSize <= 0) {
                        handler.sendEmptyMessage(5);
                        fileOutputStream.close();
                        inputStream.close();
                        return null;
                    }
                    // The total is set before the loop so that each refreshProgress value can be
                    // measured against it.
                    refreshUpdate.initFileSize(fileSize);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    long x = 0;
                    boolean completed = false;
                    try {
                        // read returns -1 at end of stream; progress is the running byte count,
                        // for example 1024, then 2048, then 2100 for a 2100-byte file read in
                        // 1024-byte chunks.
                        while ((len = inputStream.read(buffer)) > 0) {
                            x += len;
                            refreshUpdate.refreshProgress(x);
                            fileOutputStream.write(buffer, 0, len);
                        }
                        completed = true;
                    } finally {
                        try {
                            fileOutputStream.close();
                        } finally {
                            try {
                                inputStream.close();
                            } finally {
                                if (!completed) {
                                    new File(savePath).delete();
                                }
                            }
                        }
                    }
                    // Message 6 is sent only after both streams have been closed without an
                    // exception.
                    handler.sendEmptyMessage(6);
                    return savePath;
                }
            } else if (404 == statusCode) {
                handler.sendEmptyMessage(8);
                return null;
            } else {
                handler.sendEmptyMessage(7);
                return null;
            }
        } catch (HttpHostConnectException e) {
            handler.sendEmptyMessage(8);
            LogX.w(TAG, "syncServerData() ---- " + e.toString());
        } catch (SocketTimeoutException e) {
            handler.sendEmptyMessage(8);
            LogX.w(TAG, "syncServerData() ---- " + e.toString());
        } catch (ConnectTimeoutException e) {
            handler.sendEmptyMessage(8);
            LogX.w(TAG, "syncServerData() ---- " + e.toString());
        } catch (ClientProtocolException e) {
            handler.sendEmptyMessage(8);
            LogX.w(TAG, "syncServerData() ---- " + e.toString());
        } catch (IOException e) {
            handler.sendEmptyMessage(8);
            LogX.w(TAG, "syncServerData() ---- " + e.toString());
        } catch (Exception e) {
            LogX.w(TAG, "syncServerData() ---- " + e.toString());
        } finally {
            // This runs after each return value in the try block has been evaluated, so the file
            // and the body are complete before the connections are released.
            if (httpClient != null && httpClient.getConnectionManager() != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        // Reached only after one of the catches above ran, and it returns whatever responseResult
        // held at that point.
        LogX.d(TAG, "response data--->[" + responseResult + "]");
        return responseResult;
    }

    /**
     * 同步获取服务端文件长度
     *
     * @param url                   请求的地址
     * @param isUseRetry            是否访问出错后重试
     * @return 文件长度，失败时返回-1
     */
    private static long checkServerFileLength(Handler handler, String url, boolean isBigData, boolean isPost,
                                              boolean isDownloadFile, CookieStore cookieStore, byte[] data,
                                              DownloadFileAsync.RefreshUpdate refreshUpdate, Context context, boolean isUseRetry,
                                              Map<String, String> paramsMap, Map<String, String> httpHeader) {
        // Sends the request and returns the entity's Content-Length on a 200 response. A 404, any
        // other status, a negative unknown length from the entity or any exception gives -1 or a
        // negative number. A null from getResponse makes getStatusLine throw, and the catch turns
        // that into -1 as well.
        DefaultHttpClient httpClient = null;
        String userAgent = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_0 like Mac OS X; en-us) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7A341 Safari/528.16";
        try {
            BasicHttpParams httpParams = initHttpParams(isBigData);

            HttpClientParams.setCookiePolicy(httpParams, "compatibility");
            HttpProtocolParams.setUserAgent(httpParams, userAgent);
            URI requestURI = new URI(url);
            ClientConnectionManager ccm = getClientConnectionManager(context,
                    httpParams);
            httpClient = new DefaultHttpClient(ccm, httpParams);
            if (isUseRetry) {
                httpClient.setHttpRequestRetryHandler(requestRetryHandler);
            }
            HttpResponse response = getResponse(httpClient, isPost, requestURI, data, paramsMap,
                    httpHeader);
            int statusCode = response.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == statusCode) {
                return response.getEntity().getContentLength();
            } else if (HttpStatus.SC_NOT_FOUND == statusCode) {
                return -1;
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        } finally {
            if (httpClient != null && httpClient.getConnectionManager() != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return -1;
    }

    /**
     * 发送请求并返回响应，请求失败或登录已失效时返回null
     *
     * @throws UnsupportedEncodingException
     * @throws ClientProtocolException
     * @throws IOException
     */
    private static HttpResponse getResponse(DefaultHttpClient httpClient, boolean isPost,
                                            URI requestURI, byte[] data, Map<String, String> paramsMap, Map<String, String> httpHeader)
            throws UnsupportedEncodingException, ClientProtocolException, IOException {
        // For POST, a non-empty paramsMap becomes a UTF-8 form body and wins over data; data is
        // used only when paramsMap is null or empty, and with neither there is no body. GET
        // ignores both. Either way the client gets a new PersistentCookieStore named
        // "PassportCookie" and circular redirects are allowed. The request runs with a fresh
        // context, any execution exception gives null, and a response with the passport login flag
        // triggers GlobalTool.logout and also gives null.
        HttpResponse response;
        HttpContext localHttpContext = new BasicHttpContext();
        if (isPost) {
            HttpUriRequest httpURLRequest = new HttpPost(requestURI);
            initHttpHeaders(httpURLRequest, httpHeader);
            // Each map entry becomes one name/value pair, in the map's iteration order.
            if (paramsMap != null && !paramsMap.isEmpty()) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                for (Iterator<Entry<String, String>> it = paramsMap.entrySet().iterator(); it
                        .hasNext();) {
                    Entry<String, String> e = it.next();
                    params.add(new BasicNameValuePair(e.getKey(), e.getValue()));
                }
                ((HttpPost) httpURLRequest).setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            } else {
                if (data != null) {
                    InputStream instream = new ByteArrayInputStream(data);
                    // For a ByteArrayInputStream, available() is the full array size, so a
                    // 512-byte array is sent with a Content-Length of 512 instead of chunked
                    // encoding.
                    HttpEntity requestEntity = new InputStreamEntity(instream, instream.available());
                    ((HttpPost) httpURLRequest).setEntity(requestEntity);
                }
            }

            // The cookie store is set on the client, not on the request, so its cookies go out
            // with this request and cookies set by the server are stored through it.
            httpClient
                    .setCookieStore(new PersistentCookieStore(SnApp.getAppContext(), "PassportCookie"));
            // 允许循环重定向
            httpClient.getParams().setParameter("http.protocol.allow-circular-redirects", true);
            try {
                // Any exception during execution, IOException included, is logged and turned into
                // null, so only building the form entity can still throw to the caller.
                response = SNInstrumentation.execute(httpClient, httpURLRequest, localHttpContext);
            } catch (Exception e) {
                LogX.e(TAG, e);
                return null;
            }
            // After logging out, it logs both the client's in-memory cookies and a freshly loaded
            // persistent store, so the two can be compared.
            if (HttpUtility.getPassportLoginFlag(response)) {
                GlobalTool.logout("passport_expired");
                LogX.d(TAG, "http cookie=" + httpClient.getCookieStore().getCookies().toString() + ", saved cookie=" + new PersistentCookieStore(SnApp.getAppContext(), "PassportCookie").getCookieString());
                return null;
            }
        } else {
            HttpUriRequest httpURLRequest = new HttpGet(requestURI);
            initHttpHeaders(httpURLRequest, httpHeader);

            httpClient
                    .setCookieStore(new PersistentCookieStore(SnApp.getAppContext(), "PassportCookie"));
            // 允许循环重定向
            httpClient.getParams().setParameter("http.protocol.allow-circular-redirects", true);
            try {
                response = SNInstrumentation.execute(httpClient, httpURLRequest, localHttpContext);
            } catch (Exception e) {
                LogX.e(TAG, e);
                return null;
            }
            // The GET branch runs the same passport check, but logs the flag instead of the
            // cookies.
            if (HttpUtility.getPassportLoginFlag(response)) {
                LogX.d(TAG, "getResponse: passport.login.flag is true");
                GlobalTool.logout("passport_expired");
                return null;
            }
        }
        return response;
    }

    /**
     * 将httpHeader中的各项设置为请求头
     */
    private static void initHttpHeaders(HttpUriRequest httpURLRequest, Map<String, String> httpHeader) {
        // setHeader replaces any existing header with the same name; a null or empty map leaves
        // the request as it is.
        if (httpHeader != null && !httpHeader.isEmpty()) {
            for (Iterator<Entry<String, String>> it = httpHeader.entrySet().iterator(); it.hasNext(); ) {
                Entry<String, String> e = it.next();
                httpURLRequest.setHeader(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * Maps isBigData to a socket timeout in milliseconds: true gives 1,000,000 (about 16.7
     * minutes) and false gives 30,000.
     */
    public static BasicHttpParams initHttpParams(boolean isBigData) throws ConnectTimeoutException {
        return initHttpParams(isBigData ? 1000000
                : 30000);
    }

    private static BasicHttpParams initHttpParams(int soTimeout)
            throws ConnectTimeoutException {
        BasicHttpParams httpParams = new BasicHttpParams();
        // The 10-second connect timeout is the same for every request, whatever timeout was
        // chosen.
        HttpConnectionParams.setConnectionTimeout(httpParams,
                10000);// 10秒链接超时时间
        HttpConnectionParams.setSoTimeout(httpParams, soTimeout);// 响应超时时间
        // Redirects are followed automatically; getResponse also allows circular ones.
        HttpClientParams.setRedirecting(httpParams, true);// 允许重定向
        return httpParams;
    }

    public static String downloadFile(Handler handler, String url, DownloadFileAsync.RefreshUpdate refreshUpdate,
                                      Context context) {
        // A download uses the long timeout and GET with no retry; refreshUpdate must be non-null
        // because syncServerData calls it unchecked.
        return syncServerData(handler, url, true, false, true, null, refreshUpdate, context,
                false, null, null, null);
    }

    public static String smallDataSyncGet(Handler handler, String url, Context context) {
        // Small GET with the 30-second timeout, no retry, no extra headers and no status holder.
        return syncServerData(handler, url, false, false, false, null, null, context,
                false, null, null, null);
    }

    public static String smallDataSyncGet(Handler handler, String url, Context context,
                                          boolean isUseRetry) {
        return syncServerData(handler, url, false, false, false, null, null, context,
                isUseRetry, null, null, null);
    }

    public static String smallDataSyncGet(Handler handler, String url, Context context,
                                          boolean isUseRetry, Map<String, String> httpHeader) {
        return syncServerData(handler, url, false, false, false, null, null, context,
                isUseRetry, null, httpHeader, null);
    }

    public static String smallDataSyncPost(Handler handler, String url, Context context,
                                           boolean isUseRetry, Map<String, String> paramsMap) {
        // Passes null headers and a null status holder, so only the form parameters are sent.
        return smallDataSyncPost(handler, url, context, isUseRetry, paramsMap, null, null);
    }

    public static String smallDataSyncPost(Handler handler, String url, Context context,
                                           boolean isUseRetry, Map<String, String> paramsMap, Map<String, String> httpHeader, HttpStatusCode httpStatusCode) {
        // A form-encoded POST; if paramsMap is null or empty the request has no body, because data
        // is passed as null.
        return syncServerData(handler, url, false, true, false, null, null, context,
                isUseRetry, paramsMap, httpHeader, httpStatusCode);
    }

    public static String smallDataSyncPost(Handler handler, String url,
                                           Context context, boolean isUseRetry, byte[] postData,
                                           Map<String, String> httpHeaders) {
        // paramsMap is null here, so getResponse sends postData as the raw request body.
        return syncServerData(handler, url, false, true, false, postData, null, context,
                isUseRetry, null, httpHeaders, null);
    }

    /**
     * 从服务端下载文件并保存到本地
     *
     * @return 保存后的文件，失败时返回null
     */
    public static File syncServerFile(Handler handler, String url, int timeoutMilliseconds,
                                      boolean isPostMethod, CookieStore cookieStore, byte[] data,
                                      DownloadFileAsync.RefreshUpdate refreshUpdate, Context context, boolean isUseRetry,
                                      Map<String, String> paramsMap, Map<String, String> httpHeader,
                                      ProcessingCallback progressCallback) {
        // Downloads the response body into the app files directory given by
        // FileHttpMessageConverter, naming it with the current time and the extension of the
        // server's filename. It always uses the long socket timeout. A null response, a non-200
        // status, a failed save or any exception is recorded through customData4SAL and gives
        // null.
        File file = null;
        DefaultHttpClient httpClient = null;
        String userAgent = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_0 like Mac OS X; en-us) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7A341 Safari/528.16";
        long timeBegin = System.currentTimeMillis();
        // statusCode stays 0 until a response arrives, so failures logged before that record
        // status 0.
        int statusCode = 0;
        try {
            BasicHttpParams httpParams = initHttpParams(true);
            HttpClientParams.setCookiePolicy(httpParams, "compatibility");
            HttpProtocolParams.setUserAgent(httpParams, userAgent);
            URI requestURI = new URI(url);
            ClientConnectionManager ccm = getClientConnectionManager(context,
                    httpParams);
            httpClient = new DefaultHttpClient(ccm, httpParams);
            if (isUseRetry) {
                httpClient.setHttpRequestRetryHandler(requestRetryHandler);
            }
            HttpResponse response = getResponse(httpClient, isPostMethod, requestURI, data,
                    paramsMap, httpHeader);
            LogX.d("HttpTemplate", "response--->[" + response + "]");
            if (response == null) {
                // The request's form parameters are logged as the request text; the response text
                // is recorded as null.
                LogX.customData4SAL(UserUtils.currentLoginName(), false, timeBegin, System.currentTimeMillis(), url, statusCode, String.format("Request: %s\n\nResponse: %s", paramsMap, null));
                return null;
            }
            statusCode = response.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK != statusCode) {
                LogX.customData4SAL(UserUtils.currentLoginName(), false, timeBegin, System.currentTimeMillis(), url, statusCode, String.format("Request: %s\n\nResponse: %s", paramsMap, null));
                return null;
            }
            // The Apache headers are copied into a Spring HttpHeaders so the
            // FileHttpMessageConverter helpers can read the filename and the content length.
            HttpHeaders headers = NetworkTool.convert(response.getAllHeaders());
            File filesDir = FileHttpMessageConverter.getFilesDir(context);
            String filenameOrg = FileHttpMessageConverter.getFilename(headers, filesDir);
            // Only the extension of the server's name is kept; for example, a current time of
            // 12345 and a name ending in .jpg give "12345.jpg" before generateFilename is applied.
            String filename = String.valueOf(System.currentTimeMillis()) + '.' + FileHttpMessageConverter.getFileExtension(filenameOrg);
            filename = FileHttpMessageConverter.generateFilename(filesDir, filename);
            LogX.d(TAG, "Saving file to >" + filename + "<");
            // A 16 KB buffer wraps the entity stream for the save step.
            BufferedInputStream bis = new BufferedInputStream(response.getEntity().getContent(), 16 * 1024);
            LogX.d(TAG, "Saving filesDir=" + filesDir + "bis=" + bis);
            // HttpHeaders.getContentLength returns -1 when the header is missing, and that value
            // is passed on as the expected total.
            file = FileHttpMessageConverter.saveToFile(filesDir, filename, bis, null, progressCallback, headers.getContentLength());
            if (file == null) {
                LogX.customData4SAL(UserUtils.currentLoginName(), false, timeBegin, System.currentTimeMillis(), url, statusCode, String.format("Request: %s\n\nResponse: %s", paramsMap, filename));
            } else {
                LogX.d(TAG, "Image saved to >>" + file.getAbsolutePath() + "<<");
            }
        } catch (Exception e) {
            // The logged response text is the full stack trace of the exception; file keeps
            // whatever value it held when the exception was thrown.
            LogX.customData4SAL(UserUtils.currentLoginName(), false, timeBegin, System.currentTimeMillis(), url, statusCode, String.format("Request: %s\n\nResponse: %s", paramsMap, LogX.throwableToPrintString(e)));
        } finally {
            if (httpClient != null && httpClient.getConnectionManager() != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return file;
    }

    /**
     * Copies every header in order; add keeps repeated names as several values, and a null array
     * gives an empty set of headers.
     */
    private static HttpHeaders convert(Header[] rawHeaders) {
        HttpHeaders headers = new HttpHeaders();
        if (rawHeaders != null) {
            for (int i = 0; i < rawHeaders.length; i++) {
                headers.add(rawHeaders[i].getName(), rawHeaders[i].getValue());
            }
        }
        return headers;
    }

    public static ClientConnectionManager getClientConnectionManager(Context context,
                                                                     BasicHttpParams httpParams) {
        // Each call builds a new scheme registry and a new thread-safe manager, which the calling
        // method must shut down when it finishes.
        SchemeRegistry supportedSchemes = new SchemeRegistry();
        // 定义http协议,端口为80
        SocketFactory sf = PlainSocketFactory.getSocketFactory();
        supportedSchemes.register(new Scheme("http", sf, 80));
        // 定义https协议,使用https认证,端口为443
        supportedSchemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        return new ThreadSafeClientConnManager(httpParams, supportedSchemes);
    }

    /**
     * A mutable holder that lets syncServerData hand back the status code along with the body;
     * statusCode is written only when a response arrives.
     */
    public static class HttpStatusCode {
        public int statusCode;
    }

    /**
     * 以multipart方式上传文件
     *
     * @return 上传成功（响应码200）时返回true
     */
    public static boolean upload(String url, String filepath, ProcessingCallback progressCallback) {
        // Uploads one file as a multipart POST. It uses a plain DefaultHttpClient instead of
        // getResponse, so it applies no custom timeouts, no persistent cookies and no passport
        // check. It returns true only for a 200 status; other statuses and execution exceptions
        // are logged through customData4SAL and give false.
        long timeBegin = System.currentTimeMillis();
        int statusCode = 0;
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        client.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "utf-8");
        File file = new File(filepath);
        // The entity counts every byte it writes and reports the count to progressCallback, which
        // may cancel the upload.
        CustomMultipartEntity mpEntity = new CustomMultipartEntity(progressCallback); // 文件传输
        // The multipart part carries a hashed name from CustomFileBody, while the "filename"
        // header below carries the original name, URL-encoded.
        ContentBody fileBody = new CustomFileBody(file);
        mpEntity.addPart("file", fileBody);
        try {
            httpPost.setHeader("filename", URLEncoder.encode(file.getName(), HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            LogX.e(TAG, e);
        }
        httpPost.setEntity(mpEntity);
        HttpResponse response = null;
        try {
            try {
                // An exception, including the cancel IOException from CountingOutputStream, is
                // logged here and leaves response null, so the method returns false.
                response = SNInstrumentation.execute(client, httpPost);
            } catch (Exception e) {
                LogX.customData4SAL(UserUtils.currentLoginName(), true, timeBegin, System.currentTimeMillis(), url, statusCode, String.format("Request: %s\n\nResponse: %s", filepath, e.toString()));
            }
            if (null == response) {
                return false;
            }
            statusCode = response.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK != statusCode) {
                LogX.customData4SAL(UserUtils.currentLoginName(), true, timeBegin, System.currentTimeMillis(), url, statusCode, String.format("Request: %s\n\nResponse: %s", filepath, null));
                return false;
            }
            return true;
        } finally {
            // Shutdown runs for every return in the try block, whether the upload succeeded, was
            // rejected or failed.
            client.getConnectionManager().shutdown();
        }
    }

    public static long checkServerFileLength(String url) {
        // A GET through the private overload with the application context, no retry, no body and
        // no handler.
        return checkServerFileLength(null, url, false, false, false, null, null, null,
                SnApp.getAppContext(), false, null, null);
    }

    private static class CustomFileBody extends FileBody {
        public CustomFileBody(File file) {
            super(file);
        }

        /**
         * Builds "AD_", then shaHex of the original name's bytes in the platform default charset,
         * then a dot and the original extension; for example, "photo.png" becomes "AD_" followed
         * by the hash and ".png".
         */
        public String getFilename() {
            String filenameOrg = super.getFilename();
            StringBuilder filename = new StringBuilder();
            filename.append("AD_").append(MessageUtils.shaHex(filenameOrg.getBytes())).append('.').append(FileHttpMessageConverter.getFileExtension(filenameOrg));
            return filename.toString();
        }
    }

    /**
     * Keeps the parent's multipart serialization and only routes its output through a byte counter
     * that reports progress.
     */
    private static class CustomMultipartEntity extends MultipartEntity {
        private final ProcessingCallback progressCallback;

        public CustomMultipartEntity(final ProcessingCallback progressCallback) {
            super();
            this.progressCallback = progressCallback;
        }

        public CustomMultipartEntity(final HttpMultipartMode mode, final ProcessingCallback progressCallback) {
            super(mode);
            this.progressCallback = progressCallback;
        }

        public CustomMultipartEntity(final HttpMultipartMode mode, final String boundary, final Charset charset, final ProcessingCallback progressCallback) {
            super(mode, boundary, charset);
            this.progressCallback = progressCallback;
        }

        public void writeTo(final OutputStream outstream) throws IOException {
            // The count covers the whole multipart body, boundaries and part headers included, not
            // only the file bytes.
            super.writeTo(new CountingOutputStream(outstream, progressCallback));
        }

        private static class CountingOutputStream extends FilterOutputStream {
            private final ProcessingCallback progressCallback;
            /**
             * Running total of bytes written so far; it is never reset, so one instance serves one
             * writeTo call.
             */
            private long transferred;

            public CountingOutputStream(final OutputStream out, final ProcessingCallback progressCallback) {
                super(out);
                this.progressCallback = progressCallback;
                this.transferred = 0;
            }

            /**
             * Forwarding the whole chunk to out avoids FilterOutputStream's byte-by-byte default,
             * and the count rises by len, for example 0, then 4096, then 8192.
             */
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                this.transferred += len;
                this.onTransferred(this.transferred);
            }

            /**
             * A single byte adds 1 to the count and is reported at once.
             */
            public void write(int b) throws IOException {
                out.write(b);
                this.transferred++;
                this.onTransferred(this.transferred);
            }

            private void onTransferred(long count) throws IOException {
                // The count is cast to int, so totals above Integer.MAX_VALUE wrap. The total and
                // params 1 to 6 are read from the callback itself, and a false return aborts the
                // write with an IOException.
                if (progressCallback != null && !progressCallback.onProcessing((int) count, progressCallback.getTotal(),
                        progressCallback.getParam(1), progressCallback.getParam(2), progressCallback.getParam(3), progressCallback.getParam(4),
                        progressCallback.getParam(5), progressCallback.getParam(6))) {
                    throw new IOException("User canceled");
                }
            }
        }
    }
}
