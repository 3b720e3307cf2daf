package okhttp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The app's OkHttp client on the real OkHttp 3: its builder adds the trace interceptor once and
 * its calls reach the server with a fresh trace id under both header names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SNOkHttpClientTest {

    private HttpServer server;
    private final List<String[]> traceHeaders = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            traceHeaders.add(new String[]{
                    exchange.getRequestHeaders().getFirst("hiro_trace_id"),
                    exchange.getRequestHeaders().getFirst("snTraceId")});
            byte[] body = "pong".getBytes("UTF-8");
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

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ping";
    }

    @Test
    public void callsCarryAFreshTraceIdUnderBothNames() throws Exception {
        SNOkHttpClient client = new SNOkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();

        for (int i = 0; i < 2; i++) {
            try (Response response = client.newCall(new Request.Builder().url(url()).build()).execute()) {
                assertEquals(200, response.code());
                assertEquals("pong", response.body().string());
            }
        }

        assertEquals(2, traceHeaders.size());
        String[] first = traceHeaders.get(0);
        assertNotNull(first[0]);
        assertFalse(first[0].isEmpty());
        assertEquals(first[0], first[1]);
        assertNotEquals(first[0], traceHeaders.get(1)[0]);
    }

    @Test
    public void aRegisteredCallIsRecordedAndMarkedAsSdkTraffic() throws Exception {
        List<String> traceTypes = new CopyOnWriteArrayList<>();
        server.createContext("/sdk", exchange -> {
            traceTypes.add(exchange.getRequestHeaders().getFirst("snTraceType"));
            traceHeaders.add(new String[]{exchange.getRequestHeaders().getFirst("hiro_trace_id"), null});
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        com.mivaro.statistics.StatisticsService2.setAppContext(org.robolectric.RuntimeEnvironment.getApplication());
        SNOkHttpClient client = new SNOkHttpClient.Builder().build();
        Call call = client.newCall(new Request.Builder()
                .url("http://127.0.0.1:" + server.getAddress().getPort() + "/sdk").build());
        com.mivaro.statistics.beans.HttpInformationEntry entry = new com.mivaro.statistics.beans.HttpInformationEntry();
        entry.setAddToHttpList(true);
        com.mivaro.statistics.queue.SendQueues.entriesById.put(call.hashCode(), entry);

        try (Response response = call.execute()) {
            assertEquals(204, response.code());
        }

        assertEquals("SDK", traceTypes.get(0));
        assertTrue(entry.requestHead.contains(traceHeaders.get(0)[0]));
        // The entry is dropped once the call went through the interceptor.
        assertFalse(com.mivaro.statistics.queue.SendQueues.entriesById.containsKey(call.hashCode()));
    }

    @Test
    public void rebuildingKeepsOneTraceInterceptor() {
        SNOkHttpClient client = new SNOkHttpClient.Builder().build();
        OkHttpClient rebuilt = client.newBuilder3().build();

        assertTrue(rebuilt instanceof SNOkHttpClient);
        int count = 0;
        for (Interceptor interceptor : rebuilt.interceptors()) {
            if (interceptor == SNInterceptor.getInstance()) {
                count++;
            }
        }
        assertEquals(1, count);
        // The last application interceptor, after any the app added.
        assertEquals(SNInterceptor.getInstance(), rebuilt.interceptors().get(rebuilt.interceptors().size() - 1));
    }
}
