// Stand-in for the messenger server's message report API (center/msgReport/reportMsg.do): a member
// of a group reports messages of it (their sequence numbers) with a reason; it keeps the reports,
// and answers one from someone who is not a member of the group with the server's code for that
// (10003).
package imserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReportApi {

    /** A report: who made it, of which messages of which session, and why. */
    public static final class Report {
        public final String reporter;
        public final String sessionId;
        public final String seqList;
        public final String reason;

        Report(String reporter, String sessionId, String seqList, String reason) {
            this.reporter = reporter;
            this.sessionId = sessionId;
            this.seqList = seqList;
            this.reason = reason;
        }
    }

    private static final Map<ImServer, ReportApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    private final ImServer server;
    private final List<Report> reports = new CopyOnWriteArrayList<>();

    private ReportApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        ReportApi api = new ReportApi(server);
        APIS.put(server, api);
        server.handle("/center/msgReport/reportMsg.do", api::report);
    }

    /** The reports a server holds. */
    public static ReportApi of(ImServer server) {
        return APIS.get(server);
    }

    /** The reports made, oldest first. */
    public List<Report> reports() {
        return new ArrayList<>(reports);
    }

    private void report(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> params = ImServer.params(exchange);
        String sessionId = params.get("sessionId");
        String seqList = params.get("seqList");
        if (uid == null || sessionId == null || seqList == null || seqList.isEmpty()) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        if (!server.members(sessionId).contains(uid)) {
            ImServer.replyJson(exchange, "{\"code\":10003}");
            return;
        }
        reports.add(new Report(uid, sessionId, seqList, params.getOrDefault("reason", "")));
        ImServer.replyJson(exchange, "{\"code\":0}");
    }
}
