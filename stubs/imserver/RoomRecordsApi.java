// Stand-in for the messenger server's group records (center/room/quitRecords.do,
// getOfflineMembers.do): from the members a group's owner removed or who left it (RoomApi keeps
// them), it answers the group's departure records, a page before a time, and the people who left
// and are not back, newest first, to the group's members; none where none left.
package imserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RoomRecordsApi {

    private final ImServer server;

    private RoomRecordsApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        RoomRecordsApi api = new RoomRecordsApi(server);
        server.handle("/center/room/quitRecords.do", api::quitRecords);
        server.handle("/center/room/getOfflineMembers.do", api::offlineMembers);
    }

    /** The group a member asks about, or null (answered with 10003). */
    private RoomApi.Room room(HttpExchange exchange, Map<String, String> p) throws IOException {
        String uid = server.uidOf(exchange);
        RoomApi.Room room = RoomApi.of(server).room(p.get("sessionId"));
        if (uid == null || room == null || !server.members(room.id).contains(uid)) {
            ImServer.replyJson(exchange, "{\"code\":10003}");
            return null;
        }
        return room;
    }

    /** The newest records before lastId (a time; 0 for the newest), oldest of them first. */
    private void quitRecords(HttpExchange exchange) throws IOException {
        Map<String, String> p = ImServer.params(exchange);
        RoomApi.Room room = room(exchange, p);
        if (room == null) {
            return;
        }
        long before = Long.parseLong(p.getOrDefault("lastId", "0"));
        int size = Integer.parseInt(p.getOrDefault("size", "20"));
        List<RoomApi.Quit> page = new ArrayList<>();
        for (RoomApi.Quit quit : room.quits) {
            if (before <= 0 || quit.time < before) {
                page.add(quit);
            }
        }
        page = page.subList(Math.max(0, page.size() - size), page.size());
        try {
            JSONArray records = new JSONArray();
            for (RoomApi.Quit quit : page) {
                records.put(new JSONObject().put("creator", quit.by).put("creatorNickname", server.nameOf(quit.by))
                        .put("quitMember", quit.member).put("quitNickname", server.nameOf(quit.member)).put("createTime", quit.time));
            }
            ImServer.replyJson(exchange, new JSONObject().put("code", 0)
                    .put("data", new JSONObject().put("quitRecords", records)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The people who left the group and are not back, each at their latest leaving, newest first, a page of them. */
    private void offlineMembers(HttpExchange exchange) throws IOException {
        Map<String, String> p = ImServer.params(exchange);
        RoomApi.Room room = room(exchange, p);
        if (room == null) {
            return;
        }
        List<RoomApi.Quit> newestFirst = new ArrayList<>(room.quits);
        Collections.reverse(newestFirst);
        Set<String> seen = new LinkedHashSet<>();
        JSONArray people = new JSONArray();
        int pageNo = Math.max(1, Integer.parseInt(p.getOrDefault("pageNo", "1")));
        int pageSize = Integer.parseInt(p.getOrDefault("pageSize", "20"));
        int index = 0;
        try {
            for (RoomApi.Quit quit : newestFirst) {
                if (server.members(room.id).contains(quit.member) || !seen.add(quit.member)) {
                    continue;
                }
                if (index++ >= (pageNo - 1) * pageSize && people.length() < pageSize) {
                    people.put(new JSONObject().put("userId", quit.member).put("nickName", server.nameOf(quit.member))
                            .put("photoName", "").put("offlineTime", String.valueOf(quit.time)));
                }
            }
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("data", people).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
