// Stand-in for the messenger server's sticker API (center/emojiOperate: addEmoji.do,
// downloadAllEmoji.do): it keeps each user's stickers (the request id of the uploaded picture, its
// file name and size) in the order they were added, and answers the user's list from them. A user puts their
// stickers in a new order (changeEmojiOrder.do, the request ids in that order) or deletes some
// (deleteEmoji.do). The promotion stickers that the company hands every user (downloadAllPromotionEmoji.do)
// are those its caller gives (promote); their version is how many there are, and a user who has that version
// is answered that nothing changed (code 4).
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

public final class EmojiApi {

    private final ImServer server;
    /** Each user's stickers, oldest first. */
    private final Map<String, List<JSONObject>> stickers = new ConcurrentHashMap<>();
    /** The promotion stickers, oldest first. */
    private final List<JSONObject> promotions = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static final Map<ImServer, EmojiApi> APIS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private EmojiApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        EmojiApi api = new EmojiApi(server);
        server.handle("/center/emojiOperate/addEmoji.do", api::add);
        server.handle("/center/emojiOperate/downloadAllEmoji.do", api::list);
        APIS.put(server, api);
        server.route("/center/emojiOperate/changeEmojiOrder.do", api, "msg", (uid, params) -> {
            List<String> order = requestIds(params.get("reqIds"));
            List<JSONObject> mine = api.of(uid);
            synchronized (mine) {
                mine.sort(java.util.Comparator.comparingInt(sticker -> {
                    int at = order.indexOf(sticker.optString("requestId"));
                    return at < 0 ? order.size() : at;
                }));
                return new JSONObject().put("code", 0).put("data", new JSONObject().put("totalNumber", mine.size())
                        .put("datalist", new JSONArray(mine))).toString();
            }
        });
        server.route("/center/emojiOperate/deleteEmoji.do", api, "msg", (uid, params) -> {
            List<String> gone = requestIds(params.get("reqIds"));
            List<JSONObject> mine = api.of(uid);
            synchronized (mine) {
                mine.removeIf(sticker -> gone.contains(sticker.optString("requestId")));
            }
            return "{\"code\":0}";
        });
        server.route("/center/emojiOperate/downloadAllPromotionEmoji.do", api, "msg", (uid, params) ->
                String.valueOf(api.promotions.size()).equals(params.get("version")) ? "{\"code\":4}"
                        : new JSONObject().put("code", 0).put("data", new JSONObject().put("version", api.promotions.size())
                        .put("datalist", new JSONArray(api.promotions))).toString());
    }

    /** The stickers of a server (after its startHttp). */
    public static EmojiApi of(ImServer server) {
        return APIS.get(server);
    }

    /** Hands every user a promotion sticker (a picture of the file store, by its request id). */
    public void promote(String requestId, String fileName) throws JSONException {
        promotions.add(new JSONObject().put("requestId", requestId).put("fileName", fileName));
    }

    /** The request ids of a form's sticker list ([{"requestId": ...}, ...]). */
    private static List<String> requestIds(String json) throws JSONException {
        List<String> ids = new ArrayList<>();
        JSONArray list = new JSONArray(json == null ? "[]" : json);
        for (int i = 0; i < list.length(); i++) {
            ids.add(list.getJSONObject(i).optString("requestId"));
        }
        return ids;
    }

    private List<JSONObject> of(String uid) {
        return stickers.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    /** Adds the stickers of the form (emojiJsons) to the user's; answers those added. */
    private void add(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        String json = ImServer.params(exchange).get("emojiJsons");
        if (uid == null || json == null) {
            ImServer.replyJson(exchange, "{\"code\":2}");
            return;
        }
        try {
            JSONArray added = new JSONArray(json);
            List<JSONObject> mine = of(uid);
            synchronized (mine) {
                for (int i = 0; i < added.length(); i++) {
                    mine.add(added.getJSONObject(i));
                }
                ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("data", new JSONObject()
                        .put("totalNumber", mine.size()).put("datalist", added)).toString());
            }
        } catch (JSONException e) {
            ImServer.replyJson(exchange, "{\"code\":2}");
        }
    }

    /** The user's stickers; the list's version is how many it holds. */
    private void list(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        if (uid == null) {
            ImServer.replyJson(exchange, "{\"code\":2}");
            return;
        }
        List<JSONObject> mine = of(uid);
        synchronized (mine) {
            try {
                ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("data", new JSONObject()
                        .put("version", mine.size()).put("totalNumber", mine.size()).put("datalist", new JSONArray(mine)))
                        .toString());
            } catch (JSONException e) {
                ImServer.replyJson(exchange, "{\"code\":2}");
            }
        }
    }
}
