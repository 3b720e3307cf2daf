// Stand-in for the messenger server's group files API (center/groupshare/share.do, getFileList.do,
// deleteFile.do): a member of a group shares a file that is in the file store (its id there, the
// request id, with its name and size); it keeps each group's files, lists them newest first with
// their total size and the time each was shared (yyyy-MM-dd HH:mm:ss) to the group's members, and
// lets the one who shared a file, or the group's owner, take it off. The file's bytes stay in the
// file store, where members download them.
package imserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class GroupShareApi {

    private final ImServer server;
    /** Each group's files (as the app reads one), oldest first. */
    private final Map<String, List<JSONObject>> files = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong();

    private GroupShareApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        GroupShareApi api = new GroupShareApi(server);
        server.handle("/center/groupshare/share.do", api::share);
        server.handle("/center/groupshare/getFileList.do", api::list);
        server.handle("/center/groupshare/deleteFile.do", api::delete);
    }

    private void share(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> p = ImServer.params(exchange);
        String groupId = p.get("groupId");
        if (uid == null || groupId == null || !server.members(groupId).contains(uid) || p.get("requestId") == null) {
            ImServer.replyJson(exchange, "{\"code\":10003}");
            return;
        }
        String id = String.valueOf(ids.incrementAndGet());
        try {
            files.computeIfAbsent(groupId, k -> new CopyOnWriteArrayList<>()).add(new JSONObject().put("id", id)
                    .put("requestId", p.get("requestId")).put("fileName", p.getOrDefault("fileName", ""))
                    .put("fileSize", Long.parseLong(p.getOrDefault("fileSize", "0"))).put("sender", uid)
                    .put("nickName", server.nameOf(uid)).put("createtime",
                    new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date())));
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("fileId", id).toString());
        } catch (JSONException | NumberFormatException e) {
            ImServer.replyJson(exchange, "{\"code\":1}");
        }
    }

    private void list(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        String groupId = ImServer.params(exchange).get("groupId");
        if (uid == null || groupId == null || !server.members(groupId).contains(uid)) {
            ImServer.replyJson(exchange, "{\"code\":10003}");
            return;
        }
        List<JSONObject> newestFirst = new ArrayList<>(files.getOrDefault(groupId, List.of()));
        java.util.Collections.reverse(newestFirst);
        long total = 0;
        for (JSONObject file : newestFirst) {
            total += file.optLong("fileSize");
        }
        try {
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("totalSize", total)
                    .put("pageCounts", 1).put("data", new JSONArray(newestFirst)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void delete(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        String requestId = ImServer.params(exchange).get("requestId");
        boolean removed = false;
        for (Map.Entry<String, List<JSONObject>> group : files.entrySet()) {
            RoomApi.Room room = RoomApi.of(server).room(group.getKey());
            for (JSONObject file : group.getValue()) {
                if (file.optString("requestId").equals(requestId)
                        && (file.optString("sender").equals(uid) || (room != null && room.owner.equals(uid)))) {
                    removed |= group.getValue().remove(file);
                }
            }
        }
        ImServer.replyJson(exchange, removed ? "{\"code\":0}" : "{\"code\":1}");
    }
}
