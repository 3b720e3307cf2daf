// Stand-in for the messenger server's medal API (center/medal/getConfigShowMedals.do,
// getAllMedalsByPage.do): it holds the medals its caller gives each user (a medal's id, name and
// picture ids, worn or not) and answers the medals a user shows, those worn, and all of a user's
// medals a page at a time with their total; a user with none has none. Once the user has chosen the
// medal to wear on their card (its userMedalId, empty for none), that one is worn and no other.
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
        server.route("/center/medal/getAllMedalsByPage.do", api, "desc", api::page);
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
            if (worn(String.valueOf(params.get("userId")), all.optJSONObject(i))) {
                worn.put(all.optJSONObject(i));
            }
        }
        ImServer.replyJson(exchange, "{\"code\":0,\"data\":{\"content\":" + worn + "}}");
    }

    /** Whether the user wears the medal: the one their card names once they chose one, else as given. */
    private boolean worn(String uid, JSONObject medal) {
        OrgApi.Staff staff = OrgApi.of(server).staff(uid);
        String chosen = staff == null ? null : staff.card.get("userMedalId");
        return chosen == null ? medal.optBoolean("wear") : chosen.equals(medal.optString("userMedalId"));
    }

    /** A page (pageNo from 1) of the user's medals, each as worn now, with their total. */
    private String page(String uid, Map<String, String> params) throws JSONException {
        String owner = String.valueOf(params.get("userId"));
        JSONArray all = medals.getOrDefault(owner, new JSONArray());
        int pageNo = Integer.parseInt(params.get("pageNo"));
        int pageSize = Integer.parseInt(params.get("pageSize"));
        JSONArray content = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i >= 0 && i < Math.min(all.length(), pageNo * pageSize); i++) {
            JSONObject medal = new JSONObject(all.getJSONObject(i).toString());
            content.put(medal.put("wear", worn(owner, medal)));
        }
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("pageNo", pageNo).put("pageSize", pageSize)
                .put("totalCount", all.length()).put("content", content)).toString();
    }
}
