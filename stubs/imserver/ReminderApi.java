// Stand-in for the messenger server's reminders (center/reminder/getReminder.do): the reminders that
// the session list asks for as it opens and shows on a page of their own (a work anniversary, an
// event...). Nothing in the client creates one (a server makes them from what it knows of a user), so
// the stand-in holds what its caller gives a user (remind(...)) and answers each user the reminders
// held for them, in the order given, in the form HttpGetReminderTask reads.
package imserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ReminderApi {

    private static final Map<ImServer, ReminderApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    /** uid -> the user's reminders, in the order given. */
    private final Map<String, List<JSONObject>> reminders = new ConcurrentHashMap<>();

    private ReminderApi() {
    }

    public static void register(ImServer server) {
        ReminderApi api = new ReminderApi();
        APIS.put(server, api);
        server.route("/center/reminder/getReminder.do", api, "msg", (uid, params) -> new JSONObject().put("code", 0)
                .put("result", new JSONArray(api.reminders.getOrDefault(uid, List.of()))).toString());
    }

    /** The reminders of a server whose HTTP side has started. */
    public static ReminderApi of(ImServer server) {
        return APIS.get(server);
    }

    /**
     * Gives a user a reminder: its type ("event" or another kind), id, text, the page it opens and the
     * years the user has been hired (a work anniversary's).
     */
    public synchronized void remind(String uid, String type, String id, String content, String url, int hireYears)
            throws JSONException {
        reminders.computeIfAbsent(uid, k -> new ArrayList<>()).add(new JSONObject().put("type", type).put("id", id)
                .put("objectId", id).put("content", content).put("url", url).put("hireYears", hireYears)
                .put("currentTime", String.valueOf(System.currentTimeMillis())));
    }
}
