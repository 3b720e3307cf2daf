// Stand-in for the messenger server's log and suggestion API (center/log/addCrashLog.do,
// center/suggest/addSuggest.do): a signed-in user records an uploaded log package (the file id the
// file server gave it), which gets a log id, and sends a suggestion (feedback) that may name that
// log. It keeps both; a suggestion naming a log it does not hold is refused.
package imserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FeedbackApi {

    /** A suggestion: who sent it, of which function, about what, its text, and the log id it names. */
    public static final class Suggestion {
        public final String uid;
        public final String function;
        public final String extensionInfo;
        public final String content;
        public final String logId;

        Suggestion(String uid, String function, String extensionInfo, String content, String logId) {
            this.uid = uid;
            this.function = function;
            this.extensionInfo = extensionInfo;
            this.content = content;
            this.logId = logId;
        }
    }

    private static final Map<ImServer, FeedbackApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    private final ImServer server;
    /** The logs recorded, by log id: the file id of each. */
    private final Map<String, String> logs = new ConcurrentHashMap<>();
    private final List<Suggestion> suggestions = new CopyOnWriteArrayList<>();

    private FeedbackApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        FeedbackApi api = new FeedbackApi(server);
        APIS.put(server, api);
        server.handle("/center/log/addCrashLog.do", api::addLog);
        server.handle("/center/suggest/addSuggest.do", api::addSuggestion);
    }

    /** The feedback a server holds. */
    public static FeedbackApi of(ImServer server) {
        return APIS.get(server);
    }

    /** The suggestions sent, oldest first. */
    public List<Suggestion> suggestions() {
        return new ArrayList<>(suggestions);
    }

    /** The file id of a recorded log, or null. */
    public String logFile(String logId) {
        return logs.get(logId);
    }

    private void addLog(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        String fileId = ImServer.params(exchange).get("fileId");
        if (uid == null || fileId == null || fileId.isEmpty()) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        String logId = UUID.randomUUID().toString().replace("-", "");
        logs.put(logId, fileId);
        ImServer.replyJson(exchange, "{\"code\":0,\"data\":{\"logId\":\"" + logId + "\"}}");
    }

    private void addSuggestion(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> params = ImServer.params(exchange);
        String logId = params.getOrDefault("logId", "");
        if (uid == null || !logId.isEmpty() && !logs.containsKey(logId)) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        suggestions.add(new Suggestion(uid, params.getOrDefault("function", ""), params.getOrDefault("extensionInfo", ""),
                params.getOrDefault("content", ""), logId));
        ImServer.replyJson(exchange, "{\"code\":0}");
    }
}
