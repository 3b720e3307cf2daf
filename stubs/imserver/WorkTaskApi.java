// Stand-in for the messenger server's work task API (snim-web/task/createWorkTask.do): a user
// creates a work task of a chat (its content, priority, owners, followers, deadline, reminder and
// files), or changes one of theirs by its id; it keeps the tasks, numbered, and refuses one without
// content or owner (code 2).
package imserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class WorkTaskApi {

    private static final Map<ImServer, WorkTaskApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    private final Map<String, Map<String, String>> tasks = new LinkedHashMap<>();

    public static void register(ImServer server) {
        WorkTaskApi api = new WorkTaskApi();
        APIS.put(server, api);
        server.route("/snim-web/task/createWorkTask.do", api, "msg", api::create);
    }

    /** The tasks a server holds. */
    public static WorkTaskApi of(ImServer server) {
        return APIS.get(server);
    }

    /** The tasks (their fields as last sent, with the creator and the id given), oldest first. */
    public synchronized List<Map<String, String>> tasks() {
        return new ArrayList<>(tasks.values());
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
        return "{\"code\":0}";
    }
}
