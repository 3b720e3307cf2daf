// Stand-in for the messenger server's settings APIs that the mine tab's settings use: the user's
// privacy switches (user/getPersonalSettings.do, user/setPersonalSettings.do), the push unbind of a
// logout (impush/unbind.do), the push switches of the notification settings (impush/bind.do: push
// on or off and the night's quiet hours, kept per user and client type), the user's mobile (user/getMobile.do, whose accounts the switch of
// account lists through the passport's cards of a mobile), and the passport's change-password
// page (/ids/toChangePassword, whose form posts to /ids/changePassword and replaces the account's
// password), and the account security page's outside accounts bound to the user
// (oauth/queryBindRelation.do: it holds none, so none is bound) and the pay account bound to the
// user (epp/queryIMBindRelation.do: it holds none, so none is bound). It keeps each user's switches as
// the screens set them and answers from what it holds.
package imserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SettingsApi {

    private static final Map<ImServer, SettingsApi> APIS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private final ImServer server;
    /** The privacy switches each user has set: uid -> (openSearch/openCompany/openMobile -> value). */
    private final Map<String, Map<String, Boolean>> switches = new ConcurrentHashMap<>();

    /** The push settings each user has bound: uid -> (clientType -> (pushOn, duration, resource)). */
    private final Map<String, Map<String, Map<String, String>>> pushes = new ConcurrentHashMap<>();

    private SettingsApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        SettingsApi api = new SettingsApi(server);
        APIS.put(server, api);
        server.handle("/center/user/getPersonalSettings.do", api::getPersonalSettings);
        server.handle("/center/user/setPersonalSettings.do", api::setPersonalSettings);
        server.handle("/center/impush/bind.do", api::pushBind);
        server.handle("/center/impush/unbind.do", api::pushUnbind);
        server.handle("/center/user/getMobile.do", api::getMobile);
        server.handle("/ids/toChangePassword", api::changePasswordPage);
        server.handle("/ids/changePassword", api::changePassword);
        // 10003: no account of that kind is bound to the user
        server.handle("/center/oauth/queryBindRelation.do", exchange -> ImServer.replyJson(exchange, "{\"code\":10003}"));
        // 2114: no pay account is bound to the user
        server.handle("/center/epp/queryIMBindRelation.do", exchange -> ImServer.replyJson(exchange,
                server.uidOf(exchange) == null ? "{\"code\":1}" : "{\"code\":2114}"));
    }

    /** The settings of a server whose HTTP side has started. */
    public static SettingsApi of(ImServer server) {
        return APIS.get(server);
    }

    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    private void getPersonalSettings(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        if (uid == null) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        StringBuilder data = new StringBuilder("{\"mobilePasswordUrl\":\"" + base(exchange) + "/ids/toChangePassword\"");
        for (Map.Entry<String, Boolean> e : switches.getOrDefault(uid, Map.of()).entrySet()) {
            data.append(",\"").append(e.getKey()).append("\":").append(e.getValue());
        }
        ImServer.replyJson(exchange, "{\"code\":0,\"data\":" + data + "}}");
    }

    private void setPersonalSettings(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> params = ImServer.params(exchange);
        if (uid == null) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        Map<String, Boolean> mine = switches.computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
        for (String key : new String[]{"openSearch", "openCompany", "openMobile"}) {
            if (params.containsKey(key)) {
                mine.put(key, Boolean.parseBoolean(params.get(key)));
            }
        }
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** Keeps the push switches a user binds: whether pushes go out, and the quiet hours (empty: none). */
    private void pushBind(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> params = ImServer.params(exchange);
        if (uid == null || !params.containsKey("pushOn")) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        Map<String, String> push = new ConcurrentHashMap<>();
        push.put("pushOn", params.get("pushOn"));
        push.put("duration", params.getOrDefault("duration", ""));
        push.put("resource", params.getOrDefault("resource", ""));
        pushes.computeIfAbsent(uid, k -> new ConcurrentHashMap<>()).put(params.getOrDefault("clientType", ""), push);
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** The push settings a user bound for a client type (pushOn, duration, resource), or null. */
    public Map<String, String> push(String uid, String clientType) {
        return pushes.getOrDefault(uid, Map.of()).get(clientType);
    }

    private void pushUnbind(HttpExchange exchange) throws IOException {
        ImServer.replyJson(exchange, server.uidOf(exchange) == null ? "{\"code\":1}" : "{\"code\":0}");
    }

    private void getMobile(HttpExchange exchange) throws IOException {
        ImServer.Account account = server.account(server.uidOf(exchange));
        if (account == null) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        ImServer.replyJson(exchange, "{\"code\":0,\"data\":{\"mobile\":\"" + account.mobile + "\"}}");
    }

    private void changePasswordPage(HttpExchange exchange) throws IOException {
        String page = "<html><body><form method=\"post\" action=\"/ids/changePassword\">"
                + "<input type=\"password\" name=\"oldPassword\"/><input type=\"password\" name=\"newPassword\"/>"
                + "<input type=\"submit\"/></form></body></html>";
        ImServer.reply(exchange, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** Replaces the signed-in account's password when the old one is right. */
    private void changePassword(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        ImServer.Account a = server.account(server.uidOf(exchange));
        String newPassword = params.get("newPassword");
        boolean ok = a != null && a.password.equals(params.get("oldPassword"))
                && newPassword != null && !newPassword.isEmpty();
        if (ok) {
            server.addAccount(new ImServer.Account(a.uid, a.company, a.username, a.mobile, a.name, newPassword));
        }
        String page = "<html><body>" + (ok ? "OK" : "ERROR") + "</body></html>";
        ImServer.reply(exchange, ok ? 200 : 403, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
