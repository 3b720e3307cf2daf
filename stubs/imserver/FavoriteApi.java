// Stand-in for the messenger server's favourites API (favorites/addFavorite.do, batchAddFavorite.do,
// favorites/getFavoriteList.do, favorites/removeFavorite.do): it keeps each user's favourites as the
// client sends them (favoriteJson: favoriteType and content), numbers them, adds the time and, for a
// chat message, the sender's name and work number from the accounts it holds; it lists them newest
// first, a page at a time, filtered by the search text, and removes them by number.
package imserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class FavoriteApi {

    private final ImServer server;
    /** Each user's favourites, oldest first. */
    private final Map<String, List<JSONObject>> favorites = new ConcurrentHashMap<>();
    private final AtomicLong codes = new AtomicLong();

    private FavoriteApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        FavoriteApi api = new FavoriteApi(server);
        server.handle("/center/favorites/addFavorite.do", api::add);
        server.handle("/center/favorites/batchAddFavorite.do", api::batchAdd);
        server.handle("/center/favorites/getFavoriteList.do", api::list);
        server.handle("/center/favorites/removeFavorite.do", api::remove);
    }

    private List<JSONObject> of(String uid) {
        return favorites.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private void add(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        String json = ImServer.params(exchange).get("favoriteJson");
        if (uid == null || json == null) {
            ImServer.replyJson(exchange, "{\"code\":2}");
            return;
        }
        try {
            long code = keep(uid, new JSONObject(json));
            // code 1: already a favourite of this user
            ImServer.replyJson(exchange, code < 0 ? "{\"code\":1}" : "{\"code\":0,\"favoriteCode\":" + code + "}");
        } catch (JSONException e) {
            ImServer.replyJson(exchange, "{\"code\":2}");
        }
    }

    /** Keeps a favourite of the user; gives its number, or -1 when the user has it already. */
    private long keep(String uid, JSONObject favorite) throws JSONException {
        JSONObject content = new JSONObject(favorite.optString("content", "{}"));
        ImServer.Account sender = server.account(content.optString("creater", null));
        if (sender != null) {
            content.put("nickName", sender.name).put("employeeCode", sender.username);
        }
        favorite.put("content", content.toString());
        List<JSONObject> mine = of(uid);
        synchronized (mine) {
            for (JSONObject held : mine) {
                if (held.optString("favoriteType").equals(favorite.optString("favoriteType"))
                        && held.optString("content").equals(favorite.optString("content"))) {
                    return -1;
                }
            }
            long code = codes.incrementAndGet();
            favorite.put("favoriteCode", code).put("createTime", System.currentTimeMillis());
            mine.add(favorite);
            return code;
        }
    }

    /** Keeps several favourites (favoritesJson); failNumber counts those the user had already. */
    private void batchAdd(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        String json = ImServer.params(exchange).get("favoritesJson");
        if (uid == null || json == null) {
            ImServer.replyJson(exchange, "{\"code\":2}");
            return;
        }
        try {
            org.json.JSONArray favorites = new org.json.JSONArray(json);
            int failed = 0;
            for (int i = 0; i < favorites.length(); i++) {
                if (keep(uid, favorites.getJSONObject(i)) < 0) {
                    failed++;
                }
            }
            ImServer.replyJson(exchange, "{\"code\":0,\"failNumber\":" + failed + "}");
        } catch (JSONException e) {
            ImServer.replyJson(exchange, "{\"code\":2}");
        }
    }

    private void list(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> params = ImServer.params(exchange);
        if (uid == null) {
            ImServer.replyJson(exchange, "{\"code\":2}");
            return;
        }
        String search = params.getOrDefault("searchText", "");
        int pageNo = Math.max(1, Integer.parseInt(params.getOrDefault("pageNo", "1")));
        int pageSize = Math.max(1, Integer.parseInt(params.getOrDefault("pageSize", "20")));
        List<JSONObject> found = new ArrayList<>();
        List<JSONObject> mine = of(uid);
        synchronized (mine) {
            for (int i = mine.size() - 1; i >= 0; i--) {
                if (search.isEmpty() || mine.get(i).optString("content").contains(search)) {
                    found.add(mine.get(i));
                }
            }
        }
        StringBuilder page = new StringBuilder();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(found.size(), pageNo * pageSize); i++) {
            page.append(page.length() == 0 ? "" : ",").append(found.get(i));
        }
        ImServer.replyJson(exchange, "{\"code\":0,\"totalCount\":" + found.size() + ",\"favoriteList\":[" + page + "]}");
    }

    private void remove(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        String code = ImServer.params(exchange).get("favoriteCode");
        if (uid == null) {
            ImServer.replyJson(exchange, "{\"code\":2}");
            return;
        }
        List<JSONObject> mine = of(uid);
        boolean removed;
        synchronized (mine) {
            removed = mine.removeIf(f -> String.valueOf(f.optLong("favoriteCode")).equals(code));
        }
        // code 1: no such favourite
        ImServer.replyJson(exchange, removed ? "{\"code\":0}" : "{\"code\":1}");
    }
}
