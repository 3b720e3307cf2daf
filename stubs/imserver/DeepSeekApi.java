// Stand-in for the messenger server's DeepSeek entry (center/deepSeek/getDeepSeekUrl.do): it answers
// a signed-in user the mobile address that its caller gives (the assistant's page is not served
// here); with none given it answers no address.
package imserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public final class DeepSeekApi {

    private static final java.util.Map<ImServer, DeepSeekApi> APIS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private final ImServer server;
    private volatile String mobileLink;

    private DeepSeekApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        DeepSeekApi api = new DeepSeekApi(server);
        APIS.put(server, api);
        server.handle("/center/deepSeek/getDeepSeekUrl.do", api::url);
    }

    /** The DeepSeek entry of a server (after its startHttp). */
    public static DeepSeekApi of(ImServer server) {
        return APIS.get(server);
    }

    /** Sets the address that the mobile client opens. */
    public void setMobileLink(String link) {
        mobileLink = link;
    }

    private void url(HttpExchange exchange) throws IOException {
        ImServer.params(exchange);
        try {
            String link = mobileLink;
            ImServer.replyJson(exchange, server.uidOf(exchange) == null ? "{\"code\":1,\"desc\":\"not signed in\"}"
                    : new JSONObject().put("code", 0).put("data", link == null ? new JSONObject()
                    : new JSONObject().put("mobileLink", link)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
