/*
 * Holds one OkHttpClient, built with this object as its cookie jar, fixed 15 s timeouts, redirects
 * off and a custom SSL factory. excute runs a call synchronously. It reports certificate failures
 * and non-IO exceptions through the NetKit callback, and after two non-IO failures it turns off
 * the OkHttp switch in NetworkRequestFactory so later requests use HttpURLConnection. As a cookie
 * jar, it loads cookies from the default CookieHandler when one is installed, or from CookieUtil
 * otherwise. It saves them to the handler, CookieUtil and the EpaHttpUrlConnection store, the same
 * stores the HttpURLConnection path uses.
 */
package com.mivaro.mobile.epa.NetworkKits.net.network;

import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;
import com.mivaro.mobile.epa.NetworkKits.net.bidirectionauth.OkHttpSSLFactory;
import com.mivaro.mobile.epa.NetworkKits.net.other.LogUtils;
import com.mivaro.mobile.epa.NetworkKits.net.other.NetkitConfig;
import com.mivaro.mobile.epa.NetworkKits.net.other.TimeUtil;
import com.mivaro.mobile.epa.NetworkKits.net.util.CookieRuleUtil;
import com.mivaro.mobile.epa.NetworkKits.net.util.CookieUtil;
import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;
import com.mivaro.mobile.epa.kits.utils.StringUtil;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.HttpDate;

public class OKHttpClientManager implements CookieJar {

    /**
     * Created lazily by getInstance. The field is volatile, so the second null check inside the
     * lock sees a fully built object and concurrent first callers share one instance.
     */
    public volatile static OKHttpClientManager instance;
    /**
     * Built by initClient in the constructor and used for every call in excute.
     */
    public OkHttpClient okHttpClient;
    /**
     * Counts non-IO exceptions from excute across all calls. Nothing in this class resets it; once
     * it reaches 2 while OkHttp is selected, the switch is turned off.
     */
    public volatile int failureCount = 0;


    public OKHttpClientManager() {
        initClient();
    }

    public static OKHttpClientManager getInstance() {
        if (instance == null) {
            synchronized (OKHttpClientManager.class) {
                if (instance == null) {
                    instance = new OKHttpClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * 判断证书是否过期
     *
     * @param sslException SSL异常
     * @return 是true, 否则false
     */
    public final boolean isCertificateExpired(SSLHandshakeException sslException) {
        // Same test as the HttpURLConnection path: the direct cause must be an expired-certificate
        // class, or a CertificateException whose cause is an expired or not-yet-valid class. Names
        // are compared exactly, so subclasses do not match.
        if (sslException == null) {
            return false;
        }

        java.lang.Throwable ex = sslException.getCause();
        if (ex == null || ex.getClass() == null) {
            return false;
        }

        if (java.security.cert.CertificateExpiredException.class.getName().equals(
                ex.getClass().getName())
                || javax.security.cert.CertificateExpiredException.class.getName().equals(
                ex.getClass().getName())) {
            return true;
        } else if (java.security.cert.CertificateException.class.getName().equals(
                ex.getClass().getName())
                || javax.security.cert.CertificateException.class.getName().equals(
                ex.getClass().getName())) {
            Throwable cause = ex.getCause();
            if (cause == null || cause.getClass() == null) {
                return false;
            }
            if (java.security.cert.CertificateExpiredException.class.getName().equals(
                    cause.getClass().getName())
                    || javax.security.cert.CertificateExpiredException.class.getName().equals(
                    cause.getClass().getName())
                    || java.security.cert.CertificateNotYetValidException.class.getName().equals(
                    cause.getClass().getName())
                    || javax.security.cert.CertificateNotYetValidException.class.getName().equals(
                    cause.getClass().getName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Cookies pass through this object's loadForRequest and saveFromResponse, and redirects are
     * not followed, so a 3xx response reaches the caller. If the instrumented build throws, a
     * plain client is built instead, so okHttpClient is set either way.
     */
    public final void initClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(this)
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS)
                .writeTimeout(15L, TimeUnit.SECONDS)
                .followRedirects(false)
                .followSslRedirects(false)
                .sslSocketFactory(OkHttpSSLFactory.getSocketFactory(NetKitApplication.getContext()),
                        OkHttpSSLFactory.getTrustManager(NetKitApplication.getContext()));

        try {
            // 注入监控
            okHttpClient = SNInstrumentation.build(builder);
        } catch (Exception e) {
            LogUtils.logException(e);
            okHttpClient = builder.build();
        }
    }

    /**
     * Turns an OkHttp cookie into Set-Cookie text for the java.net and app cookie stores. A null
     * cookie, or one CookieRuleUtil rejects, yields an empty string, which saveFromResponse skips.
     */
    public final String buildCookieString(Cookie cookie) {
        if (cookie == null) {
            return "";
        }
        boolean checkCookie = CookieRuleUtil.checkCookie(cookie.name(), cookie.value());
        if (!checkCookie) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(cookie.name());
        sb.append('=');
        sb.append(cookie.value());

        if (cookie.persistent()) {
            // OkHttp stores Long.MIN_VALUE for a cookie that expired on arrival, so it is written
            // as max-age=0; any other expiry is written as an HTTP date.
            if (cookie.expiresAt() == Long.MIN_VALUE) {
                sb.append("; max-age=0");
            } else {
                sb.append("; expires=").append(HttpDate.format(new Date(cookie.expiresAt())));
            }
        }

        if (!cookie.httpOnly()) {
            final String domain = cookie.domain();
            String changdomain = domain;
            if (!TextUtils.isEmpty(domain) && !domain.startsWith(".")) {
                String[] split = domain.split("\\.");
                if (split.length == 2) {
                    changdomain = "." + domain;
                }
            }
            sb.append("; domain=").append(changdomain);
        }
        sb.append("; path=").append(cookie.path());
        if (cookie.secure()) {
            sb.append("; secure");
        }

        if (cookie.httpOnly()) {
            sb.append("; httponly");
        }
        return sb.toString();
    }

    /**
     * Runs the request synchronously on the calling thread. availble records whether the
     * instrumented call was created; only then is the IOException text reported and checked for
     * ERR_CERT_DATE_INVALID.
     */
    public Response excute(Request request) throws IOException {
        Call call;
        boolean availble = false;
        try {
            call = SNInstrumentation.newCall3(okHttpClient, request);
            availble = true;
        } catch (Exception e) {
            // 如果出错，采用默认的来走，不影响网络访问
            LogUtils.logException(e);
            call = okHttpClient.newCall(request);
        }

        Response rsp;
        try {
            rsp = call.execute();
            return rsp;
        } catch (IOException ioe) {
            LogUtils.e("OKh", "IOException", ioe);
            // A message containing ERR_CERT_DATE_INVALID is reported as an SSL fault and rethrown
            // at once, skipping the handshake check below. Every other IOException is also
            // rethrown after the checks.
            if (availble) {
                String e = ioe.toString();
                NetKitApplication.INetKitCallback clientCallback = NetkitConfig.getConfigNetwork().getNetKitCallback();
                if (clientCallback != null) {
                    clientCallback.onMsgUpdate("NET_LOG_MODE", "OKh e:" + e);
                }
                if (!StringUtil.isEmptyOrNull(e) && e.contains("ERR_CERT_DATE_INVALID")) { // 日期不对
                    if (clientCallback != null) {
                        clientCallback.onMsgUpdate("NET_SSL_MODE", "SSLHandshakeException");
                    }
                    throw ioe;
                }
            }
            if (ioe instanceof SSLHandshakeException) {
                NetKitApplication.INetKitCallback clientCallback = NetkitConfig.getConfigNetwork().getNetKitCallback();
                if (clientCallback != null) {
                    clientCallback.onMsgUpdate("NET_LOG_MODE", "SSLHandshakeException time:" + TimeUtil.currentTime());
                }
                // 判断是ssl异常
                boolean isCertid = isCertificateExpired((SSLHandshakeException) ioe);
                if (isCertid) {
                    if (clientCallback != null) {
                        clientCallback.onMsgUpdate("NET_SSL_MODE", "SSLHandshakeException");
                    }
                }
            }
            throw ioe;
        } catch (Exception e1) {
            // 日志 可以捕获到的导常
            String e = e1.toString();
            // execute declares only IOException, so anything caught here is unchecked. It is
            // reported with its full stack trace, one frame per line.
            StackTraceElement[] stackTrace = e1.getStackTrace();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(e);
            if (stackTrace != null && stackTrace.length > 0) {
                for (StackTraceElement s : stackTrace) {
                    if (s != null) {
                        stringBuilder.append("\n" + s.toString());
                    }
                }
            }

            NetKitApplication.INetKitCallback clientCallback = NetkitConfig.getConfigNetwork().getNetKitCallback();
            if (clientCallback != null) {
                clientCallback.onMsgUpdate("NET_NOIOE_MODE", "okh no IOE, e:" + stringBuilder.toString());
            }

            // 统计异常情况
            failureCount = failureCount + 1;
            // Example: the first such failure leaves the count at 1. The second makes it 2 and, if
            // OkHttp is still selected, switches NetworkRequestFactory to HttpURLConnection for
            // later requests. This call still throws its original exception.
            if (NetworkRequestFactory.isOKHttpOpen()) {
                if (failureCount >= 2) {
                    // 切空到默认
                    NetworkRequestFactory.setOKHttpOpen(false);

                    if (clientCallback != null) {
                        clientCallback.onMsgUpdate("NET_LOG_MODE", "okh to urlconn");
                    }
                }
            }
            throw e1;
        }
    }

    /**
     * Supplies cookies for each OkHttp request. With no default CookieHandler, it splits
     * CookieUtil's string for the URL on ';'. With a handler, it passes the handler a one-entry
     * Cookie header map and splits the first returned value on '; '. For example, a=1; b=2 gives
     * two cookies. Pieces Cookie.parse rejects are dropped. A null URL, a missing value, or a URI
     * or IO error yields an empty list.
     */
    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        if (url == null) {
            return new ArrayList<>();
        }
        try {

            String[] split = null;
            if (CookieHandler.getDefault() == null) {
                CookieUtil cookieUtil = CookieUtil.getInstance();
                String cookieList = cookieUtil.getCookieList(url.toString());
                if (TextUtils.isEmpty(cookieList)) {
                    return new ArrayList<>();
                }
                split = cookieList.split(";");
            } else {
                URI uri = new URI(url.toString());
                Map<String, List<String>> requestHeaders = Collections.singletonMap("Cookie", Collections.singletonList(""));

                Map<String, List<String>> stringListMap = CookieHandler.getDefault().get(uri, requestHeaders);

                List<String> cookies = stringListMap.get("Cookie");

                if (cookies == null || cookies.isEmpty()) {
                    return new ArrayList<>();
                }

                String cookieString = cookies.get(0);
                if (TextUtils.isEmpty(cookieString)) {
                    return new ArrayList<>();
                }
                split = cookieString.split("; ");
            }

            if (split == null) {
                return new ArrayList<>();
            }

            List<Cookie> cookies = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                Cookie cookie = Cookie.parse(url, split[i]);
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }

            return cookies;
        } catch (URISyntaxException e) {
            LogUtils.logException(e);
        } catch (IOException e) {
            LogUtils.logException(e);
        }
        return new ArrayList<>();
    }

    /**
     * Saves {@code cookies} from an HTTP response to this store according to this jar's policy.
     *
     * <p>Note that this method may be called a second time for a single HTTP response if the
     * response includes a trailer. For this obscure HTTP feature, {@code cookies} contains only
     * the trailer's cookies.
     */
    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (url == null || cookies == null || cookies.isEmpty()) {
            return;
        }
        try {
            URI uri = new URI(url.toString());
            List<String> cookiesList = new ArrayList<>();
            // 生成
            for (Cookie cookie : cookies) {
                if (cookie != null) {
                    String ctmp = buildCookieString(cookie);
                    if (!TextUtils.isEmpty(ctmp)) {
                        cookiesList.add(ctmp);
                    }
                }
            }

            // Writes go to the default CookieHandler when one is installed, then to CookieUtil,
            // then to the EpaHttpUrlConnection store that the HttpURLConnection path reads for its
            // Cookie header. If every cookie was rejected, each store still receives an empty
            // list.
            Map<String, List<String>> stringListMap = Collections.singletonMap("Set-Cookie", cookiesList);
            if (CookieHandler.getDefault() != null) {
                CookieHandler.getDefault().put(uri, stringListMap);
            }
            CookieUtil.getInstance().put(url.toString(), stringListMap);
            EpaHttpUrlConnection.createOrUpdateCookieStore(cookiesList, url.toString());
        } catch (URISyntaxException e) {
            LogUtils.logException(e);
        } catch (IOException e) {
            LogUtils.logException(e);
        }
    }
}
