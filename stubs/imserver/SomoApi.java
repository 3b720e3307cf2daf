// Stand-in for the Somo meeting service that the VOICE_CAT audio meeting's SDK (tech.veldetor.meeting) talks to,
// reached through the somo.server setting: the partner login and its renewal (udb/login/partner, udb/auth), which
// give each account of the server (the app uid that the SDK sends, Base64 of the app key and the uid) a Somo user
// id and a cookie; the user query (udb/user/query/partner); the meetings (vmt) that the meeting engine creates and
// that members look up by code, join and leave (a meeting ends when its last member leaves); a meeting's info; the
// members' microphones (vmt/mic); what each member's engine is told of the others (their join, leave and microphone,
// as the engine's events 100, 101 and 105), held for it until its engine asks (vmt/events); and the calls made to
// members of a meeting, which the callee queries and answers (vmt/call, call/query, call/ack).
package imserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class SomoApi {

    /**
     * A meeting: its id, the code members join it by, its creator, start, members (Somo user ids), their microphones
     * (0 on, 1 off), the events held for each member's engine and its status (0 on, 1 ended).
     */
    public static final class Vmt {
        public final long id;
        public final String code;
        public final long creator;
        public final long start;
        public final Set<Long> members = ConcurrentHashMap.newKeySet();
        final Map<Long, Integer> mics = new ConcurrentHashMap<>();
        final Map<Long, JSONArray> events = new ConcurrentHashMap<>();
        public volatile int status;

        Vmt(long id, String code, long creator) {
            this.id = id;
            this.code = code;
            this.creator = creator;
            this.start = System.currentTimeMillis();
        }
    }

    /** A call to a member of a meeting: its id, meeting, caller, callee, the caller's data and status (0 new, 1 accepted, 2 rejected). */
    public static final class Call {
        public final long id;
        public final long mid;
        public final long caller;
        public final long callee;
        public final String data;
        public final long stamp = System.currentTimeMillis();
        public volatile int status;

        Call(long id, long mid, long caller, long callee, String data) {
            this.id = id;
            this.mid = mid;
            this.caller = caller;
            this.callee = callee;
            this.data = data;
        }
    }

    private static final Map<ImServer, SomoApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    private final ImServer server;
    private final AtomicLong ids = new AtomicLong(1000);
    /** Somo user ids by account uid, the account uid and the SDK's device string of each. */
    private final Map<String, Long> somoUids = new ConcurrentHashMap<>();
    private final Map<Long, String> appUids = new ConcurrentHashMap<>();
    private final Map<Long, String> devices = new ConcurrentHashMap<>();
    private final Map<Long, String> cookies = new ConcurrentHashMap<>();
    private final Map<Long, Vmt> vmts = new ConcurrentHashMap<>();
    private final List<Call> calls = new CopyOnWriteArrayList<>();

    private SomoApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        SomoApi api = new SomoApi(server);
        APIS.put(server, api);
        server.handle("/api/v1/udb/", api::udb);
        server.handle("/api/v1/vmt/", api::vmt);
    }

    /** The Somo service a server holds. */
    public static SomoApi of(ImServer server) {
        return APIS.get(server);
    }

    /** The meetings made, oldest first. */
    public List<Vmt> meetings() {
        List<Vmt> list = new ArrayList<>(vmts.values());
        list.sort((a, b) -> Long.compare(a.id, b.id));
        return list;
    }

    /** The account uids of a meeting's members. */
    public List<String> members(Vmt vmt) {
        List<String> list = new ArrayList<>();
        for (Long member : vmt.members) {
            list.add(appUids.get(member));
        }
        return list;
    }

    /** The calls made, oldest first. */
    public List<Call> calls() {
        return new ArrayList<>(calls);
    }

    private static String ok(Object data) {
        return "{\"code\":0,\"data\":" + (data == null ? "{}" : data) + "}";
    }

    private static String fail(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).toString();
    }

    private static JSONObject body(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** The account uid of the SDK's device string (Base64 of the app key and the uid), or null. */
    private static String appUid(String appKey, String device) {
        try {
            String decoded = new String(Base64.getDecoder().decode(device), StandardCharsets.UTF_8);
            return appKey.isEmpty() || !decoded.startsWith(appKey) ? null : decoded.substring(appKey.length());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The Somo user of a request's uid and cookie, or null. */
    private Long user(JSONObject request) {
        long uid = request.optLong("uid");
        String cookie = cookies.get(uid);
        return cookie != null && cookie.equals(request.optString("cookie")) ? uid : null;
    }

    private void udb(HttpExchange exchange) throws IOException {
        JSONObject request = body(exchange);
        String reply;
        try {
            String path = exchange.getRequestURI().getPath().substring("/api/v1/udb/".length());
            if ("auth".equals(path)) {
                Long uid = user(request);
                reply = uid == null ? fail(401, "cookie expired") : ok(new JSONObject().put("uid", "" + uid)
                        .put("cookie", cookies.get(uid)).put("dt", request.optInt("dt", 1)));
            } else {
                String appUid = appUid(request.optString("appkey"), request.optString("device"));
                if (request.optString("secret").isEmpty() || server.account(appUid) == null) {
                    reply = fail(1001, "no such user");
                } else if ("login/partner".equals(path)) {
                    long uid = somoUids.computeIfAbsent(appUid, k -> ids.incrementAndGet());
                    appUids.put(uid, appUid);
                    devices.put(uid, request.optString("device"));
                    String cookie = UUID.randomUUID().toString().replace("-", "");
                    cookies.put(uid, cookie);
                    // appid 7: an audio-only application
                    reply = ok(new JSONObject().put("uid", "" + uid).put("cookie", cookie).put("dt", request.optInt("dt", 1))
                            .put("tenant", 0).put("appid", 7));
                } else if ("user/query/partner".equals(path) && user(request) != null && somoUids.containsKey(appUid)) {
                    reply = ok(new JSONObject().put("id", somoUids.get(appUid)).put("name", server.nameOf(appUid))
                            .put("device", request.optString("device")).put("type", 2));
                } else {
                    reply = fail(404, "not found");
                }
            }
        } catch (JSONException e) {
            reply = "{\"code\":500}";
        }
        ImServer.replyJson(exchange, reply);
    }

    private void vmt(HttpExchange exchange) throws IOException {
        JSONObject request = body(exchange);
        String path = exchange.getRequestURI().getPath().substring("/api/v1/vmt/".length());
        String reply;
        try {
            synchronized (this) {
                reply = path.matches("\\d+") ? info(vmts.get(Long.parseLong(path))) : vmt(path, request);
            }
        } catch (JSONException e) {
            reply = "{\"code\":500}";
        }
        ImServer.replyJson(exchange, reply);
    }

    /** A member as the engine reports him: his Somo user id, device, device type and microphone. */
    private JSONObject user(Vmt vmt, long member) throws JSONException {
        return new JSONObject().put("uid", "" + member).put("device", devices.get(member)).put("dt", 1)
                .put("mic", vmt.mics.getOrDefault(member, 1));
    }

    /** Holds an event of a member's for the engines of the meeting's other members. */
    private static void tell(Vmt vmt, long member, int type, JSONObject detail) throws JSONException {
        // with the meeting held: an event is never put in the list that an engine's ask (vmt/events) has just taken
        synchronized (vmt) {
            for (Map.Entry<Long, JSONArray> engine : vmt.events.entrySet()) {
                if (engine.getKey() != member) {
                    engine.getValue().put(new JSONObject().put("type", type).put("detail", detail));
                }
            }
        }
    }

    private String info(Vmt vmt) throws JSONException {
        if (vmt == null) {
            return fail(404, "no such meeting");
        }
        return ok(new JSONObject().put("mid", vmt.id).put("vmt", new JSONObject().put("id", vmt.id).put("code", vmt.code)
                .put("uid", vmt.creator).put("start", vmt.start).put("status", vmt.status)));
    }

    private String vmt(String path, JSONObject request) throws JSONException {
        Long uid = user(request);
        if (uid == null) {
            return fail(401, "not signed in");
        }
        if ("create".equals(path)) {
            long id = ids.incrementAndGet();
            Vmt vmt = new Vmt(id, String.valueOf(10000000 + id), uid);
            vmt.members.add(uid);
            vmt.events.put(uid, new JSONArray());
            vmts.put(id, vmt);
            return ok(new JSONObject().put("id", id).put("code", vmt.code).put("start", vmt.start));
        }
        if ("code".equals(path)) {
            for (Vmt vmt : vmts.values()) {
                if (vmt.status == 0 && vmt.code.equals(request.optString("code"))) {
                    return ok(new JSONObject().put("id", vmt.id));
                }
            }
            return fail(2001, "no such meeting");
        }
        if ("call/query".equals(path)) {
            JSONArray items = new JSONArray();
            List<Call> newestFirst = calls();
            Collections.reverse(newestFirst);
            for (Call call : newestFirst) {
                if (call.callee == uid) {
                    items.put(new JSONObject().put("id", call.id).put("data", call.data).put("stamp", call.stamp)
                            .put("mid", call.mid).put("uid", call.caller).put("peer", call.callee).put("status", call.status));
                }
            }
            return ok(new JSONObject().put("uid", uid).put("device", devices.get(uid)).put("callItems", items));
        }
        if ("call/ack".equals(path)) {
            for (Call call : calls) {
                if (call.id == request.optLong("id") && call.callee == uid && call.status == 0) {
                    call.status = request.optInt("accept") == 1 ? 1 : 2;
                    return ok(null);
                }
            }
            return fail(404, "no such call");
        }
        Vmt vmt = vmts.get(request.optLong("mid"));
        if (vmt == null || vmt.status != 0) {
            return fail(2001, "no such meeting");
        }
        switch (path) {
            case "join":
                vmt.members.add(uid);
                vmt.events.put(uid, new JSONArray());
                tell(vmt, uid, 100, user(vmt, uid));
                JSONArray users = new JSONArray();
                for (Long member : vmt.members) {
                    users.put(user(vmt, member));
                }
                return ok(new JSONObject().put("code", vmt.code).put("start", vmt.start).put("creator", "" + vmt.creator)
                        .put("users", users));
            case "leave":
                vmt.members.remove(uid);
                vmt.events.remove(uid);
                vmt.mics.remove(uid);
                // reason 0: he left of himself
                tell(vmt, uid, 101, user(vmt, uid).put("reason", 0));
                if (vmt.members.isEmpty()) {
                    vmt.status = 1;
                }
                return ok(null);
            case "mic":
                if (!vmt.members.contains(uid)) {
                    return fail(2002, "not in the meeting");
                }
                vmt.mics.put(uid, request.optInt("mic") == 0 ? 0 : 1);
                tell(vmt, uid, 105, user(vmt, uid));
                return ok(null);
            case "events":
                JSONArray held;
                synchronized (vmt) {
                    held = vmt.events.replace(uid, new JSONArray());
                }
                if (held == null) {
                    return fail(2002, "not in the meeting");
                }
                return ok(new JSONObject().put("events", held));
            case "call":
                if (!vmt.members.contains(uid) || !appUids.containsKey(request.optLong("callee"))) {
                    return fail(9003, "no such callee");
                }
                calls.add(new Call(ids.incrementAndGet(), vmt.id, uid, request.optLong("callee"), request.optString("data")));
                return ok(null);
            default:
                return fail(404, "not found");
        }
    }
}
