// Stand-in for the messenger server's session group API (center/sessionGroup/*): each user's own
// groups of chats, made (create.do, with a first chat or none), renamed or set on top (update.do),
// dissolved (delete.do), and filled: a chat added (addSession.do), taken out (deleteSession.do),
// moved from one group to another (transferSession.do), or a group's chats set at once
// (batchUpdateSession.do). A chat is in one group of a user at most, and only a member of a chat
// may group it. It holds what the screens make and answers from it; the data sync after a login
// (ChatApi's session settings) gets a user's groups from it when they changed after the client's.
package imserver;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SessionGroupApi {

    /** A user's group of chats. */
    private static final class Group {
        String name;
        boolean top;
        final Set<String> sessions = new LinkedHashSet<>();

        Group(String name) {
            this.name = name;
        }
    }

    private final ImServer server;
    /** uid -> group id -> group, in the order made. */
    private final Map<String, Map<String, Group>> groups = new ConcurrentHashMap<>();
    private long lastId;
    /** When each user's groups last changed (the sync's group timestamp). */
    private final Map<String, Long> changed = new ConcurrentHashMap<>();
    private static final Map<ImServer, SessionGroupApi> APIS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private SessionGroupApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        SessionGroupApi api = new SessionGroupApi(server);
        APIS.put(server, api);
        server.handle("/center/sessionGroup/create.do", api::create);
        server.handle("/center/sessionGroup/update.do", api::update);
        server.handle("/center/sessionGroup/delete.do", api::delete);
        server.handle("/center/sessionGroup/addSession.do", api::addSession);
        server.handle("/center/sessionGroup/deleteSession.do", api::deleteSession);
        server.handle("/center/sessionGroup/transferSession.do", api::transferSession);
        server.handle("/center/sessionGroup/batchUpdateSession.do", api::batchUpdateSession);
    }

    /** The session groups of a server whose HTTP side has started. */
    public static SessionGroupApi of(ImServer server) {
        return APIS.get(server);
    }

    /** The user's groups and the time of their latest change, when newer than the client's. */
    public synchronized void sync(String uid, long since, PacketProtos.Ptf_MySessionSettingsRsp.Builder rsp) {
        long at = changed.getOrDefault(uid, since);
        rsp.setGroupTimestamp(Math.max(at, since));
        if (at <= since) {
            return;
        }
        for (Map.Entry<String, Group> e : groups.getOrDefault(uid, Map.of()).entrySet()) {
            rsp.addSessionGroups(PacketProtos.Ptf_MySessionGroup.newBuilder().setGroupId(e.getKey())
                    .setGroupName(e.getValue().name).setTop(e.getValue().top).addAllSessionIds(e.getValue().sessions));
        }
    }

    /** Answers a change of the user's groups, stamping its time. */
    private void changed(HttpExchange exchange, String uid, String json) throws IOException {
        changed.merge(uid, System.currentTimeMillis(), (was, now) -> Math.max(was + 1, now));
        ImServer.replyJson(exchange, json);
    }

    private static final String REFUSED = "{\"code\":10001}";

    /** Whether the user may group the chat: a member of it. */
    private boolean mayGroup(String uid, String sessionId) {
        return sessionId != null && server.members(sessionId).contains(uid);
    }

    /** Puts a chat into one group of the user, out of any other. */
    private static void place(Map<String, Group> mine, String groupId, String sessionId) {
        for (Group group : mine.values()) {
            group.sessions.remove(sessionId);
        }
        mine.get(groupId).sessions.add(sessionId);
    }

    private synchronized void create(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> params = ImServer.params(exchange);
        String name = params.get("groupName");
        String sessionId = params.get("sessionId");
        if (uid == null || name == null || name.trim().isEmpty() || (sessionId != null && !mayGroup(uid, sessionId))) {
            ImServer.replyJson(exchange, REFUSED);
            return;
        }
        Map<String, Group> mine = groups.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        String groupId = String.valueOf(++lastId);
        mine.put(groupId, new Group(name));
        if (sessionId != null) {
            place(mine, groupId, sessionId);
        }
        changed(exchange, uid, "{\"code\":0,\"data\":{\"groupId\":" + WorkbenchApi.quote(groupId)
                + ",\"groupName\":" + WorkbenchApi.quote(name) + ",\"iconType\":0}}");
    }

    /** The user's group that the request names, or null. */
    private Group group(String uid, String groupId) {
        return uid == null || groupId == null ? null : groups.getOrDefault(uid, Map.of()).get(groupId);
    }

    private synchronized void update(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> params = ImServer.params(exchange);
        Group group = group(uid, params.get("groupId"));
        String name = params.get("groupName");
        if (group == null || (name != null && name.trim().isEmpty())) {
            ImServer.replyJson(exchange, REFUSED);
            return;
        }
        if (name != null) {
            group.name = name;
        }
        if (params.containsKey("top")) {
            group.top = Boolean.parseBoolean(params.get("top"));
        }
        changed(exchange, uid, "{\"code\":0}");
    }

    private synchronized void delete(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        String groupId = ImServer.params(exchange).get("groupId");
        if (group(uid, groupId) == null) {
            ImServer.replyJson(exchange, REFUSED);
            return;
        }
        groups.get(uid).remove(groupId);
        changed(exchange, uid, "{\"code\":0}");
    }

    private synchronized void addSession(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> params = ImServer.params(exchange);
        String sessionId = params.get("sessionId");
        if (group(uid, params.get("groupId")) == null || !mayGroup(uid, sessionId)) {
            ImServer.replyJson(exchange, REFUSED);
            return;
        }
        place(groups.get(uid), params.get("groupId"), sessionId);
        changed(exchange, uid, "{\"code\":0}");
    }

    private synchronized void deleteSession(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> params = ImServer.params(exchange);
        Group group = group(uid, params.get("groupId"));
        if (group == null || !group.sessions.remove(params.get("sessionId"))) {
            ImServer.replyJson(exchange, REFUSED);
            return;
        }
        changed(exchange, uid, "{\"code\":0}");
    }

    private synchronized void transferSession(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> params = ImServer.params(exchange);
        Group from = group(uid, params.get("groupId"));
        String sessionId = params.get("sessionId");
        if (from == null || !from.sessions.contains(sessionId) || group(uid, params.get("newGroupId")) == null) {
            ImServer.replyJson(exchange, REFUSED);
            return;
        }
        place(groups.get(uid), params.get("newGroupId"), sessionId);
        changed(exchange, uid, "{\"code\":0}");
    }

    /** Sets the group's chats to those named (of which the user is a member), and answers them. */
    private synchronized void batchUpdateSession(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> params = ImServer.params(exchange);
        String groupId = params.get("groupId");
        Group group = group(uid, groupId);
        if (group == null) {
            ImServer.replyJson(exchange, REFUSED);
            return;
        }
        group.sessions.clear();
        List<String> placed = new ArrayList<>();
        for (String sessionId : params.getOrDefault("sessionIds", "").split(",")) {
            if (mayGroup(uid, sessionId)) {
                place(groups.get(uid), groupId, sessionId);
                placed.add(WorkbenchApi.quote(sessionId));
            }
        }
        changed(exchange, uid, "{\"code\":0,\"data\":{\"sessionIds\":[" + String.join(",", placed) + "]}}");
    }
}
