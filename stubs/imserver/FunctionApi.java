// Stand-in for the messenger server's list of the functions a user may use (cauth/listCAuth.do,
// which the login asks for): it holds the functions its caller grants each account (by the names
// the app checks, e.g. ISERV for service numbers, WEIBO_MOMENT for the friend circle) and answers
// the signed-in user's.
package imserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class FunctionApi {

    private static final Map<ImServer, FunctionApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    private final ImServer server;
    private final Map<String, Set<String>> functions = new ConcurrentHashMap<>();

    private FunctionApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        FunctionApi api = new FunctionApi(server);
        APIS.put(server, api);
        server.handle("/center/cauth/listCAuth.do", api::list);
    }

    /** The function API of a server (after its startHttp). */
    public static FunctionApi of(ImServer server) {
        return APIS.get(server);
    }

    /** Lets an account use the functions. */
    public void grant(String uid, String... names) {
        Collections.addAll(functions.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet()), names);
    }

    private void list(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        if (uid == null) {
            ImServer.replyJson(exchange, "{\"code\":10001}");
            return;
        }
        StringBuilder auths = new StringBuilder();
        for (String name : functions.getOrDefault(uid, Collections.emptySet())) {
            auths.append(auths.length() == 0 ? "" : ",").append('"').append(name).append("\":\"1\"");
        }
        ImServer.replyJson(exchange, "{\"code\":0,\"auths\":{" + auths + "},\"companySetting\":{}}");
    }
}
