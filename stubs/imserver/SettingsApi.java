// Stand-in for the messenger server's settings APIs that the mine tab's settings use: the user's
// privacy switches (user/getPersonalSettings.do, user/setPersonalSettings.do), the push unbind of a
// logout (impush/unbind.do), the push switches of the notification settings (impush/bind.do: push
// on or off and the night's quiet hours, kept per user and client type), the user's mobile (user/getMobile.do, whose accounts the switch of
// account lists through the passport's cards of a mobile), and the passport's change-password
// page (/ids/toChangePassword, whose form posts to /ids/changePassword and replaces the account's
// password), and the account security page's outside accounts bound to the user (an SOP account,
// type 1, or an e-commerce one, type 2, which their own web logins bind and its caller adds:
// oauth/queryBindRelation.do) and their unbinding under the user's password
// (oauth/unbindRelation.do, whose answer names the outside account's logout, oauth/logout.do, that
// the app calls next), the pay account bound to the user (epp/queryIMBindRelation.do) and its
// change: a code sent to the mobile that the pay system holds for an account alias (which its
// caller adds) with a ticket (epp/sendVerifyCode.do), then the bind with that code, the ticket and
// the last four characters of the account's certificate (epp/eppAccountBind.do), and the cloud
// key's state on the user's device (cloudtoken/bindCheck.do: it holds no cloud key, so none is
// bound) and the code that binding one asks for, sent to the user's company mobile
// (cloudtoken/sendSmsCode.do). It keeps each user's switches, bindings and codes as the screens set
// them and answers from what it holds.
package imserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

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

    /** The outside accounts bound to each user: uid -> (type -> the account's name). */
    private final Map<String, Map<String, String>> relations = new ConcurrentHashMap<>();
    /** The pay system's accounts: alias -> {its mobile, the last four characters of its certificate}. */
    private final Map<String, String[]> payAccounts = new ConcurrentHashMap<>();
    /** The pay account (its alias) bound to each user. */
    private final Map<String, String> payBindings = new ConcurrentHashMap<>();
    /** The last code a user was sent for a pay account: uid -> {alias, ticket, code}. */
    private final Map<String, String[]> payCodes = new ConcurrentHashMap<>();
    /** The code last sent to a mobile number and not yet used. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();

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
        server.route("/center/oauth/queryBindRelation.do", api, "desc", api::queryRelation);
        server.handle("/center/oauth/unbindRelation.do", api::unbindRelation);
        server.handle("/center/oauth/logout.do", exchange -> ImServer.replyJson(exchange, "{\"code\":0}"));
        server.route("/center/epp/queryIMBindRelation.do", api, "desc", (uid, p) -> api.payBindings.containsKey(uid)
                ? new JSONObject().put("code", 0).put("data", new JSONObject().put("userAlias", api.payBindings.get(uid))).toString()
                : "{\"code\":2114}"); // 2114: no pay account is bound to the user
        server.route("/center/epp/sendVerifyCode.do", api, "desc", api::payCode);
        server.route("/center/epp/eppAccountBind.do", api, "desc", api::payBind);
        // state 0: no cloud key is bound
        server.route("/center/cloudtoken/bindCheck.do", api, "desc", (uid, p) -> "{\"code\":\"0\",\"state\":0}");
        server.route("/center/cloudtoken/sendSmsCode.do", api, "desc", api::cloudKeyCode);
    }

    /** Binds an outside account (type 1 an SOP account, 2 an e-commerce one) to the user, as its web login does. */
    public void bindRelation(String uid, int type, String name) {
        relations.computeIfAbsent(uid, k -> new ConcurrentHashMap<>()).put(String.valueOf(type), name);
    }

    /** The outside account of the type bound to the user, or null. */
    public String relation(String uid, int type) {
        return relations.getOrDefault(uid, Map.of()).get(String.valueOf(type));
    }

    /** Holds a pay account of the pay system: its alias, its mobile and its certificate's last four characters. */
    public void addPayAccount(String alias, String mobile, String lastFourCertNo) {
        payAccounts.put(alias, new String[]{mobile, lastFourCertNo});
    }

    /** Binds a pay account to the user, as the pay system's own binding does. */
    public void bindPayAccount(String uid, String alias) {
        payBindings.put(uid, alias);
    }

    /** The code last sent to a mobile number and not yet used, as the phone shows it; null when none. */
    public String code(String mobile) {
        return codes.get(mobile);
    }

    private String send(String mobile) {
        String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
        codes.put(mobile, code);
        return code;
    }

    /** Sends the code that binding a cloud key asks for to the user's company mobile: 1112 the user has none. */
    private String cloudKeyCode(String uid, Map<String, String> p) {
        String mobile = server.account(uid).mobile;
        if (mobile == null || mobile.isEmpty()) {
            return "{\"code\":\"1112\"}";
        }
        send(mobile);
        return "{\"code\":\"0\"}";
    }

    private String queryRelation(String uid, Map<String, String> p) throws JSONException {
        String name = relation(uid, Integer.parseInt(p.get("type")));
        // 10003: no account of that kind is bound to the user
        return name == null ? "{\"code\":10003}"
                : new JSONObject().put("code", 0).put("data", new JSONObject().put("userName", name)).toString();
    }

    /**
     * Unbinds the user's outside account of the type once the password (encrypted as the login's)
     * is right: 0 with the logout of that account; 10002 a wrong password; 10003 none bound.
     */
    private void unbindRelation(HttpExchange exchange) throws IOException {
        Map<String, String> p = ImServer.params(exchange);
        ImServer.Account account = server.account(server.uidOf(exchange));
        String password = p.get("password") == null ? null : PassportApi.of(server).decrypt(p.get("password"));
        String reply;
        if (account == null) {
            reply = "{\"code\":1}";
        } else if (!account.password.equals(password)) {
            reply = "{\"code\":10002}";
        } else if (relations.getOrDefault(account.uid, new ConcurrentHashMap<>()).remove(p.getOrDefault("type", "")) == null) {
            reply = "{\"code\":10003}";
        } else {
            reply = "{\"code\":0,\"logout\":\"" + base(exchange) + "/center/oauth/logout.do\"}";
        }
        ImServer.replyJson(exchange, reply);
    }

    /** Sends a code to the mobile of a pay account, with a ticket for its bind: 7402 no such account. */
    private String payCode(String uid, Map<String, String> p) throws JSONException {
        String alias = p.getOrDefault("userAlias", "");
        String[] payAccount = payAccounts.get(alias);
        if (payAccount == null) {
            return "{\"code\":7402}";
        }
        String ticket = String.format("%016x", new java.security.SecureRandom().nextLong());
        payCodes.put(uid, new String[]{alias, ticket, send(payAccount[0])});
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("bindMobile", payAccount[0])
                .put("ticket", ticket)).toString();
    }

    /**
     * Binds the pay account to the user with the code sent for it and its ticket: 0; 9998 no code
     * was sent for that account and ticket; 1101 a wrong code; 7641 a wrong certificate.
     */
    private String payBind(String uid, Map<String, String> p) {
        String[] sent = payCodes.get(uid);
        String alias = p.getOrDefault("userAlias", "");
        if (sent == null || !sent[0].equals(alias) || !sent[1].equals(p.get("ticketNo"))) {
            return "{\"code\":9998}";
        }
        String mobile = payAccounts.get(alias)[0];
        if (!codes.getOrDefault(mobile, "").equals(p.get("smsCode"))) {
            return "{\"code\":1101}";
        }
        if (!payAccounts.get(alias)[1].equals(p.get("lastFourCertNo"))) {
            return "{\"code\":7641}";
        }
        codes.remove(mobile);
        payCodes.remove(uid);
        payBindings.put(uid, alias);
        return "{\"code\":0}";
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
