// Stand-in for the short-video portal (HttpConstants.URL_DY_PORTAL: ewpMobile/video/list,
// video/praise/query, praise/do, praise/cancel, video/view/query, view/report; JSON bodies, as the
// engine's short-video tasks send them): it holds the short videos its caller adds (cid, title, cover
// image address, share modes: what HttpGetVideoListTask reads), lists them a page at a time (pageNo from
// 1) in the order added, keeps one praise per user and video (a cancel takes it back) and counts the
// views reported, and answers the praise and view queries (with whether the asking user praised) from
// what it holds. A video added is also put in the play service's registry (PlayApi) with its play address.
package imserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class VideoPortalApi {

    private static final Map<ImServer, VideoPortalApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    /** The path of the portal's calls (URL_DY_PORTAL's path + "/video/"). */
    public static final String PATH = "/ewpMobile/video/";

    private final ImServer server;
    /** cid -> the video as the list gives it, in the order added. */
    private final Map<String, JSONObject> videos = new LinkedHashMap<>();
    /** cid -> the users who praise it. */
    private final Map<String, Set<String>> praises = new HashMap<>();
    /** cid -> the views reported. */
    private final Map<String, Integer> views = new HashMap<>();

    private VideoPortalApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        VideoPortalApi api = new VideoPortalApi(server);
        APIS.put(server, api);
        api.serve("list", (uid, body) -> api.page(body.optInt("pageNo", 1), body.optInt("pageSize", 30)));
        api.serve("praise/query", (uid, body) -> api.praises(uid, body.optJSONArray("cids")));
        api.serve("praise/do", (uid, body) -> api.praise(uid, body.optString("cid"), true));
        api.serve("praise/cancel", (uid, body) -> api.praise(uid, body.optString("cid"), false));
        api.serve("view/query", (uid, body) -> api.views(body.optJSONArray("cids")));
        api.serve("view/report", (uid, body) -> api.view(body.optString("cid")));
    }

    /** The portal of a server (after its startHttp). */
    public static VideoPortalApi of(ImServer server) {
        return APIS.get(server);
    }

    /**
     * Adds a short video: its cid, title, cover image address, share modes (1 forward, 2 WeChat, 3 copy
     * link), and the address and duration (seconds) the play service plays its cid at.
     */
    public synchronized void add(String cid, String title, String imageUrl, String playUrl, int seconds, int... shareModes) {
        PlayApi.of(server).add(cid, playUrl, title, seconds);
        JSONArray modes = new JSONArray();
        for (int mode : shareModes) {
            modes.put(mode);
        }
        try {
            videos.put(cid, new JSONObject().put("cid", cid).put("title", title).put("imageUrl", imageUrl)
                    .put("shareModes", modes));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The number of users who praise a video. */
    public synchronized int praiseCount(String cid) {
        return praises.getOrDefault(cid, Collections.emptySet()).size();
    }

    /** The views reported of a video. */
    public synchronized int viewCount(String cid) {
        return views.getOrDefault(cid, 0);
    }

    /** A user praises a held video (once), or takes the praise back; code 3 for a video not held. */
    public synchronized JSONObject praise(String uid, String cid, boolean praise) throws JSONException {
        if (!videos.containsKey(cid)) {
            return status(3, "no such video");
        }
        Set<String> users = praises.computeIfAbsent(cid, k -> new LinkedHashSet<>());
        if (praise) {
            users.add(uid);
        } else {
            users.remove(uid);
        }
        return status(0, "");
    }

    /** A view of a held video; code 3 for a video not held. */
    public synchronized JSONObject view(String cid) throws JSONException {
        if (!videos.containsKey(cid)) {
            return status(3, "no such video");
        }
        views.merge(cid, 1, Integer::sum);
        return status(0, "");
    }

    private synchronized JSONObject page(int pageNo, int pageSize) throws JSONException {
        JSONArray page = new JSONArray();
        int i = 0;
        for (JSONObject video : videos.values()) {
            if (i >= (pageNo - 1) * pageSize && i < pageNo * pageSize) {
                page.put(video);
            }
            i++;
        }
        return status(0, "").put("data", new JSONObject().put("pageNo", pageNo).put("videos", page));
    }

    private synchronized JSONObject praises(String uid, JSONArray cids) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; cids != null && i < cids.length(); i++) {
            String cid = cids.optString(i);
            if (videos.containsKey(cid)) {
                Set<String> users = praises.getOrDefault(cid, Collections.emptySet());
                list.put(new JSONObject().put("cid", cid).put("praiseQty", users.size())
                        .put("isPraise", users.contains(uid) ? 1 : 0));
            }
        }
        return status(0, "").put("data", new JSONObject().put("praises", list));
    }

    private synchronized JSONObject views(JSONArray cids) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; cids != null && i < cids.length(); i++) {
            String cid = cids.optString(i);
            if (videos.containsKey(cid)) {
                list.put(new JSONObject().put("cid", cid).put("viewQty", views.getOrDefault(cid, 0)));
            }
        }
        return status(0, "").put("data", new JSONObject().put("views", list));
    }

    private static JSONObject status(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    /** A signed-in user's call answered from its JSON body. */
    private interface Call {
        JSONObject answer(String uid, JSONObject body) throws JSONException;
    }

    /** Serves a call of the portal: code 1 where no one is signed in, 2 where the body is bad. */
    private void serve(String call, Call answer) {
        server.handle(PATH + call, exchange -> {
            String uid = server.uidOf(exchange);
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject reply;
            try {
                reply = uid == null ? status(1, "not signed in")
                        : answer.answer(uid, text.trim().isEmpty() ? new JSONObject() : new JSONObject(text));
            } catch (JSONException e) {
                reply = new JSONObject(Map.of("code", 2, "msg", "bad request"));
            }
            ImServer.replyJson(exchange, reply.toString());
        });
    }
}
