// Stand-in for the payment servers, which are not rebuilt and not reachable from this machine: the
// cashier SDK's service (com.mivaro.mobile.paysdk: sdkservice, the ftpgs gateways, passport, epwm,
// respay), the wallet plug-in's services (com.mivaro.epa_plugin: epp-*, epa) and epa's phonepad
// services (red packets' hbTask queries). A small HTTP server on this machine, reached through the
// "pay.server" setting (e.g. -Dpay.server=http://127.0.0.1:PORT). It holds no orders, accounts,
// keys or licences, so nothing is ever paid: an order or pay-result query answers that the order is
// not paid, every other request (a pay, a sign-up, a login, a licence or purchase check) is refused.
// The reply is the envelope that the clients' response beans read (CashierBean, the plug-in's
// ResponseBean2, epa's EPABean): a responseCode other than "0000", the message in responseMsg /
// errorMessage, success false, and a null responseData.
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PayServer implements AutoCloseable {

    /** Answer to an order or pay-result query: the order is not paid. */
    public static final String CODE_UNPAID = "E0001";
    public static final String MSG_UNPAID = "The order is not paid.";
    /** Answer to every other request: refused, there is no payment service here. */
    public static final String CODE_REFUSED = "E0002";
    public static final String MSG_REFUSED = "Payment refused: no payment service is available.";

    /** The paths (with query) of the requests received, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    public PayServer() throws IOException {
        this(0);
    }

    public PayServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the "pay.server" setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            in.readAllBytes();
        }
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        boolean orderQuery = isOrderQuery(path, query);
        byte[] body = reply(orderQuery ? CODE_UNPAID : CODE_REFUSED, orderQuery ? MSG_UNPAID : MSG_REFUSED)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A query of an order's or a payment's state: a path or service name that asks for a pay result
     * or an order (e.g. entrustpayresult/entrustPayResult.do, hbTask/queryOrderInfoBySubTaskOrderNo.do,
     * paySuccess/queryPaySuccess.do, tradeOrder/queryOaasOrder.do, a red packet's grouphb/account_hbstatusquery.htm).
     */
    static boolean isOrderQuery(String path, String query) {
        String p = (path + "?" + (query == null ? "" : query)).toLowerCase(Locale.US);
        return p.contains("payresult") || p.contains("querypaysuccess") || p.contains("order")
                || p.contains("hbstatusquery");
    }

    private static String reply(String code, String message) {
        try {
            return new JSONObject()
                    .put("responseCode", code)
                    .put("responseMsg", message)
                    .put("errorCode", code)
                    .put("errorMessage", message)
                    .put("success", false)
                    .put("responseData", JSONObject.NULL)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
