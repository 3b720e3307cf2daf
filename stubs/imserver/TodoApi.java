// Stand-in for the messenger server's group to-do API (center/todo/*): the to-dos that members of a
// group create for some of its members, found by id or listed by group, and marked done by their
// owners; a to-do that is done is told to its creator over the IM connection (the to-do complete
// message, in the group's session). Its creator changes a to-do (updateRoomToDo.do: its content, deadline and
// owners with their statuses) or removes it (removeRoomToDo.do); anyone else is refused (403).
package imserver;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class TodoApi {

    /** The to-do complete message (TCP). */
    public static final int TYPE_ROOM_TODO_COMPLETE = 18026;

    /** A to-do of a group: 0 open, 1 done; each owner's own status alike. */
    public static final class Todo {
        public final String id;
        public final String sessionId;
        public final String creator;
        public volatile String content;
        public final long createTime;
        public volatile long endTime;
        public volatile int status;
        /** Each owner's status and when they completed it. */
        public final Map<String, long[]> owners = new LinkedHashMap<>();

        Todo(String id, String sessionId, String creator, String content, long createTime, long endTime) {
            this.id = id;
            this.sessionId = sessionId;
            this.creator = creator;
            this.content = content;
            this.createTime = createTime;
            this.endTime = endTime;
        }
    }

    private final ImServer server;
    private final Map<String, Todo> todos = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong();

    private TodoApi(ImServer server) {
        this.server = server;
    }

    /** Serves the to-do calls on the server's HTTP side. */
    public static void register(ImServer server) {
        TodoApi api = new TodoApi(server);
        server.handle("/center/todo/createRoomToDo.do", api::create);
        server.handle("/center/todo/queryRoomToDo.do", api::query);
        server.handle("/center/todo/completeRoomToDo.do", api::complete);
        server.route("/center/todo/updateRoomToDo.do", api.todos, "msg", (uid, params) -> {
            Todo todo = api.todos.get(params.get("tId"));
            if (todo == null || !todo.creator.equals(uid)) {
                return "{\"code\":403}";
            }
            todo.content = params.getOrDefault("content", todo.content);
            todo.endTime = Long.parseLong(params.getOrDefault("endTime", String.valueOf(todo.endTime)));
            if (params.containsKey("ownerStatus")) {
                JSONObject statuses = new JSONObject(params.get("ownerStatus"));
                synchronized (todo.owners) {
                    Map<String, long[]> was = new LinkedHashMap<>(todo.owners);
                    todo.owners.clear();
                    for (java.util.Iterator<String> it = statuses.keys(); it.hasNext(); ) {
                        String owner = it.next();
                        if (server.members(todo.sessionId).contains(owner)) {
                            int status = statuses.getInt(owner);
                            long[] before = was.get(owner);
                            todo.owners.put(owner, new long[]{status, status == 0 ? 0
                                    : before != null && before[1] > 0 ? before[1] : System.currentTimeMillis()});
                        }
                    }
                    todo.status = todo.owners.values().stream().allMatch(o -> o[0] == 1) ? 1 : 0;
                }
            }
            return "{\"code\":0}";
        });
        server.route("/center/todo/removeRoomToDo.do", api.todos, "msg", (uid, params) -> {
            Todo todo = api.todos.get(params.get("tId"));
            if (todo == null || !todo.creator.equals(uid)) {
                return "{\"code\":403}";
            }
            api.todos.remove(todo.id);
            return "{\"code\":0}";
        });
    }

    private static void code(HttpExchange exchange, int code) throws IOException {
        ImServer.replyJson(exchange, "{\"code\":" + code + "}");
    }

    /** A member creates a to-do of the group for its owners (members of the group). */
    private void create(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        String uid = server.uidOf(exchange);
        String sessionId = params.getOrDefault("sessionId", "");
        if (uid == null || !server.members(sessionId).contains(uid)) {
            code(exchange, 403);
            return;
        }
        Todo todo = new Todo("todo" + ids.incrementAndGet(), sessionId, uid, params.getOrDefault("content", ""),
                System.currentTimeMillis(), Long.parseLong(params.getOrDefault("endTime", "0")));
        for (String owner : params.getOrDefault("owner", "").split(",")) {
            if (server.members(sessionId).contains(owner)) {
                todo.owners.put(owner, new long[]{0, 0});
            }
        }
        synchronized (todos) {
            todos.put(todo.id, todo);
        }
        try {
            ImServer.replyJson(exchange, new JSONObject().put("code", 0)
                    .put("data", new JSONObject().put("toDoId", todo.id)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject json(Todo todo) throws JSONException {
        PacketProtos.Ptf_VCard card = OrgApi.of(server).vcard(todo.creator);
        JSONArray owners = new JSONArray();
        synchronized (todo.owners) {
            for (Map.Entry<String, long[]> owner : todo.owners.entrySet()) {
                owners.put(new JSONObject().put("userId", owner.getKey()).put("nickName", server.nameOf(owner.getKey()))
                        .put("status", owner.getValue()[0]).put("completeTime", owner.getValue()[1]));
            }
        }
        return new JSONObject().put("tId", todo.id).put("sessionId", todo.sessionId).put("content", todo.content)
                .put("createTime", todo.createTime).put("updateTime", todo.createTime).put("endTime", todo.endTime)
                .put("status", todo.status).put("ownerList", owners)
                .put("creator", new JSONObject().put("userId", todo.creator).put("nickName", server.nameOf(todo.creator))
                        .put("photoName", card == null ? "" : card.getPhotoName()));
    }

    /** The to-do of an id, or the group's to-dos, newest first; only for members of the group. */
    private void query(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        String uid = server.uidOf(exchange);
        String tId = params.getOrDefault("tId", "");
        List<Todo> found = new ArrayList<>();
        synchronized (todos) {
            for (Todo todo : todos.values()) {
                if ((tId.isEmpty() ? todo.sessionId.equals(params.get("sessionId")) : todo.id.equals(tId))
                        && uid != null && server.members(todo.sessionId).contains(uid)) {
                    found.add(0, todo);
                }
            }
        }
        try {
            JSONArray data = new JSONArray();
            for (Todo todo : found) {
                data.put(json(todo));
            }
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("data", data).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * An owner marks their part (type 1) or the whole to-do (type 0) done (status 1) or open again
     * (0). Once every owner is done the to-do is, and its creator is told who did it.
     */
    private void complete(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        String uid = server.uidOf(exchange);
        Todo todo;
        synchronized (todos) {
            todo = todos.get(params.get("tId"));
        }
        if (todo == null || uid == null || !todo.owners.containsKey(uid)) {
            code(exchange, 403);
            return;
        }
        int status = "1".equals(params.get("status")) ? 1 : 0;
        boolean whole = "0".equals(params.get("type"));
        boolean done;
        int was = todo.status;
        synchronized (todo.owners) {
            long now = System.currentTimeMillis();
            for (Map.Entry<String, long[]> owner : todo.owners.entrySet()) {
                if (whole || owner.getKey().equals(uid)) {
                    owner.setValue(new long[]{status, status == 1 ? now : 0});
                }
            }
            done = todo.owners.values().stream().allMatch(s -> s[0] == 1);
        }
        todo.status = done ? 1 : 0;
        code(exchange, 0);
        if (done && was == 0) {
            server.sendTo(todo.creator, TYPE_ROOM_TODO_COMPLETE, PacketProtos.Ptf_RoomToDoCompleteMessage.newBuilder()
                    .setHeader(PacketProtos.Ptf_Header.newBuilder().setId(todo.id + "-done"))
                    .setNotify(PacketProtos.Ptf_RoomToDoCompleteNotify.newBuilder().setContent(todo.content)
                            .setCreator(uid).setNickName(server.nameOf(uid)).setSenderId(todo.creator)
                            .setSessionId(todo.sessionId).setTId(todo.id).setTimestamp(System.currentTimeMillis()))
                    .build());
        }
    }
}
