// Stand-in for the player's play service (GET ups-service/play, which the player, UrlUtils, asks for
// a video's play address, in plain text; no sign-in): it answers the cid of a video that another
// stand-in put in its registry (a live room's channel while its owner pushes it, with the room's pull
// address, in the answer's live form; a live's replay or another video, with its play address and
// duration in seconds) and any other cid with a non-zero code. It serves no media. The player's batch
// address (GET ups-service/batch/urlplay, which short videos ask first) answers the same cids with
// their play address and when it expires, an unknown cid with its error. It keeps the plays asked of
// it (the address and cid), as its log.
package imserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlayApi {

    /** The answer's code for a cid that the registry does not hold. */
    public static final int ERR_NOT_FOUND = 1;

    /** What a cid plays: its address, its name, its duration in seconds, and whether it is live. */
    private static final class Video {
        final String url;
        final String name;
        final int duration;
        final boolean live;

        Video(String url, String name, int duration, boolean live) {
            this.url = url;
            this.name = name;
            this.duration = duration;
            this.live = live;
        }
    }

    /** How long (seconds) an address that the batch address hands out plays. */
    public static final int ADDRESS_LIFETIME = 2 * 3600;

    private final Map<String, Video> videos = new ConcurrentHashMap<>();
    private final java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static final Map<ImServer, PlayApi> APIS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private PlayApi() {
    }

    public static void register(ImServer server) {
        PlayApi api = new PlayApi();
        APIS.put(server, api);
        server.handle("/ups-service/play", api::play);
        server.handle("/ups-service/batch/urlplay", api::batch);
    }

    public static PlayApi of(ImServer server) {
        return APIS.get(server);
    }

    /** Holds a video: its cid plays the address for the duration (seconds). */
    public void add(String cid, String url, String name, int duration) {
        videos.put(cid, new Video(url, name, duration, false));
    }

    /** Holds a live channel: its cid plays the pull address until it is removed. */
    public void addLive(String cid, String pullUrl, String name) {
        videos.put(cid, new Video(pullUrl, name, -1, true));
    }

    /** Lets go of a cid (a live channel whose push ended, a video deleted). */
    public void remove(String cid) {
        videos.remove(cid);
    }

    /** The plays asked of the service, oldest first, each its address (play, batch/urlplay) and cid. */
    public java.util.List<String> asked() {
        return new java.util.ArrayList<>(asked);
    }

    void play(HttpExchange exchange) throws IOException {
        String cid = ImServer.params(exchange).getOrDefault("cid", "");
        asked.add("play " + cid);
        Video video = videos.get(cid);
        try {
            ImServer.replyJson(exchange, (video == null ? new JSONObject().put("code", ERR_NOT_FOUND)
                    .put("message", "no video " + cid) : answer(cid, video)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * The batch answer the player parses (VodInfoBean, one for the cid asked): a cid held with its
     * play address (its one rendition, ft 0) and when that expires, in seconds; another with its
     * error code and no address.
     */
    void batch(HttpExchange exchange) throws IOException {
        String cid = ImServer.params(exchange).getOrDefault("cid", "");
        asked.add("batch/urlplay " + cid);
        Video video = videos.get(cid);
        try {
            JSONObject info = new JSONObject().put("cid", cid);
            if (video == null) {
                info.put("statCd", ERR_NOT_FOUND).put("statMsg", "no video " + cid);
            } else {
                info.put("statCd", 0).put("statMsg", "ok").put("list", new JSONArray().put(new JSONObject().put("ft", "0")
                        .put("playUrl", video.url).put("expireTm", System.currentTimeMillis() / 1000 + ADDRESS_LIFETIME)));
            }
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("message", "ok")
                    .put("data", new JSONArray().put(info)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * The answer the player parses (BoxPlayInfo): a live channel as a pull address list (respType 2,
     * media type 4), a video as a play address list (respType 3) with its duration.
     */
    private static JSONObject answer(String cid, Video video) throws JSONException {
        JSONObject data = new JSONObject().put("channelId", cid);
        if (video.live) {
            data.put("pullUrlsBeanList", new JSONArray().put(new JSONObject().put("order", 2)
                    .put("pullUrl", video.url).put("name", "HD").put("format", "rtmp")));
        } else {
            data.put("playUrlListBeanList", new JSONArray().put(new JSONObject().put("channelId", cid)
                    .put("mtListBeanList", new JSONArray().put(new JSONObject().put("playUrl", video.url)))));
        }
        JSONObject media = new JSONObject().put("mediaType", video.live ? 4 : 0)
                .put("duration", Math.max(video.duration, 0)).put("resourceBean", new JSONObject().put("data", data));
        JSONObject program = new JSONObject().put("name", video.name).put("videoType", video.live ? 1 : 0)
                .put("media", media);
        return new JSONObject().put("code", 0).put("message", "ok")
                .put("serviceInfo", new JSONObject().put("ts", System.currentTimeMillis() / 1000))
                .put("data", new JSONObject().put("respType", video.live ? 2 : 3).put("program", program));
    }
}
