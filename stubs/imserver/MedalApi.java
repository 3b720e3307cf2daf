// Stand-in for the messenger server's medal API (center/medal/getConfigShowMedals.do): it holds the
// medals its caller gives each user (a medal's id, name and picture ids, worn or not) and answers
// the medals a user shows, those worn; a user with none shows none.
package imserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

public final class MedalApi {

    private static final Map<ImServer, MedalApi> APIS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private final ImServer server;
    private final Map<String, JSONArray> medals = new java.util.HashMap<>();

    private MedalApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        MedalApi api = new MedalApi(server);
        APIS.put(server, api);
        server.handle("/center/medal/getConfigShowMedals.do", api::shown);
    }

    /** The medals of a server (after its startHttp). */
    public static MedalApi of(ImServer server) {
        return APIS.get(server);
    }

    /** Gives a user a medal (its pictures are file ids of the file store). */
    public synchronized void add(String uid, String userMedalId, String name, String headObjectId,
                                 String medalObjectId, boolean wear) {
        try {
            medals.computeIfAbsent(uid, k -> new JSONArray()).put(new JSONObject().put("userMedalId", userMedalId)
                    .put("medalSubName", name).put("headObjectId", headObjectId)
                    .put("medalObjectId", medalObjectId).put("wear", wear));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private synchronized void shown(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        if (server.uidOf(exchange) == null) {
            ImServer.replyJson(exchange, "{\"code\":1,\"desc\":\"not signed in\"}");
            return;
        }
        JSONArray all = medals.getOrDefault(String.valueOf(params.get("userId")), new JSONArray());
        JSONArray worn = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optBoolean("wear")) {
                worn.put(all.optJSONObject(i));
            }
        }
        ImServer.replyJson(exchange, "{\"code\":0,\"data\":{\"content\":" + worn + "}}");
    }
}
