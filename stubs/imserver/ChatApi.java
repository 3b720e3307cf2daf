// Stand-in for the messenger server's session settings API (session/setSetting.do): what each
// user set for a chat (on top, no notifications) is kept per user and session, for a member of
// the session only.
package imserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatApi {

    /** A user's settings of one session. */
    public static final class Setting {
        public volatile boolean top;
        public volatile boolean notHint;
    }

    private final Map<String, Setting> settings = new ConcurrentHashMap<>();

    public static ChatApi register(ImServer server) {
        ChatApi api = new ChatApi();
        server.handle("/center/session/setSetting.do", exchange -> api.set(server, exchange));
        return api;
    }

    void set(ImServer server, HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> params = ImServer.params(exchange);
        String sessionId = params.get("sessionId");
        if (uid == null || sessionId == null || !server.members(sessionId).contains(uid)) {
            ImServer.replyJson(exchange, "{\"code\":1,\"msg\":\"not a member of the session\"}");
            return;
        }
        Setting setting = settings.computeIfAbsent(uid + "|" + sessionId, k -> new Setting());
        if (params.containsKey("top")) {
            setting.top = Boolean.parseBoolean(params.get("top"));
        }
        if (params.containsKey("nothint")) {
            setting.notHint = Boolean.parseBoolean(params.get("nothint"));
        }
        ImServer.replyJson(exchange, "{\"code\":0}");
    }
}
