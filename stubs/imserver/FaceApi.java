// Stand-in for the face recognition service (face/*) that the face manager
// (com.mivaro.facedetectmanager) calls: the face library's look-up of a person, signed by the app
// with the id and key that the service gave it, the thresholds it hands out and the anonymous logs
// of the face screens. It holds no app's key (the tree has only placeholders for the messenger's),
// so a signed call is refused as coming from an app it does not know (status 401, as
// HttpFindPersonTask reads it); it holds no thresholds (code 1, nothing to hand out); it keeps the
// logs it is sent.
package imserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FaceApi {

    private static final Map<ImServer, FaceApi> APIS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private final List<String> logs = new CopyOnWriteArrayList<>();

    public static void register(ImServer server) {
        FaceApi api = new FaceApi();
        APIS.put(server, api);
        server.handle("/face/person/find", exchange -> ImServer.replyJson(exchange,
                "{\"status\":401,\"msg\":\"unknown app\",\"requestId\":\"\"}"));
        server.handle("/face/config", exchange -> ImServer.replyJson(exchange, "{\"code\":1}"));
        server.handle("/face/log/anonymous", api::log);
    }

    public static FaceApi of(ImServer server) {
        return APIS.get(server);
    }

    /** The contents of the logs sent, oldest first. */
    public List<String> logs() {
        return logs;
    }

    private void log(HttpExchange exchange) throws IOException {
        logs.add(String.valueOf(ImServer.params(exchange).get("content")));
        ImServer.replyJson(exchange, "{\"code\":0}");
    }
}
