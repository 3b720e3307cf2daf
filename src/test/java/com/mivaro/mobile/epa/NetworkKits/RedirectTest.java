package com.mivaro.mobile.epa.NetworkKits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;
import com.mivaro.mobile.epa.NetworkKits.net.network.HttpUrlConnectionNetworkRequest;
import com.mivaro.mobile.epa.NetworkKits.net.network.NetworkRequest;
import com.mivaro.mobile.epa.NetworkKits.net.network.OKHttpNetworkRequest;
import com.mivaro.mobile.epa.NetworkKits.net.toolbox.CookieHandlerProxy;
import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The network kit follows a server's 302 itself, over HttpURLConnection and over OkHttp: the request
 * (a form POST, as the kit's requests are) is sent again to the Location, and the answer there is what
 * the caller gets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RedirectTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        NetKitApplication.getInstance().setContext(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/old", exchange -> {
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1:" + server.getAddress().getPort() + "/new");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/relative", exchange -> {
            exchange.getResponseHeaders().add("Location", "/new");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/new", exchange -> {
            byte[] body = "moved here".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/cookie", exchange -> {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            byte[] body = (cookie == null ? "" : cookie).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void followsRedirectToLocation() throws Exception {
        assertFollows(new HttpUrlConnectionNetworkRequest());
    }

    @Test
    public void okHttpFollowsRedirectToLocation() throws Exception {
        assertFollows(new OKHttpNetworkRequest());
    }

    @Test
    public void followsRelativeRedirectToLocation() throws Exception {
        assertFollows(new HttpUrlConnectionNetworkRequest(), "/relative");
    }

    @Test
    public void okHttpFollowsRelativeRedirectToLocation() throws Exception {
        assertFollows(new OKHttpNetworkRequest(), "/relative");
    }

    @Test
    public void secureCookieIsNotSentOverPlainHttp() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cookie";
        EpaHttpUrlConnection.clearCookieStore();
        EpaHttpUrlConnection.createOrUpdateCookieStore(Arrays.asList("plain=1", "token=2; Secure"), url);
        try {
            HttpResponse response = new HttpUrlConnectionNetworkRequest().request(
                    new StringRequest(Request.Method.GET, url, null, null), new HashMap<String, String>(),
                    SystemClock.elapsedRealtime(), "test-id", null, null);

            assertEquals("plain=1", EntityUtils.toString(response.getEntity()));
        } finally {
            EpaHttpUrlConnection.clearCookieStore();
        }
    }

    @Test
    public void deleteAllCookieStopsSendingCookies() throws Exception {
        URI uri = URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/new");
        CookieHandlerProxy proxy = new CookieHandlerProxy();
        proxy.addCookie(uri, "session=abc");

        proxy.deleteAllCookie();

        List<String> sent = proxy.get(uri, new HashMap<String, List<String>>()).get("Cookie");
        assertFalse(String.valueOf(sent), sent != null && sent.toString().contains("session=abc"));
    }

    @Test
    public void compactTimestampAtNoonKeepsItsHour() {
        String noon = "20240102120000000";
        for (java.util.Date parsed : new java.util.Date[]{
                com.mivaro.mobile.epa.NetworkKits.net.other.TimeUtil.formatyMdhms(noon),
                com.mivaro.mobile.epa.kits.utils.TimeUtil.formatyMdhms(noon),
                com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils.formatyMdhms(noon),
                com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils.formatyMdhms(noon)}) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parsed);
            assertEquals(12, calendar.get(Calendar.HOUR_OF_DAY));
        }
    }

    private void assertFollows(NetworkRequest networkRequest) throws Exception {
        assertFollows(networkRequest, "/old");
    }

    private void assertFollows(NetworkRequest networkRequest, String path) throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        StringRequest request = new StringRequest(Request.Method.POST, url, null, null) {
            @Override
            protected java.util.Map<String, String> getParams() {
                java.util.Map<String, String> params = new HashMap<>();
                params.put("service", "query");
                return params;
            }
        };

        HttpResponse response = networkRequest.request(request, new HashMap<String, String>(),
                SystemClock.elapsedRealtime(), "test-id", null, null);

        assertEquals(200, response.getStatusLine().getStatusCode());
        assertEquals("moved here", EntityUtils.toString(response.getEntity()));
    }
}
