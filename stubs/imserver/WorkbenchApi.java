// Stand-in for the workbench service of the messenger's admin server (mdmobile-admin workbench/*):
// the roles of each user and the apps of each role, grouped as the app center shows them. It holds
// what its caller gives it (apps(server).add...) and answers the role list and the app center tree (of a
// role, or of all the user's roles for the app center) in the form that HttpRoleWorkbenchGetRoleListTask and HttpRoleWorkbenchListAppCenterTreeTask
// read; a user or role it holds nothing for gets an empty list. The search by name
// (searchAppByName.do) finds the apps of the user's roles whose name holds the text. It also holds each user's task
// apps (the apps a chat message can be made a task in: getTaskAppList.do) and the tasks created in
// them from chats (center/task/create.do), each answered with its page: the app's address with the
// task's number. It keeps each app tap reported (submitIAppStatLogger.do, as the workbench opens an app):
// who, which app, of which company, answering a user the apps they opened, the latest first
// (getRecentUsedIAppList.do) and those of a role the most opened first (getIntellectRecommendAppList.do), and each user's popular row as the user last saved it (savePopularAppList.do), answered
// with the apps' fields (getPopularAppList.do), an app added to its end or taken out of it, folders too, from the
// app center (addPopularApp.do, removePopularApp.do); an app's details name its group and whether it is in that
// row (getAppInfo.do). It holds each user's to-do entries (an app with the
// number of items waiting in it and the page that lists them: getTodoList.do) and the apps its caller
// recommends in a user's role (apps of that role: getRecommendedAppList.do), as given.
package imserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WorkbenchApi {

    private static final Map<ImServer, WorkbenchApi> APIS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** App types as the client opens them: a web page in its browser, a screen of its own (by app code), a mini-program in its host. */
    public static final int APP_TYPE_WEB = 0;
    public static final int APP_TYPE_NATIVE = 3;
    public static final int APP_TYPE_MINI_PROGRAM = 4;

    /** An app of the workbench: its code, name, how it opens and the address (or mini-program id) it opens. */
    public static final class App {
        public final String appCode;
        public final String name;
        public final int appType;
        public final String mobileUrl;

        public App(String appCode, String name, int appType, String mobileUrl) {
            this.appCode = appCode;
            this.name = name;
            this.appType = appType;
            this.mobileUrl = mobileUrl;
        }
    }

    private static final class Group {
        final String id;
        final String name;
        final List<App> apps = new ArrayList<>();

        Group(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final class Role {
        final String name;
        final Map<String, Group> groups = new LinkedHashMap<>();

        Role(String name) {
            this.name = name;
        }
    }

    /** A task created in a task app from a chat: its app, the message, the chat's name, the files' JSON. */
    public static final class Task {
        public final String creator;
        public final String appCode;
        public final String message;
        public final String sessionName;
        public final String fileList;
        public final String url;

        Task(String creator, String appCode, String message, String sessionName, String fileList, String url) {
            this.creator = creator;
            this.appCode = appCode;
            this.message = message;
            this.sessionName = sessionName;
            this.fileList = fileList;
            this.url = url;
        }
    }

    /** uid -> the user's task apps, in the order given. */
    private final Map<String, List<App>> taskApps = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();

    /** uid -> role id -> role, in the order given. */
    private final Map<String, Map<String, Role>> roles = new LinkedHashMap<>();
    private long version;
    /** The app taps reported: user, app code and company, in order. */
    private final List<String[]> taps = new ArrayList<>();

    public static void register(ImServer server) {
        WorkbenchApi api = new WorkbenchApi();
        APIS.put(server, api);
        server.handle("/mdmobile-admin/workbench/getRoleList.do", exchange -> api.roleList(server, exchange));
        server.handle("/mdmobile-admin/workbench/listAppCenterTree.do", exchange -> api.appCenterTree(server, exchange));
        server.handle("/mdmobile-admin/workbench/searchAppByName.do", exchange -> api.searchByName(server, exchange));
        server.handle("/mdmobile-admin/workbench/submitIAppStatLogger.do", exchange -> api.logTap(server, exchange));
        server.handle("/mdmobile-admin/workbench/getTaskAppList.do", exchange -> api.taskAppList(server, exchange));
        server.handle("/center/task/create.do", exchange -> api.createTask(server, exchange));
        server.handle("/mdmobile-admin/workbench/savePopularAppList.do", exchange -> api.savePopulars(server, exchange));
        server.handle("/mdmobile-admin/workbench/getPopularAppList.do", exchange -> api.popularList(server, exchange));
        server.handle("/mdmobile-admin/workbench/getTodoList.do", exchange -> api.todoList(server, exchange));
        server.handle("/mdmobile-admin/workbench/getRecommendedAppList.do", exchange -> api.recommendedList(server, exchange));
        server.handle("/mdmobile-admin/workbench/getRecentUsedIAppList.do", exchange -> api.recentList(server, exchange));
        server.route("/mdmobile-admin/workbench/addPopularApp.do", api, "desc", (uid, params) -> api.popular(uid, params.get("appCode"), true));
        server.route("/mdmobile-admin/workbench/removePopularApp.do", api, "desc", (uid, params) -> api.popular(uid, params.get("appCode"), false));
        server.route("/mdmobile-admin/workbench/getAppInfo.do", api, "desc", api::appInfo);
        server.route("/mdmobile-admin/workbench/getIntellectRecommendAppList.do", api, "desc", api::mostUsed);
    }

    /** uid -> the user's to-do entries (each an app's code, name, waiting count and page), in the order given. */
    private final Map<String, List<String>> todos = new LinkedHashMap<>();
    /** uid -> role id -> the codes of the apps recommended in the role, in the order given. */
    private final Map<String, Map<String, List<String>>> recommended = new LinkedHashMap<>();

    /** Gives a user a to-do entry: an app with the number of items waiting in it and the page that lists them. */
    public synchronized void addToDo(String uid, String appCode, String name, int count, String url) {
        todos.computeIfAbsent(uid, k -> new ArrayList<>()).add("{\"appCode\":" + quote(appCode) + ",\"name\":"
                + quote(name) + ",\"count\":" + count + ",\"url\":" + quote(url) + "}");
    }

    /** Recommends an app of one of the user's roles (by its code) in that role. */
    public synchronized void recommend(String uid, String roleId, String appCode) {
        recommended.computeIfAbsent(uid, k -> new LinkedHashMap<>()).computeIfAbsent(roleId, k -> new ArrayList<>()).add(appCode);
        version++;
    }

    private synchronized void todoList(ImServer server, HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        ImServer.replyJson(exchange, uid == null ? "{\"code\":1,\"desc\":\"not signed in\"}"
                : "{\"code\":0,\"result\":[" + String.join(",", todos.getOrDefault(uid, new ArrayList<>())) + "]}");
    }

    /** The apps recommended in a role of the user's (rid) that the role holds, with their fields. */
    private synchronized void recommendedList(ImServer server, HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        String roleId = ImServer.params(exchange).get("rid");
        Role role = roles.getOrDefault(uid, Map.of()).get(roleId);
        StringBuilder result = new StringBuilder();
        for (String code : recommended.getOrDefault(uid, Map.of()).getOrDefault(roleId, new ArrayList<>())) {
            for (Group group : role == null ? new ArrayList<Group>() : role.groups.values()) {
                for (App app : group.apps) {
                    if (app.appCode.equals(code)) {
                        result.append(result.length() == 0 ? "" : ",").append("{\"type\":0,\"appCode\":").append(quote(app.appCode))
                                .append(",\"name\":").append(quote(app.name)).append(",\"appType\":").append(app.appType)
                                .append(",\"mobileUrl\":").append(quote(app.mobileUrl)).append('}');
                    }
                }
            }
        }
        ImServer.replyJson(exchange, "{\"code\":0,\"version\":" + version + ",\"result\":[" + result + "]}");
    }

    /** Gives a user an app that tasks can be created in (its code, name and the address of its pages). */
    public synchronized void addTaskApp(String uid, App app) {
        taskApps.computeIfAbsent(uid, k -> new ArrayList<>()).add(app);
    }

    /** The tasks created, oldest first. */
    public synchronized List<Task> tasks() {
        return new ArrayList<>(tasks);
    }

    private synchronized void taskAppList(ImServer server, HttpExchange exchange) throws IOException {
        StringBuilder result = new StringBuilder();
        for (App app : taskApps.getOrDefault(server.uidOf(exchange), new ArrayList<>())) {
            result.append(result.length() == 0 ? "" : ",").append("{\"appCode\":").append(quote(app.appCode))
                    .append(",\"menuName\":").append(quote(app.name)).append('}');
        }
        ImServer.replyJson(exchange, "{\"code\":0,\"result\":[" + result + "]}");
    }

    private synchronized void createTask(ImServer server, HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> params = ImServer.params(exchange);
        App app = null;
        for (App held : taskApps.getOrDefault(uid, new ArrayList<>())) {
            if (held.appCode.equals(params.get("appCode"))) {
                app = held;
            }
        }
        if (app == null) {
            ImServer.replyJson(exchange, "{\"code\":10002}");
            return;
        }
        String url = app.mobileUrl + (app.mobileUrl.contains("?") ? "&" : "?") + "taskId=" + (tasks.size() + 1);
        tasks.add(new Task(uid, app.appCode, params.get("message"), params.get("sessionName"), params.get("fileList"), url));
        ImServer.replyJson(exchange, "{\"code\":0,\"data\":{\"url\":" + quote(url) + "}}");
    }

    /** uid -> the user's popular row as last saved (its apps, groups and folders, in order). */
    private final Map<String, org.json.JSONArray> populars = new LinkedHashMap<>();

    /**
     * Keeps a user's popular row as a client saved it (sortList: apps {"type":0,"id":appCode}, groups
     * {"type":1,"id"} and folders {"type":2,"name","content":[...]}, in order).
     */
    public synchronized void savePopulars(String uid, String sortList) throws org.json.JSONException {
        populars.put(uid, sortList.isEmpty() ? new org.json.JSONArray() : new org.json.JSONArray(sortList));
        version++;
    }

    /** A user's popular row as held (its entries' JSON). */
    public synchronized String popularRow(String uid) {
        return populars.getOrDefault(uid, new org.json.JSONArray()).toString();
    }

    /** Keeps the user's popular row as the client sorted it (sortList). */
    private synchronized void savePopulars(ImServer server, HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        String sortList = ImServer.params(exchange).getOrDefault("sortList", "");
        try {
            if (uid == null) {
                ImServer.replyJson(exchange, "{\"code\":1,\"desc\":\"not signed in\"}");
                return;
            }
            savePopulars(uid, sortList);
            ImServer.replyJson(exchange, "{\"code\":0}");
        } catch (org.json.JSONException e) {
            ImServer.replyJson(exchange, "{\"code\":2,\"desc\":\"bad sortList\"}");
        }
    }

    /** The user's popular row: each app with its fields (one the user's roles no longer hold is left out), groups and folders. */
    private synchronized void popularList(ImServer server, HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        StringBuilder result = new StringBuilder();
        org.json.JSONArray row = uid == null ? new org.json.JSONArray() : populars.getOrDefault(uid, new org.json.JSONArray());
        for (int i = 0; i < row.length(); i++) {
            org.json.JSONObject entry = row.optJSONObject(i);
            String item = entry == null ? null : popular(uid, entry);
            if (item != null) {
                result.append(result.length() == 0 ? "" : ",").append(item);
            }
        }
        ImServer.replyJson(exchange, "{\"code\":0,\"version\":" + version + ",\"result\":[" + result + "]}");
    }

    /** An entry of the popular row as the client reads it (type 0 app, 1 group, 2 folder of apps and groups). */
    private String popular(String uid, org.json.JSONObject entry) {
        String id = entry.optString("id");
        switch (entry.optInt("type")) {
            case 0:
                for (Role role : roles.getOrDefault(uid, Map.of()).values()) {
                    for (Group group : role.groups.values()) {
                        for (App app : group.apps) {
                            if (app.appCode.equals(id)) {
                                return "{\"type\":0,\"appCode\":" + quote(app.appCode) + ",\"name\":" + quote(app.name)
                                        + ",\"appType\":" + app.appType + ",\"mobileUrl\":" + quote(app.mobileUrl) + "}";
                            }
                        }
                    }
                }
                return null;
            case 1:
                return "{\"type\":1,\"id\":" + quote(id) + "}";
            case 2:
                StringBuilder content = new StringBuilder();
                org.json.JSONArray children = entry.optJSONArray("content");
                for (int i = 0; children != null && i < children.length(); i++) {
                    String child = children.optJSONObject(i) == null ? null : popular(uid, children.optJSONObject(i));
                    if (child != null) {
                        content.append(content.length() == 0 ? "" : ",").append(child);
                    }
                }
                return "{\"type\":2,\"name\":" + quote(entry.optString("name")) + ",\"content\":[" + content + "]}";
            default:
                return null;
        }
    }

    /** The workbench of a server whose HTTP side has started. */
    public static WorkbenchApi of(ImServer server) {
        return APIS.get(server);
    }

    /** Gives a user an app in a group of one of the user's roles (role and group made as needed). */
    public synchronized void add(String uid, String roleId, String roleName, String groupId, String groupName, App app) {
        Role role = roles.computeIfAbsent(uid, k -> new LinkedHashMap<>()).computeIfAbsent(roleId, k -> new Role(roleName));
        role.groups.computeIfAbsent(groupId, k -> new Group(groupId, groupName)).apps.add(app);
        version++;
    }

    private synchronized void logTap(ImServer server, HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        String uid = server.uidOf(exchange);
        if (uid == null || params.get("appCode") == null) {
            ImServer.replyJson(exchange, "{\"code\":1,\"desc\":\"no user or app\"}");
            return;
        }
        taps.add(new String[]{uid, params.get("appCode"), params.get("companyCode")});
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** An app of the user's roles by its code, or null. */
    private App app(String uid, String appCode) {
        for (Role role : roles.getOrDefault(uid, Map.of()).values()) {
            for (Group group : role.groups.values()) {
                for (App app : group.apps) {
                    if (app.appCode.equals(appCode)) {
                        return app;
                    }
                }
            }
        }
        return null;
    }

    /** Whether the user's popular row holds an app, at its top or in a folder. */
    private boolean inPopulars(org.json.JSONArray row, String appCode) {
        for (int i = 0; i < row.length(); i++) {
            org.json.JSONObject entry = row.optJSONObject(i);
            if (entry != null && (entry.optInt("type") == 0 && appCode.equals(entry.optString("id"))
                    || entry.optJSONArray("content") != null && inPopulars(entry.optJSONArray("content"), appCode))) {
                return true;
            }
        }
        return false;
    }

    /** Adds an app of the user's roles to the end of the user's popular row, or takes it out of the row (and its folders). */
    private String popular(String uid, String appCode, boolean add) throws org.json.JSONException {
        org.json.JSONArray row = populars.computeIfAbsent(uid, k -> new org.json.JSONArray());
        if (appCode == null || app(uid, appCode) == null || inPopulars(row, appCode) == add) {
            return "{\"code\":2,\"desc\":\"" + (add ? "no such app or already popular" : "not popular") + "\"}";
        }
        if (add) {
            row.put(new org.json.JSONObject().put("type", 0).put("id", appCode));
        } else {
            populars.put(uid, without(row, appCode));
        }
        version++;
        return "{\"code\":0}";
    }

    /** A popular row without an app, at its top or in its folders. */
    private static org.json.JSONArray without(org.json.JSONArray row, String appCode) throws org.json.JSONException {
        org.json.JSONArray kept = new org.json.JSONArray();
        for (int i = 0; i < row.length(); i++) {
            org.json.JSONObject entry = row.optJSONObject(i);
            if (entry == null || entry.optInt("type") == 0 && appCode.equals(entry.optString("id"))) {
                continue;
            }
            if (entry.optJSONArray("content") != null) {
                entry = new org.json.JSONObject(entry.toString()).put("content", without(entry.optJSONArray("content"), appCode));
            }
            kept.put(entry);
        }
        return kept;
    }

    /** An app of a role of the user's (code, rid) with its group's name and whether it is in the user's popular row. */
    private String appInfo(String uid, Map<String, String> params) throws org.json.JSONException {
        Role role = roles.getOrDefault(uid, Map.of()).get(params.get("rid"));
        for (Group group : role == null ? new ArrayList<Group>() : role.groups.values()) {
            for (App app : group.apps) {
                if (app.appCode.equals(params.get("code"))) {
                    return new org.json.JSONObject().put("code", 0).put("result", new org.json.JSONObject().put("type", 0)
                            .put("appCode", app.appCode).put("name", app.name).put("appType", app.appType)
                            .put("mobileUrl", app.mobileUrl).put("groupName", group.name)
                            .put("frequentlyUsed", inPopulars(populars.getOrDefault(uid, new org.json.JSONArray()), app.appCode))).toString();
                }
            }
        }
        return "{\"code\":2,\"desc\":\"no such app\"}";
    }

    /** The apps of a role of the user's (rid) that the user opened, the most opened first; the user's version is the number of the user's taps. */
    private String mostUsed(String uid, Map<String, String> params) throws org.json.JSONException {
        Role role = roles.getOrDefault(uid, Map.of()).get(params.get("rid"));
        Map<String, Integer> opened = new LinkedHashMap<>();
        int count = 0;
        for (String[] tap : taps) {
            if (tap[0].equals(uid)) {
                count++;
                opened.merge(tap[1], 1, Integer::sum);
            }
        }
        List<App> apps = new ArrayList<>();
        for (Group group : role == null ? new ArrayList<Group>() : role.groups.values()) {
            for (App app : group.apps) {
                if (opened.containsKey(app.appCode) && !apps.contains(app)) {
                    apps.add(app);
                }
            }
        }
        apps.sort((a, b) -> opened.get(b.appCode) - opened.get(a.appCode));
        org.json.JSONArray result = new org.json.JSONArray();
        for (App app : apps) {
            result.put(new org.json.JSONObject().put("type", 0).put("appCode", app.appCode).put("name", app.name)
                    .put("appType", app.appType).put("mobileUrl", app.mobileUrl));
        }
        return new org.json.JSONObject().put("code", 0).put("sysVersion", version).put("userVersion", count)
                .put("result", result).toString();
    }

    /** The apps of the user's roles that the user opened (their taps reported), the latest first, each once; the version is the user's number of taps. */
    private synchronized void recentList(ImServer server, HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, App> recent = new LinkedHashMap<>();
        int count = 0;
        for (int i = taps.size() - 1; i >= 0; i--) {
            if (taps.get(i)[0].equals(uid)) {
                count++;
                for (Role role : roles.getOrDefault(uid, Map.of()).values()) {
                    for (Group group : role.groups.values()) {
                        for (App app : group.apps) {
                            if (app.appCode.equals(taps.get(i)[1])) {
                                recent.putIfAbsent(app.appCode, app);
                            }
                        }
                    }
                }
            }
        }
        StringBuilder result = new StringBuilder();
        for (App app : recent.values()) {
            result.append(result.length() == 0 ? "" : ",").append("{\"type\":0,\"appCode\":").append(quote(app.appCode))
                    .append(",\"name\":").append(quote(app.name)).append(",\"appType\":").append(app.appType)
                    .append(",\"mobileUrl\":").append(quote(app.mobileUrl)).append('}');
        }
        ImServer.replyJson(exchange, uid == null ? "{\"code\":1,\"desc\":\"not signed in\"}"
                : "{\"code\":0,\"version\":" + count + ",\"data\":[" + result + "]}");
    }

    private synchronized void roleList(ImServer server, HttpExchange exchange) throws IOException {
        StringBuilder result = new StringBuilder();
        Map<String, Role> userRoles = roles.get(server.uidOf(exchange));
        if (userRoles != null) {
            for (Map.Entry<String, Role> role : userRoles.entrySet()) {
                result.append(result.length() == 0 ? "" : ",").append("{\"rid\":").append(quote(role.getKey()))
                        .append(",\"rname\":").append(quote(role.getValue().name)).append('}');
            }
        }
        ImServer.replyJson(exchange, "{\"code\":0,\"version\":" + version + ",\"result\":[" + result + "]}");
    }

    private synchronized void appCenterTree(ImServer server, HttpExchange exchange) throws IOException {
        Map<String, Role> userRoles = roles.getOrDefault(server.uidOf(exchange), Map.of());
        String rid = ImServer.params(exchange).get("rid");
        // a role's tree, or without a role (the app center's) the groups of all the user's roles, each once
        Map<String, Group> groups = new LinkedHashMap<>();
        for (Map.Entry<String, Role> role : userRoles.entrySet()) {
            if (rid == null || rid.equals(role.getKey())) {
                role.getValue().groups.values().forEach(group -> groups.putIfAbsent(group.id, group));
            }
        }
        StringBuilder result = new StringBuilder();
        for (Group group : groups.values()) {
            StringBuilder child = new StringBuilder();
            for (App app : group.apps) {
                child.append(child.length() == 0 ? "" : ",").append("{\"type\":0,\"appCode\":").append(quote(app.appCode))
                        .append(",\"name\":").append(quote(app.name)).append(",\"appType\":").append(app.appType)
                        .append(",\"mobileUrl\":").append(quote(app.mobileUrl)).append('}');
            }
            result.append(result.length() == 0 ? "" : ",").append("{\"type\":1,\"id\":").append(quote(group.id))
                    .append(",\"name\":").append(quote(group.name)).append(",\"child\":[").append(child).append("]}");
        }
        ImServer.replyJson(exchange, "{\"code\":0,\"version\":" + version + ",\"result\":[" + result + "]}");
    }

    /** The apps of the user's roles (each once) whose name holds the text asked for, in any case. */
    private synchronized void searchByName(ImServer server, HttpExchange exchange) throws IOException {
        String name = ImServer.params(exchange).getOrDefault("name", "").toLowerCase(java.util.Locale.ROOT);
        Map<String, App> found = new LinkedHashMap<>();
        for (Role role : roles.getOrDefault(server.uidOf(exchange), Map.of()).values()) {
            for (Group group : role.groups.values()) {
                for (App app : group.apps) {
                    if (!name.isEmpty() && app.name.toLowerCase(java.util.Locale.ROOT).contains(name)) {
                        found.putIfAbsent(app.appCode, app);
                    }
                }
            }
        }
        StringBuilder result = new StringBuilder();
        for (App app : found.values()) {
            result.append(result.length() == 0 ? "" : ",").append("{\"type\":0,\"appCode\":").append(quote(app.appCode))
                    .append(",\"name\":").append(quote(app.name)).append(",\"appType\":").append(app.appType)
                    .append(",\"mobileUrl\":").append(quote(app.mobileUrl)).append('}');
        }
        ImServer.replyJson(exchange, "{\"code\":0,\"result\":[" + result + "]}");
    }

    static String quote(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
