// Stand-in for the messenger server's sticker API (center/emojiOperate: addEmoji.do,
// downloadAllEmoji.do): it keeps each user's stickers (the request id of the uploaded picture, its
// file name and size) in the order they were added, and answers the user's list from them.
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

    private EmojiApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        EmojiApi api = new EmojiApi(server);
        server.handle("/center/emojiOperate/addEmoji.do", api::add);
        server.handle("/center/emojiOperate/downloadAllEmoji.do", api::list);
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
