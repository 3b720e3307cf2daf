// Stand-in for the messenger server's office locations (center/officeLocation/addOfficeLocation.do,
// getOfficeLocation.do, updateOfficeLocation.do, deleteOfficeLocation.do): it keeps the office
// locations each user adds (building, floor, area, seat), numbers them, lists a user's own in the
// order added, and lets only their owner change or delete them; a user with none is answered none.
package imserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class OfficeLocationApi {

    private static final String[] FIELDS = {"buildingName", "floor", "area", "seatNumber"};

    private final ImServer server;
    /** uid -> location id -> location. */
    private final Map<String, Map<String, JSONObject>> locations = new LinkedHashMap<>();
    private long ids;

    private OfficeLocationApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        OfficeLocationApi api = new OfficeLocationApi(server);
        server.handle("/center/officeLocation/addOfficeLocation.do", exchange -> api.answer(exchange, api::add));
        server.handle("/center/officeLocation/getOfficeLocation.do", exchange -> api.answer(exchange, api::list));
        server.handle("/center/officeLocation/updateOfficeLocation.do", exchange -> api.answer(exchange, api::update));
        server.handle("/center/officeLocation/deleteOfficeLocation.do", exchange -> api.answer(exchange, api::delete));
    }

    private interface Handler {
        String answer(Map<String, JSONObject> own, Map<String, String> params) throws JSONException;
    }

    private synchronized void answer(HttpExchange exchange, Handler handler) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        String uid = server.uidOf(exchange);
        try {
            ImServer.replyJson(exchange, uid == null ? "{\"code\":1,\"desc\":\"not signed in\"}"
                    : handler.answer(locations.computeIfAbsent(uid, k -> new LinkedHashMap<>()), params));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject fill(JSONObject location, Map<String, String> params) throws JSONException {
        for (String field : FIELDS) {
            location.put(field, params.getOrDefault(field, ""));
        }
        return location;
    }

    private String add(Map<String, JSONObject> own, Map<String, String> params) throws JSONException {
        String id = String.valueOf(++ids);
        own.put(id, fill(new JSONObject().put("id", id), params));
        return "{\"code\":0}";
    }

    private String list(Map<String, JSONObject> own, Map<String, String> params) throws JSONException {
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("resultList", new JSONArray(own.values())))
                .toString();
    }

    private String update(Map<String, JSONObject> own, Map<String, String> params) throws JSONException {
        JSONObject location = own.get(String.valueOf(params.get("id")));
        if (location == null) {
            return "{\"code\":2,\"desc\":\"no such location of yours\"}";
        }
        fill(location, params);
        return "{\"code\":0}";
    }

    private String delete(Map<String, JSONObject> own, Map<String, String> params) {
        return own.remove(String.valueOf(params.get("id"))) == null
                ? "{\"code\":2,\"desc\":\"no such location of yours\"}" : "{\"code\":0}";
    }
}
