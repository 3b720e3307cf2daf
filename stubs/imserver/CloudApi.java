// Stand-in for the messenger server's cloud disk (center/cloud/getPanUser.do, getFileList.do,
// dumpOfflineFile.do, dumpPanFile.do, getDownloadUrl.do): it holds the cloud accounts its caller gives
// (a user's cloud user id, root folder and the folder that chat files go to, listed in the root) and
// the files saved to them: a file of the file store (FileApi's, by its request id) that a user saves
// from a chat goes into one of that user's folders, and so does a cloud file (by its id) that a user
// received in a chat. It lists a folder's files, newest last; a user with no cloud account is
// answered none, and a folder that holds nothing is listed empty. A signed-in user is given a held
// cloud file's download address (the file store's). A user lists their files of a kind (getFileListByType.do:
// 1 pictures, 2 music, 3 videos, 4 documents, 5 applications, 6 others, by the name's extension) and deletes
// files of theirs (deletePanFile.do, answering the ids deleted).
package imserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CloudApi {

    /** A user's cloud account. */
    private static final class Account {
        final long userId;
        final long rootId;
        final long imFolderId;
        final String imFolderName;

        Account(long userId, long rootId, long imFolderId, String imFolderName) {
            this.userId = userId;
            this.rootId = rootId;
            this.imFolderId = imFolderId;
            this.imFolderName = imFolderName;
        }
    }

    private static final Map<ImServer, CloudApi> APIS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private final ImServer server;
    private final Map<String, Account> accounts = new java.util.HashMap<>();
    /** The files of each folder, by folder id. */
    private final Map<Long, List<JSONObject>> folders = new java.util.HashMap<>();
    private long fileIds = 1000;
    /** The file store's request id of each cloud file, by file id. */
    private final Map<String, String> requestIds = new java.util.HashMap<>();

    private CloudApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        CloudApi api = new CloudApi(server);
        APIS.put(server, api);
        server.handle("/center/cloud/getPanUser.do", api::panUser);
        server.handle("/center/cloud/getFileList.do", api::fileList);
        server.handle("/center/cloud/dumpOfflineFile.do", api::dumpOfflineFile);
        server.handle("/center/cloud/dumpPanFile.do", api::dumpPanFile);
        server.handle("/center/cloud/getDownloadUrl.do", api::downloadUrl);
        server.route("/center/cloud/getFileListByType.do", api, "msg", (uid, params) -> {
            Account account = api.accounts.get(uid);
            if (account == null || !String.valueOf(account.userId).equals(params.get("userId"))) {
                return "{\"code\":1,\"msg\":\"no such user\"}";
            }
            JSONArray files = new JSONArray();
            for (long folder : new long[]{account.rootId, account.imFolderId}) {
                for (JSONObject file : api.folders.get(folder)) {
                    if (!file.optBoolean("isFolder") && typeOf(file.optString("extendName")).equals(params.get("type"))) {
                        files.put(file);
                    }
                }
            }
            return new JSONObject().put("code", 0).put("data", new JSONObject().put("count", files.length())
                    .put("files", files)).toString();
        });
        server.route("/center/cloud/deletePanFile.do", api, "msg", (uid, params) -> {
            Account account = api.accounts.get(uid);
            JSONArray deleted = new JSONArray();
            for (String id : params.getOrDefault("fileIds", "").split(",")) {
                for (long folder : account == null ? new long[0] : new long[]{account.rootId, account.imFolderId}) {
                    if (api.folders.get(folder).removeIf(file -> !file.optBoolean("isFolder") && id.equals(file.optString("id")))) {
                        api.requestIds.remove(id);
                        deleted.put(id);
                    }
                }
            }
            return new JSONObject().put("code", 0).put("data", new JSONObject().put("file",
                    new JSONObject().put("successList", deleted))).toString();
        });
    }

    /** The kind of a file (getFileListByType.do's type) by its extension. */
    private static String typeOf(String extension) {
        String[][] kinds = {{"1", "jpg", "jpeg", "png", "gif", "bmp", "webp"}, {"2", "mp3", "amr", "wav", "aac", "m4a"},
                {"3", "mp4", "3gp", "avi", "mov", "mkv"}, {"4", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt"},
                {"5", "apk"}};
        for (String[] kind : kinds) {
            if (java.util.Arrays.asList(kind).subList(1, kind.length).contains(extension.toLowerCase(Locale.ROOT))) {
                return kind[0];
            }
        }
        return "6";
    }

    /** The cloud disk of a server (after its startHttp). */
    public static CloudApi of(ImServer server) {
        return APIS.get(server);
    }

    /** Holds a cloud account of a user: its ids and its chat files' folder (in its root). */
    public synchronized void addAccount(String uid, long userId, long rootId, long imFolderId, String imFolderName) {
        Account account = new Account(userId, rootId, imFolderId, imFolderName);
        accounts.put(uid, account);
        try {
            folders.computeIfAbsent(rootId, id -> new ArrayList<>()).add(new JSONObject().put("id", imFolderId)
                    .put("name", imFolderName).put("isFolder", true).put("parentId", rootId).put("pathName", imFolderName)
                    .put("updateTime", now()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        folders.computeIfAbsent(imFolderId, id -> new ArrayList<>());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    /** The signed-in user's account, when the cloud user id given is its own; else null. */
    private Account own(HttpExchange exchange, Map<String, String> params) throws IOException {
        Account account = accounts.get(server.uidOf(exchange));
        return account != null && String.valueOf(account.userId).equals(params.get("userId")) ? account : null;
    }

    /** Whether a folder is one of the account's. */
    private boolean owns(Account account, long folderId) {
        return folderId == account.rootId || folderId == account.imFolderId;
    }

    private synchronized void panUser(HttpExchange exchange) throws IOException {
        ImServer.params(exchange);
        Account account = accounts.get(server.uidOf(exchange));
        ImServer.replyJson(exchange, account == null ? "{\"code\":0,\"data\":{}}"
                : "{\"code\":0,\"data\":{\"userId\":" + account.userId + ",\"rootId\":" + account.rootId
                + ",\"imFolderId\":" + account.imFolderId + "}}");
    }

    private synchronized void fileList(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        Account account = own(exchange, params);
        long folderId = Long.parseLong(params.getOrDefault("folderId", "0"));
        if (account == null || !owns(account, folderId)) {
            ImServer.replyJson(exchange, "{\"code\":1,\"msg\":\"no such folder\"}");
            return;
        }
        List<JSONObject> files = folders.get(folderId);
        ImServer.replyJson(exchange, "{\"code\":0,\"data\":{\"count\":" + files.size() + ",\"files\":"
                + new JSONArray(files) + "}}");
    }

    private synchronized void dumpOfflineFile(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        Account account = own(exchange, params);
        FileApi.Upload upload = FileApi.of(server).held(params.get("requestId"));
        long folderId = Long.parseLong(params.getOrDefault("folderId", "0"));
        if (account == null || upload == null || !owns(account, folderId)) {
            ImServer.replyJson(exchange, "{\"code\":1,\"msg\":\"no such file\"}");
            return;
        }
        save(exchange, account, folderId, params.get("fileName") != null ? params.get("fileName") : upload.fileName,
                upload);
    }

    private synchronized void dumpPanFile(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        Account account = own(exchange, params);
        FileApi.Upload upload = FileApi.of(server).held(requestIds.get(params.get("fileId")));
        long folderId = Long.parseLong(params.getOrDefault("folderId", "0"));
        if (account == null || upload == null || !owns(account, folderId)) {
            ImServer.replyJson(exchange, "{\"code\":1,\"msg\":\"no such file\"}");
            return;
        }
        save(exchange, account, folderId, upload.fileName, upload);
    }

    /** Files a stored file in one of the account's folders as a new cloud file, and answers its id. */
    private void save(HttpExchange exchange, Account account, long folderId, String name, FileApi.Upload upload)
            throws IOException {
        int dot = name.lastIndexOf('.');
        long id = ++fileIds;
        requestIds.put(String.valueOf(id), upload.requestId);
        try {
            folders.get(folderId).add(new JSONObject().put("id", id).put("name", name).put("isFolder", false)
                    .put("size", String.valueOf(upload.bytes.length)).put("updateTime", now())
                    .put("parentId", folderId).put("pathName", folderId == account.imFolderId ? account.imFolderName : "")
                    .put("extendName", dot < 0 ? "" : name.substring(dot + 1)));
            ImServer.replyJson(exchange, "{\"code\":0,\"data\":" + new JSONObject().put("fileId", String.valueOf(id))
                    .put("isOfflineDumpOK", true).put("fileName", name) + "}");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private synchronized void downloadUrl(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        FileApi.Upload upload = FileApi.of(server).held(requestIds.get(params.get("objectId")));
        ImServer.replyJson(exchange, server.uidOf(exchange) == null || upload == null
                ? "{\"code\":1,\"msg\":\"no such file\"}"
                : "{\"code\":0,\"data\":{\"url\":\"http://" + exchange.getRequestHeaders().getFirst("Host")
                + "/center/im/downloadObject.do?requestId=" + upload.requestId + "\"}}");
    }
}
