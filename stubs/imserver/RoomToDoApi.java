// Stand-in for the messenger server's group to-do API (center/todo/createRoomToDo.do,
// queryRoomToDo.do): a member of a group creates a to-do there (its text, the members who own it,
// an attached file, a deadline); it keeps them numbered per group and lists a group's to-dos, or
// one by its id, newest first, to the group's members.
package imserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class RoomToDoApi {

    private static final Map<ImServer, RoomToDoApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    private final ImServer server;
    /** Every group's to-dos, oldest first. */
    private final List<JSONObject> todos = new CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong();

    private RoomToDoApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        RoomToDoApi api = new RoomToDoApi(server);
        APIS.put(server, api);
        server.handle("/center/todo/createRoomToDo.do", api::create);
        server.handle("/center/todo/queryRoomToDo.do", api::query);
    }

    /** The to-dos a server holds. */
    public static RoomToDoApi of(ImServer server) {
        return APIS.get(server);
    }

    /** A group's to-dos, oldest first. */
    public List<JSONObject> todosOf(String sessionId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject todo : todos) {
            if (sessionId.equals(todo.optString("sessionId"))) {
                found.add(todo);
            }
        }
        return found;
    }

    private static JSONObject user(ImServer.Account account, String uid) throws JSONException {
        return new JSONObject().put("userId", uid).put("nickName", account == null ? uid : account.name).put("photoName", "");
    }

    private void create(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> params = ImServer.params(exchange);
        String sessionId = params.get("sessionId");
        String content = params.get("content");
        if (uid == null || sessionId == null || !server.members(sessionId).contains(uid) || content == null || content.isEmpty()) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        try {
            long now = System.currentTimeMillis();
            String id = String.valueOf(ids.incrementAndGet());
            JSONArray owners = new JSONArray();
            for (String owner : params.getOrDefault("owner", "").split(",")) {
                if (!owner.isEmpty()) {
                    owners.put(user(server.account(owner), owner).put("status", 0));
                }
            }
            JSONObject todo = new JSONObject().put("tId", id).put("sessionId", sessionId).put("content", content)
                    .put("creator", user(server.account(uid), uid)).put("createTime", now).put("updateTime", now)
                    .put("endTime", Long.parseLong(params.getOrDefault("endTime", "0"))).put("status", 0)
                    .put("ownerList", owners);
            if (params.containsKey("requestId") || params.containsKey("docId")) {
                todo.put("file", new JSONObject().put("requestId", params.getOrDefault("requestId", ""))
                        .put("docId", params.getOrDefault("docId", "")).put("fileName", params.getOrDefault("fileName", ""))
                        .put("fileSize", Long.parseLong(params.getOrDefault("fileSize", "0"))));
            }
            todos.add(todo);
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("data", new JSONObject().put("toDoId", id)).toString());
        } catch (JSONException | NumberFormatException e) {
            ImServer.replyJson(exchange, "{\"code\":1}");
        }
    }

    private void query(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> params = ImServer.params(exchange);
        String sessionId = params.get("sessionId");
        if (uid == null || sessionId == null || !server.members(sessionId).contains(uid)) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        String tId = params.get("tId");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject todo : todosOf(sessionId)) {
            if (tId == null || tId.isEmpty() || tId.equals(todo.optString("tId"))) {
                found.add(0, todo);
            }
        }
        int pageNo = Math.max(1, Integer.parseInt(params.getOrDefault("pageNo", "1")));
        int pageSize = Math.max(1, Integer.parseInt(params.getOrDefault("pageSize", "20")));
        try {
            JSONArray data = new JSONArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(found.size(), pageNo * pageSize); i++) {
                data.put(found.get(i));
            }
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("data", data).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
