// Stand-in for the messenger server's work task API (snim-web/task/createWorkTask.do): a user
// creates a work task of a chat (its content, priority, owners, followers, deadline, reminder and
// files), or changes one of theirs by its id; it keeps the tasks, numbered, and refuses one without
// content or owner (code 2). A new task reaches its chat as a task card (a work-card message from its
// creator that opens the task), its creator's devices too. A task is read by its id (task/getWorkTask.do: its owners, each with
// their share done (1) or not (0), followers, creator and log); someone claims it, becoming an owner
// (claimWorkTask.do), or follows it (followWorkTask.do); an owner completes or restarts their share,
// and the creator the whole task (completeWorkTask.do, type 1 or 0, status 1 or 0); the creator
// removes it (removeWorkTask.do). An unknown task is answered code 3, a change not theirs to make 10003.
package imserver;

import com.mivaro.im.server.node.protobuf.PacketProtos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class WorkTaskApi {

    private static final Map<ImServer, WorkTaskApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    /** Work-card message subtype on the wire, and the card's detail type of a task. */
    static final int SUB_TYPE_WORK_CARD = 102;
    static final String DETAIL_TYPE_TASK = "2";

    private final ImServer server;
    private final Map<String, Map<String, String>> tasks = new LinkedHashMap<>();
    /** Each task's owners with their share's status (1 done), in order. */
    private final Map<String, Map<String, Integer>> owners = new LinkedHashMap<>();
    private final Map<String, List<String>> followers = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> logs = new LinkedHashMap<>();

    private WorkTaskApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        WorkTaskApi api = new WorkTaskApi(server);
        APIS.put(server, api);
        server.route("/snim-web/task/createWorkTask.do", api, "msg", api::create);
        server.route("/snim-web/task/getWorkTask.do", api, "msg", api::task);
        server.route("/snim-web/task/claimWorkTask.do", api, "msg", (uid, params) -> api.change(uid, params, () -> {
            api.owners.get(params.get("taskId")).putIfAbsent(uid, 0);
            return "claimed the task";
        }));
        server.route("/snim-web/task/followWorkTask.do", api, "msg", (uid, params) -> api.change(uid, params, () -> {
            List<String> list = api.followers.get(params.get("taskId"));
            if (!list.contains(uid)) {
                list.add(uid);
            }
            return "followed the task";
        }));
        server.route("/snim-web/task/completeWorkTask.do", api, "msg", api::complete);
        server.route("/snim-web/task/removeWorkTask.do", api, "msg", (uid, params) -> {
            Map<String, String> task = api.tasks.get(params.get("taskId"));
            if (task == null) {
                return "{\"code\":3}";
            }
            if (!uid.equals(task.get("creator"))) {
                return "{\"code\":10003}";
            }
            String id = params.get("taskId");
            api.tasks.remove(id);
            api.owners.remove(id);
            api.followers.remove(id);
            api.logs.remove(id);
            return "{\"code\":0}";
        });
    }

    /** The tasks a server holds. */
    public static WorkTaskApi of(ImServer server) {
        return APIS.get(server);
    }

    /** The tasks (their fields as last sent, with the creator and the id given), oldest first. */
    public synchronized List<Map<String, String>> tasks() {
        return new ArrayList<>(tasks.values());
    }

    /** A task's owners, each with their share's status (1 done, 0 not). */
    public synchronized Map<String, Integer> owners(String id) {
        return new LinkedHashMap<>(owners.getOrDefault(id, Collections.emptyMap()));
    }

    private String create(String uid, Map<String, String> params) {
        if (params.getOrDefault("content", "").isEmpty() || params.getOrDefault("taskOwner", "").isEmpty()) {
            return "{\"code\":2}";
        }
        String id = params.get("taskId");
        Map<String, String> held = id == null ? null : tasks.get(id);
        if (held != null && !uid.equals(held.get("creator"))) {
            return "{\"code\":10003}";
        }
        if (held == null) {
            id = String.valueOf(tasks.size() + 1);
        }
        Map<String, String> task = new LinkedHashMap<>(params);
        task.put("taskId", id);
        task.put("creator", uid);
        tasks.put(id, task);
        Map<String, Integer> was = owners.getOrDefault(id, Collections.emptyMap());
        Map<String, Integer> shares = new LinkedHashMap<>();
        for (String owner : task.get("taskOwner").split(",")) {
            shares.put(owner, was.getOrDefault(owner, 0));
        }
        owners.put(id, shares);
        followers.put(id, new ArrayList<>(split(task.get("taskFollower"))));
        if (held == null) {
            logs.put(id, new ArrayList<>());
            log(id, uid, "created the task");
            card(task);
        }
        return "{\"code\":0}";
    }

    private static long number(String value) {
        return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
    }

    private static List<String> split(String users) {
        List<String> list = new ArrayList<>();
        for (String user : (users == null ? "" : users).split(",")) {
            if (!user.isEmpty()) {
                list.add(user);
            }
        }
        return list;
    }

    private void log(String id, String uid, String what) {
        try {
            logs.get(id).add(new JSONObject().put("createTime", System.currentTimeMillis()).put("opLog", what)
                    .put("userId", uid).put("nickName", server.nameOf(uid)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Posts the task's card in its chat, from its creator (whose devices get it too). */
    private void card(Map<String, String> task) {
        String session = task.getOrDefault("sessionId", "");
        if (session.isEmpty()) {
            return;
        }
        try {
            String cardMessage = new JSONObject().put("head", new JSONObject().put("title", "Work task"))
                    .put("body", new JSONObject().put("items", new JSONArray().put(new JSONObject()
                            .put("tp", "text").put("text", task.get("content"))))).toString();
            String body = new JSONObject().put("cId", "task-" + task.get("taskId")).put("bId", task.get("taskId"))
                    .put("ctr", task.get("creator")).put("uType", "0").put("dType", DETAIL_TYPE_TASK)
                    .put("cm", cardMessage).put("ct", System.currentTimeMillis()).toString();
            String creator = task.get("creator");
            PacketProtos.Ptf_ChatMessage stored = server.post(PacketProtos.Ptf_ChatMessage.newBuilder().setChatMsgHeader(PacketProtos.Ptf_ChatMessageHeader
                    .newBuilder().setSessionId(session).setCreator(creator).setCreatorNickname(server.nameOf(creator))
                    .setSubType(SUB_TYPE_WORK_CARD).setBody(body)).build());
            // the creator made it by a request, not as a message: their own devices get the card too
            server.sendTo(creator, ImServer.TYPE_CHAT_MESSAGE, stored);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A change of someone's to a task that they may see (a member of its chat, or named in it), logged. */
    private String change(String uid, Map<String, String> params, java.util.function.Supplier<String> change) {
        String id = params.get("taskId");
        if (!tasks.containsKey(id)) {
            return "{\"code\":3}";
        }
        if (!sees(uid, id)) {
            return "{\"code\":10003}";
        }
        log(id, uid, change.get());
        return "{\"code\":0}";
    }

    private boolean sees(String uid, String id) {
        Map<String, String> task = tasks.get(id);
        return uid.equals(task.get("creator")) || owners.get(id).containsKey(uid) || followers.get(id).contains(uid)
                || server.members(task.getOrDefault("sessionId", "")).contains(uid);
    }

    /** An owner's share (type 1) or, the creator's, every owner's (type 0) done (status 1) or not (0). */
    private String complete(String uid, Map<String, String> params) {
        String id = params.get("taskId");
        Map<String, String> task = tasks.get(id);
        if (task == null) {
            return "{\"code\":3}";
        }
        int status = "1".equals(params.get("status")) ? 1 : 0;
        Map<String, Integer> shares = owners.get(id);
        if ("1".equals(params.get("type"))) {
            if (!shares.containsKey(uid)) {
                return "{\"code\":10003}";
            }
            shares.put(uid, status);
        } else {
            if (!uid.equals(task.get("creator"))) {
                return "{\"code\":10003}";
            }
            shares.replaceAll((owner, was) -> status);
        }
        log(id, uid, status == 1 ? "completed the task" : "restarted the task");
        return "{\"code\":0}";
    }

    private JSONObject user(String uid) throws JSONException {
        PacketProtos.Ptf_VCard card = OrgApi.of(server) == null ? null : OrgApi.of(server).vcard(uid);
        return new JSONObject().put("userId", uid).put("nickName", server.nameOf(uid))
                .put("photoName", card == null ? "" : card.getPhotoName());
    }

    /** A task as the detail reads it. */
    private String task(String uid, Map<String, String> params) throws JSONException {
        String id = params.get("taskId");
        Map<String, String> task = tasks.get(id);
        if (task == null) {
            return "{\"code\":3}";
        }
        if (!sees(uid, id)) {
            return "{\"code\":10003}";
        }
        JSONArray taskOwners = new JSONArray();
        for (Map.Entry<String, Integer> owner : owners.get(id).entrySet()) {
            taskOwners.put(user(owner.getKey()).put("status", owner.getValue()));
        }
        JSONArray taskFollowers = new JSONArray();
        for (String follower : followers.get(id)) {
            taskFollowers.put(user(follower));
        }
        JSONObject data = new JSONObject().put("taskId", id).put("cardId", "task-" + id)
                .put("content", task.get("content")).put("priority", (int) number(task.get("priority")))
                .put("endTime", number(task.get("endTime")))
                .put("warnTime", new JSONArray(split(task.get("warnTime")))).put("sessionId", task.getOrDefault("sessionId", ""))
                .put("taskOwner", taskOwners).put("taskFollower", taskFollowers).put("creator", user(task.get("creator")))
                .put("files", task.getOrDefault("files", "").isEmpty() ? new JSONArray() : new JSONArray(task.get("files")))
                .put("commentList", new JSONArray()).put("opLogList", new JSONArray(logs.get(id)));
        return new JSONObject().put("code", 0).put("data", data).toString();
    }
}
