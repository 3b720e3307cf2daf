// Stand-in for the messenger server's screen-cast meetings (center/imscreen/getScreenMeetingList.do):
// it answers a signed-in user the screen-cast meetings its caller gives (a meeting's name and the
// cast device's MAC address), and none where it holds none; and the screen code that a cast to one
// of those devices connects with (center/imscreen/getScreenCode.do), one code per device, a device it
// does not hold refused.
package imserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public final class ScreenCastApi {

    private static final java.util.Map<ImServer, ScreenCastApi> APIS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private final ImServer server;
    private final JSONArray meetings = new JSONArray();
    /** The screen code of each device, by MAC address. */
    private final java.util.Map<String, String> codes = new java.util.HashMap<>();

    private ScreenCastApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        ScreenCastApi api = new ScreenCastApi(server);
        APIS.put(server, api);
        server.handle("/center/imscreen/getScreenMeetingList.do", api::list);
        server.handle("/center/imscreen/getScreenCode.do", api::code);
    }

    /** The screen-cast meetings of a server (after its startHttp). */
    public static ScreenCastApi of(ImServer server) {
        return APIS.get(server);
    }

    /** Holds a screen-cast meeting. */
    public synchronized void addMeeting(String meetingName, String deviceMac) {
        try {
            meetings.put(new JSONObject().put("meetingName", meetingName).put("deviceMac", deviceMac));
            codes.putIfAbsent(deviceMac, String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The screen code of a held device. */
    public synchronized String codeOf(String deviceMac) {
        return codes.get(deviceMac);
    }

    private synchronized void code(HttpExchange exchange) throws IOException {
        String code = codes.get(ImServer.params(exchange).get("deviceMac"));
        ImServer.replyJson(exchange, server.uidOf(exchange) == null || code == null ? "{\"code\":1}"
                : "{\"code\":0,\"data\":{\"screenCode\":\"" + code + "\"}}");
    }

    private synchronized void list(HttpExchange exchange) throws IOException {
        ImServer.params(exchange);
        ImServer.replyJson(exchange, server.uidOf(exchange) == null ? "{\"code\":1,\"desc\":\"not signed in\"}"
                : "{\"code\":0,\"data\":" + meetings + "}");
    }
}
