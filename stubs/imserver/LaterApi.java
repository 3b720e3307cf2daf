// Stand-in for the messenger server's "later" API (center/later/create.do, query.do): it keeps the
// items each user saves to handle later (the text, the chat it came from, when to remind), numbers
// them and lists a user's own, a page at a time, by status (new items are open, "0"). A user reads one of
// their items (getUserLaterInfo.do) or all of them with the counts of the open ones and of those whose time has
// passed (getUserLaterList.do), and removes one (remove.do); another's item is not found (code 1).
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

public final class LaterApi {

    private static final Map<ImServer, LaterApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    private final ImServer server;
    /** Every user's items, oldest first, as the list answers them. */
    private final List<JSONObject> items = new CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong();

    private LaterApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        LaterApi api = new LaterApi(server);
        APIS.put(server, api);
        server.handle("/center/later/create.do", api::create);
        server.handle("/center/later/query.do", api::query);
        server.route("/center/later/getUserLaterInfo.do", api, "msg", (uid, params) -> {
            JSONObject item = api.item(uid, params.get("laterId"));
            return item == null ? "{\"code\":1}" : new JSONObject().put("code", 0).put("data", api.withExpiry(item)).toString();
        });
        server.route("/center/later/getUserLaterList.do", api, "msg", (uid, params) -> {
            JSONArray list = new JSONArray();
            int undo = 0;
            int expired = 0;
            for (JSONObject item : api.itemsOf(uid)) {
                JSONObject shown = api.withExpiry(item);
                undo += "0".equals(item.optString("status")) ? 1 : 0;
                expired += shown.getBoolean("expire") ? 1 : 0;
                list.put(shown);
            }
            return new JSONObject().put("code", 0).put("data", new JSONObject().put("count", list.length())
                    .put("undoCount", undo).put("expireCount", expired).put("list", list)).toString();
        });
        server.route("/center/later/remove.do", api, "msg", (uid, params) ->
                api.items.remove(api.item(uid, params.get("laterId"))) ? "{\"code\":0}" : "{\"code\":1}");
    }

    /** A user's item of an id, or null. */
    private JSONObject item(String uid, String laterId) {
        for (JSONObject item : itemsOf(uid)) {
            if (item.optString("laterId").equals(laterId)) {
                return item;
            }
        }
        return null;
    }

    /** An item as read: whether its time has passed while it is open. */
    private JSONObject withExpiry(JSONObject item) throws JSONException {
        long time = item.optLong("timestamp");
        return new JSONObject(item.toString()).put("expire",
                "0".equals(item.optString("status")) && time > 0 && time < System.currentTimeMillis());
    }

    /** The items a server holds. */
    public static LaterApi of(ImServer server) {
        return APIS.get(server);
    }

    /** A user's items, oldest first. */
    public List<JSONObject> itemsOf(String uid) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject item : items) {
            if (uid.equals(item.optString("ownerId"))) {
                mine.add(item);
            }
        }
        return mine;
    }

    private void create(HttpExchange exchange) throws IOException {
        ImServer.Account me = server.account(server.uidOf(exchange));
        Map<String, String> params = ImServer.params(exchange);
        String content = params.get("content");
        if (me == null || content == null || content.isEmpty()) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        try {
            String id = String.valueOf(ids.incrementAndGet());
            items.add(new JSONObject().put("laterId", id).put("ownerId", me.uid).put("ownerName", me.name)
                    .put("content", content).put("origin", params.getOrDefault("origin", ""))
                    .put("sessionId", params.getOrDefault("sessionId", "")).put("status", "0")
                    .put("timestamp", Long.parseLong(params.getOrDefault("timestamp", "0"))).put("type", "0"));
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("data", new JSONObject().put("laterId", id)).toString());
        } catch (JSONException | NumberFormatException e) {
            ImServer.replyJson(exchange, "{\"code\":1}");
        }
    }

    private void query(HttpExchange exchange) throws IOException {
        ImServer.Account me = server.account(server.uidOf(exchange));
        Map<String, String> params = ImServer.params(exchange);
        if (me == null) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        String status = params.get("status");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : itemsOf(me.uid)) {
            if (status == null || status.isEmpty() || status.equals(item.optString("status"))) {
                found.add(item);
            }
        }
        int pageNum = Math.max(1, Integer.parseInt(params.getOrDefault("pageNum", "1")));
        int pageSize = Math.max(1, Integer.parseInt(params.getOrDefault("pageSize", "20")));
        try {
            JSONArray list = new JSONArray();
            for (int i = (pageNum - 1) * pageSize; i < Math.min(found.size(), pageNum * pageSize); i++) {
                list.put(found.get(i));
            }
            ImServer.replyJson(exchange, new JSONObject().put("code", 0)
                    .put("data", new JSONObject().put("count", found.size()).put("list", list)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
