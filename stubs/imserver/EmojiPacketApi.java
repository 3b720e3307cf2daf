// Stand-in for the messenger server's sticker albums (center/emojiPacket/getEmojiPacketInfo.do): it
// holds the albums its caller gives (id, name, the introduction the lists show under the name, the
// description the album's page shows, and its stickers as the app reads them, the "emojies" text) and
// answers an album by its id; one it does not hold is answered as deleted (code 3), as the app reads
// that code. A user adds an album it holds to their own (center/emojiPacket/addEmojiPacket.do),
// answered with the album, removes one of their own (removeEmojiPacket.do) and puts their own in the
// order given (sortEmojiPacketList.do, the ids comma-joined); the albums each user has are kept in
// their order, newest first unless the user sorted them. The album list
// (center/emojiPacket/getEmojiPacketList.do) gives all the albums it holds (type 0), or the user's
// own in that order with their version, which rises with each change of them (type 1); a user whose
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
    private final Map<String, java.util.List<String>> added = new java.util.HashMap<>();
    private final Map<String, Long> versions = new java.util.HashMap<>();

    private EmojiPacketApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        EmojiPacketApi api = new EmojiPacketApi(server);
        APIS.put(server, api);
        server.handle("/center/emojiPacket/getEmojiPacketInfo.do", api::info);
        server.route("/center/emojiPacket/addEmojiPacket.do", api, "desc", api::add);
        server.route("/center/emojiPacket/getEmojiPacketList.do", api, "desc", api::list);
        server.route("/center/emojiPacket/removeEmojiPacket.do", api, "desc", api::remove);
        server.route("/center/emojiPacket/sortEmojiPacketList.do", api, "desc", api::sort);
    }

    /** The sticker albums of a server (after its startHttp). */
    public static EmojiPacketApi of(ImServer server) {
        return APIS.get(server);
    }

    /** Holds an album. */
    public synchronized void addPacket(String id, String name, String introduction, String description, String emojies) {
        try {
            packets.put(id, new JSONObject().put("emojiPacketId", id).put("name", name).put("introduction", introduction)
                    .put("description", description).put("emojies", emojies));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The ids of a user's albums, in the user's order. */
    public synchronized java.util.List<String> added(String uid) {
        return new java.util.ArrayList<>(added.getOrDefault(uid, java.util.Collections.emptyList()));
    }

    private String add(String uid, Map<String, String> params) {
        JSONObject packet = packets.get(String.valueOf(params.get("emojiPacketId")));
        if (packet == null) {
            return "{\"code\":3,\"desc\":\"no such album\"}";
        }
        java.util.List<String> own = added.computeIfAbsent(uid, k -> new java.util.ArrayList<>());
        if (!own.contains(packet.optString("emojiPacketId"))) {
            own.add(0, packet.optString("emojiPacketId"));
            versions.merge(uid, 1L, Long::sum);
        }
        return "{\"code\":0,\"data\":{\"emojiPacket\":" + packet + "}}";
    }

    private String list(String uid, Map<String, String> params) throws JSONException {
        java.util.List<String> ids = new java.util.ArrayList<>(packets.keySet());
        long version = versions.getOrDefault(uid, 0L);
        if ("1".equals(params.get("type"))) {
            if (String.valueOf(version).equals(params.get("version"))) {
                return "{\"code\":4,\"desc\":\"no change\"}";
            }
            ids = added(uid);
        }
        org.json.JSONArray list = new org.json.JSONArray();
        for (String id : ids) {
            list.put(packets.get(id));
        }
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("version", version).put("list", list))
                .toString();
    }

    private String remove(String uid, Map<String, String> params) {
        if (!added.getOrDefault(uid, new java.util.ArrayList<>()).remove(String.valueOf(params.get("emojiPacketId")))) {
            return "{\"code\":3,\"desc\":\"no such album of the user\"}";
        }
        versions.merge(uid, 1L, Long::sum);
        return "{\"code\":0}";
    }

    /** The user's albums in the order of the ids given; any of theirs not given keep their place after them. */
    private String sort(String uid, Map<String, String> params) {
        java.util.List<String> own = added.getOrDefault(uid, new java.util.ArrayList<>());
        java.util.List<String> sorted = new java.util.ArrayList<>();
        for (String id : String.valueOf(params.get("sortedId")).split(",")) {
            if (own.contains(id) && !sorted.contains(id)) {
                sorted.add(id);
            }
        }
        for (String id : own) {
            if (!sorted.contains(id)) {
                sorted.add(id);
            }
        }
        added.put(uid, sorted);
        versions.merge(uid, 1L, Long::sum);
        return "{\"code\":0}";
    }

    private synchronized void info(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        JSONObject packet = packets.get(String.valueOf(params.get("emojiPacketId")));
        ImServer.replyJson(exchange, server.uidOf(exchange) == null ? "{\"code\":1,\"desc\":\"not signed in\"}"
                : packet == null ? "{\"code\":3,\"desc\":\"no such album\"}" : "{\"code\":0,\"data\":" + packet + "}");
    }
}
