// Stand-in for the messenger server's sticker albums (center/emojiPacket/getEmojiPacketInfo.do): it
// holds the albums its caller gives (id, name, description, and its stickers as the app reads them,
// the "emojies" text) and answers an album by its id; one it does not hold is answered as deleted
// (code 3), as the app reads that code. A user adds an album it holds to their own
// (center/emojiPacket/addEmojiPacket.do), answered with the album; the albums each user added are kept.
// The album list (center/emojiPacket/getEmojiPacketList.do) gives all the albums it holds (type 0), or
// the user's own, newest first, with their version, the number the user added (type 1); a user whose
// version the app holds already is answered that nothing changed (code 4).
package imserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

public final class EmojiPacketApi {

    private static final Map<ImServer, EmojiPacketApi> APIS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private final ImServer server;
    private final Map<String, JSONObject> packets = new java.util.LinkedHashMap<>();
    private final Map<String, java.util.Set<String>> added = new java.util.HashMap<>();

    private EmojiPacketApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        EmojiPacketApi api = new EmojiPacketApi(server);
        APIS.put(server, api);
        server.handle("/center/emojiPacket/getEmojiPacketInfo.do", api::info);
        server.route("/center/emojiPacket/addEmojiPacket.do", api, "desc", api::add);
        server.route("/center/emojiPacket/getEmojiPacketList.do", api, "desc", api::list);
    }

    /** The sticker albums of a server (after its startHttp). */
    public static EmojiPacketApi of(ImServer server) {
        return APIS.get(server);
    }

    /** Holds an album. */
    public synchronized void addPacket(String id, String name, String description, String emojies) {
        try {
            packets.put(id, new JSONObject().put("emojiPacketId", id).put("name", name)
                    .put("description", description).put("emojies", emojies));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The ids of the albums a user added, in the order added. */
    public synchronized java.util.Set<String> added(String uid) {
        return new java.util.LinkedHashSet<>(added.getOrDefault(uid, java.util.Collections.emptySet()));
    }

    private String add(String uid, Map<String, String> params) {
        JSONObject packet = packets.get(String.valueOf(params.get("emojiPacketId")));
        if (packet == null) {
            return "{\"code\":3,\"desc\":\"no such album\"}";
        }
        added.computeIfAbsent(uid, k -> new java.util.LinkedHashSet<>()).add(packet.optString("emojiPacketId"));
        return "{\"code\":0,\"data\":{\"emojiPacket\":" + packet + "}}";
    }

    private String list(String uid, Map<String, String> params) throws JSONException {
        java.util.List<String> ids = new java.util.ArrayList<>(packets.keySet());
        long version = added.getOrDefault(uid, java.util.Collections.emptySet()).size();
        if ("1".equals(params.get("type"))) {
            if (String.valueOf(version).equals(params.get("version"))) {
                return "{\"code\":4,\"desc\":\"no change\"}";
            }
            ids = new java.util.ArrayList<>(added(uid));
            java.util.Collections.reverse(ids);
        }
        org.json.JSONArray list = new org.json.JSONArray();
        for (String id : ids) {
            list.put(packets.get(id));
        }
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("version", version).put("list", list))
                .toString();
    }

    private synchronized void info(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        JSONObject packet = packets.get(String.valueOf(params.get("emojiPacketId")));
        ImServer.replyJson(exchange, server.uidOf(exchange) == null ? "{\"code\":1,\"desc\":\"not signed in\"}"
                : packet == null ? "{\"code\":3,\"desc\":\"no such album\"}" : "{\"code\":0,\"data\":" + packet + "}");
    }
}
