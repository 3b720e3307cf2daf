// Stand-in for the messenger server's message report API (center/msgReport/reportMsg.do): a member
// of a group reports messages of it (their sequence numbers) with a reason; it keeps the reports,
// and answers one from someone who is not a member of the group with the server's code for that
// (10003). It also keeps the work reports of a chat (center/report/createRoomReport.do: drafts,
// submitted ones and deleted ones, each numbered) from its members, and answers the longest title,
// summary and content that it takes (center/report/getRoomReportLength.do). A submitted one (type 1) is posted
// in its chat as its card message (sub type 104, from its creator). A member of the chat reads a work
// report by its id (center/report/getWorkReport.do), as the report's card message carries it.
package imserver;

import com.mivaro.im.server.node.protobuf.PacketProtos;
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

    /** The sub type of a work report's card message. */
    static final int SUB_TYPE_ROOM_REPORT = 104;

    private static final Map<ImServer, ReportApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    private final ImServer server;
    private final List<Report> reports = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> roomReports = new CopyOnWriteArrayList<>();
    /** The longest title, summary and content of a work report that the server takes. */
    public int titleLength = 30, summaryLength = 200, contentLength = 500;

    private ReportApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        ReportApi api = new ReportApi(server);
        APIS.put(server, api);
        server.handle("/center/msgReport/reportMsg.do", api::report);
        server.route("/center/report/createRoomReport.do", api, "msg", api::createRoomReport);
        server.route("/center/report/getRoomReportLength.do", api, "msg", (uid, params) ->
                "{\"code\":0,\"data\":{\"titleLength\":" + api.titleLength + ",\"summaryLength\":" + api.summaryLength
                        + ",\"contentLength\":" + api.contentLength + "}}");
        server.route("/center/report/getWorkReport.do", api, "msg", api::workReport);
    }

    /** A work report as its card carries it, to its creator or a member of its chat. */
    private String workReport(String uid, Map<String, String> params) throws org.json.JSONException {
        for (Map<String, String> report : roomReports) {
            if (report.get("id").equals(params.get("reportId"))) {
                if (!uid.equals(report.get("creator")) && !server.members(report.getOrDefault("sessionId", "")).contains(uid)) {
                    return "{\"code\":10003}";
                }
                return new org.json.JSONObject().put("code", 0).put("data", card(report)).toString();
            }
        }
        return "{\"code\":1}";
    }

    /** A work report as its card carries it. */
    private org.json.JSONObject card(Map<String, String> report) throws org.json.JSONException {
        String description = report.getOrDefault("description", "");
        return new org.json.JSONObject().put("reportId", report.get("id"))
                .put("sessionId", report.getOrDefault("sessionId", "")).put("title", report.getOrDefault("title", ""))
                .put("summary", report.getOrDefault("summary", "")).put("content", report.getOrDefault("content", ""))
                .put("members", report.getOrDefault("members", ""))
                .put("important", Boolean.parseBoolean(report.get("important")))
                .put("userId", report.get("creator")).put("userName", server.nameOf(report.get("creator")))
                .put("description", description.startsWith("[") ? new org.json.JSONArray(description) : new org.json.JSONArray())
                .put("messages", new org.json.JSONArray());
    }

    /** The reports a server holds. */
    public static ReportApi of(ImServer server) {
        return APIS.get(server);
    }

    /** The reports made, oldest first. */
    public List<Report> reports() {
        return new ArrayList<>(reports);
    }

    /** The work reports made (their fields as sent, with the creator and the id given), oldest first. */
    public List<Map<String, String>> roomReports() {
        return new ArrayList<>(roomReports);
    }

    /**
     * A member's work report of a chat: kept and numbered, and a submitted one posted in the chat as its card (the
     * creator's devices told too, as the report was made by a request); one over the lengths is refused (code 2).
     */
    private String createRoomReport(String uid, Map<String, String> params) throws org.json.JSONException {
        String sessionId = params.get("sessionId");
        if (sessionId == null || !server.members(sessionId).contains(uid)) {
            return "{\"code\":10003}";
        }
        if (params.getOrDefault("title", "").length() > titleLength
                || params.getOrDefault("summary", "").length() > summaryLength
                || params.getOrDefault("content", "").length() > contentLength) {
            return "{\"code\":2}";
        }
        Map<String, String> report = new java.util.LinkedHashMap<>(params);
        report.put("creator", uid);
        report.put("id", String.valueOf(roomReports.size() + 1));
        roomReports.add(report);
        if ("1".equals(params.get("type"))) {
            PacketProtos.Ptf_ChatMessage stored = server.post(PacketProtos.Ptf_ChatMessage.newBuilder().setChatMsgHeader(
                    PacketProtos.Ptf_ChatMessageHeader.newBuilder().setSessionId(sessionId).setCreator(uid)
                            .setCreatorNickname(server.nameOf(uid)).setSubType(SUB_TYPE_ROOM_REPORT)
                            .setBody(card(report).toString())).build());
            server.sendTo(uid, ImServer.TYPE_CHAT_MESSAGE, stored);
        }
        return "{\"code\":0,\"data\":\"" + report.get("id") + "\"}";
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
